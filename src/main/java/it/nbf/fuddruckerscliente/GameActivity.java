/*
 * Runs the screen where a contest code is played. onCreate styles the header, buttons and slide
 * menu from stored preferences, and reads a bitmask that decides whether typed entry and camera
 * scanning are offered. A scanned code comes back through onActivityResult and is checked against
 * the configured list of formats and length limits. Only if one entry of that list accepts the
 * code is it sent to the server as a CONCORSOGIOCA request. The reply arrives in handleDocument,
 * which either shows a database error on this screen or closes it and opens EsitoGameActivity with
 * the outcome; errorMessage and validCode carry the verdict between these steps and are reset for
 * each scan.
 */
package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nbf.app.DefaultValues;
import it.nbf.app.GameResult;
import it.nbf.app.RequestParam;
import it.nbf.app.ServerRequestTask;
import it.nbf.slidemenu.SlideMenu;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Fields declared without private, such as codeInput, errorText, errorMessage and
 * codeEntryEnabled, can be read and set by other classes of this package, including the listener
 * objects built with this activity.
 */
public class GameActivity extends it.nbf.app.MainActivity {

    /**
     * Menu logo, read from the file named by pref_menulogo or from the bundled logo_menu; its
     * bitmap is handed to populateMenu.
     */
    private BitmapDrawable logoDrawable;

    /**
     * Scratch bitmap overwritten by each icon decode in onCreate; each value is wrapped in a
     * drawable right after decoding.
     */
    private Bitmap bitmap;
    private Button nextButton;
    private Button menuButton;
    private Button recoverButton;
    private TextView titleText;
    private LinearLayout headerLayout;
    private LinearLayout mainLayout;
    private TextView descriptionText;
    /**
     * Set from bit 1 of pref_tipoopegame, and true when that preference is empty or not a number.
     */
    Boolean codeEntryEnabled = true;
    /**
     * Set from bit 2 of pref_tipoopegame; even when true, the scan button gets a listener only on
     * devices reporting an autofocus camera.
     */
    private Boolean scanEnabled = true;
    private Boolean initialFlag = false;
    /**
     * Today's date as eight digits, year then month then day, fixed when the screen is created.
     */
    private String dateString;
    /**
     * Verdict text of the current code check: the empty string means the code passed and may be
     * played, and any other value is what errorText shows.
     */
    String errorMessage;
    /** The invalid-code text chosen in onCreate; each check starts from it. */
    String invalidCodeMessage;
    EditText codeInput;
    TextView errorText;
    /**
     * Result of the latest format and length test, shared across iterations of the format loop in
     * onActivityResult and reset by each scan.
     */
    Boolean validCode = true;
    /**
     * Default shared preferences, read for colours, texts, code formats and menu settings.
     */
    SharedPreferences preferences;
    SlideMenu slideMenu;


    /**
     * Callback for ServerRequestTask replies; when connected, only the CONCORSOGIOCA operation is
     * acted on and other operation types are ignored. Any exception while reading the reply, such
     * as a non-numeric error code, ends in a generic error dialog rather than a crash.
     */
    @Override
    public void handleDocument(Boolean connected, Document doc, String tipoOp, String errMess) {
        try {
            if (connected) {
                // qui ricevo il risultato in XML dalla connessione asincrona
                if (tipoOp.equals("CONCORSOGIOCA")) {
                    // ho giocato il codice
                    GameResult OGioca = new GameResult(doc, this);
                    // The title and PARAM01 extras this activity was started with are passed on to
                    // the result screen.
                    Intent intento = new Intent(this, EsitoGameActivity.class);
                    try {
                        intento.putExtra("TITOLO", getIntent().getStringExtra("TITOLO"));
                    } catch (Exception e) {
                        intento.putExtra("TITOLO", "");
                    }
                    try {
                        intento.putExtra("PARAM01", getIntent().getStringExtra("PARAM01"));
                    } catch (Exception e) {
                        intento.putExtra("PARAM01", "");
                    }

                    // Three outcomes, checked in order: a non-empty notice goes to the result
                    // screen with an empty ESITO, a non-empty error description stays on this
                    // screen, and otherwise the outcome and message are forwarded.
                    if (!OGioca.getNotice().equals("")) {
                        intento.putExtra("ESITO", "");
                        intento.putExtra("MESSAGGIO", OGioca.getNotice());
                    } else {
                        // The error code is shown as its absolute value, left-padded with zeros to
                        // four characters and followed by a closing parenthesis: code -12 gives
                        // 12, then "  12", then "0012)". Codes of five or more digits are shown
                        // whole, and a non-numeric code throws into the generic error dialog.
                        if (!OGioca.getErrorDescription().equals("")) {
                            // si è verificato un errore in base dati
                            // aggiungo il codice all'errore
                            errorText.setText(OGioca.getErrorDescription() + "\n"
                                    + getResources().getString(R.string.lbl_errhd)
                                    + String.format("%4s", String.format("%4s", Math.abs(Integer.parseInt(OGioca.getErrorCode()))).replace(' ', '0')) + ")");
                            // The play was not registered: the error stays on this screen.
                            return;
                        } else {
                            intento.putExtra("ESITO", OGioca.getOutcome());
                            intento.putExtra("MESSAGGIO", OGioca.getMessage());
                        }
                    }
                    // ora va a view esito
                    finish();
                    // This screen is finished before the result screen starts, so going back from
                    // the result does not return to code entry.
                    startActivity(intento);

                }
			} else {
				// errore di controllo presenza mezzi di comunicazione
				// informo l'utente
                final AlertDialog alertDialog1 = new AlertDialog.Builder(this).create();
                // Not connected: errMess from the request task is shown as is, and
                // GameDialogCancelListener handles the OK button.
                alertDialog1.setMessage(errMess);
                alertDialog1.setButton(this.getString(R.string.btn_ok), new GameDialogCancelListener(this));
                alertDialog1.show();
			}

        } catch (Exception e) {
            // Generic failure dialog; its OK button uses GameAlertCancelListener, a different
            // listener from the offline case.
            final AlertDialog alertDialog1 = new AlertDialog.Builder(this).create();
            alertDialog1.setMessage(this.getString(R.string.lbl_erroreope));
            alertDialog1.setButton(this.getString(R.string.btn_ok), new GameAlertCancelListener(this));
            alertDialog1.show();
        }
    }


    /**
     * Receives the scanner's result under request code 0. A scan that ends with anything other
     * than RESULT_OK changes nothing, while any other request code shows the invalid-code message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // OK result from scan
                String codice = intent.getStringExtra("SCAN_RESULT");
                // An empty scan result skips all checks and shows the invalid-code text from
                // pref_messaggio02game, or the bundled default when that preference is empty.
                if (!codice.equals("")) {
                    // codice esiste
                    // A code accepted earlier cleared errorMessage: this one is checked afresh.
                    errorMessage = invalidCodeMessage;
                    // Format checks run only when all three lists are set; if any one of them is
                    // empty, the code is accepted without checks.
                    if (!preferences.getString("pref_tipoformatogame", "").equals("")
                            && !preferences.getString("pref_minlengame", "").equals("")
                            && !preferences.getString("pref_maxlengame", "").equals("")
                            ) {
                        try {
                            // The three preferences are parallel lists separated by "*", and the
                            // limit -1 keeps trailing empty entries so positions stay aligned. For
                            // example, formats "CARD_NBF1*NONE" with minimums "8*" give entry 0 a
                            // minimum of 8 and entry 1 none. A list shorter than the format list
                            // makes an index throw, which the outer catch turns into an invalid
                            // code.
                            String[] arTipo = preferences.getString("pref_tipoformatogame", "")
                                    .split("\\*", -1);
                            String[] arMinLen = preferences.getString("pref_minlengame", "")
                                    .split("\\*", -1);
                            String[] arMaxlen = preferences.getString("pref_maxlengame", "")
                                    .split("\\*", -1);
                            // provo uno alla volta e se ok esco
                            for (int x = 0; x < arTipo.length; x++) {
                                // Each format entry starts from a fresh true verdict. Once an
                                // entry has passed and cleared errorMessage, later entries skip
                                // all checks and validCode stays true, so a code is accepted if
                                // any one entry accepts it and rejected only if every entry fails.
                                validCode = true;
                                if (!errorMessage.equals("")) {
                                    if (validCode) {
                                        // Only the three named formats test the code's content,
                                        // each through its own helper method; PERS, NONE and any
                                        // other name leave the content unchecked and go straight
                                        // to the length limits.
                                        if (arTipo[x].equals("CARD_NBF1")) {
                                            if (!isValidCode(codice)) {
                                                validCode = false;
                                            }
                                        } else {
                                            if (arTipo[x].equals("COUPON_NBF1")) {
                                                if (!isType2Code(codice)) {
                                                    validCode = false;
                                                }
                                            } else {
                                                if (arTipo[x].equals("GIOCATA_NBF1")) {
                                                    if (!isType3Code(codice)) {
                                                        validCode = false;
                                                    }
                                                } else {
                                                    if (arTipo[x].equals("PERS")) {
                                                        // in questo caso non fare nulla
                                                        // e continua controllo
                                                    } else {
                                                        if (arTipo[x].equals("NONE")) {
                                                            // non controllare il codice
                                                            // ma controlla lunghezza
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // controlli aggiuntivi per code len
                                    if (validCode) {
                                        // Minimum length: a 6-character code against minimum "8"
                                        // fails, and an unparsable minimum such as "x" rejects
                                        // every code.
                                        if (!arMinLen[x].equals("")) {
                                            try {
                                                if (codice.length() < Integer.parseInt(arMinLen[x])) {
                                                    validCode = false; // codice non valido
                                                }
                                            } catch (Exception e) {
                                                validCode = false;
                                            }
                                        }
                                    }
                                    // controlli aggiuntivi per code len
                                    if (validCode) {
                                        // Maximum length: unlike the minimum, an unparsable
                                        // maximum is ignored, so maximum "x" lets a code of any
                                        // length through.
                                        if (!arMaxlen[x].equals("")) {
                                            try {
                                                if (codice.length() > Integer.parseInt(arMaxlen[x])) {
                                                    validCode = false; // codice non valido
                                                }
                                            } catch (Exception e) {
                                                // non lo controllo
                                            }
                                        }
                                    }
                                    // A passing entry clears errorMessage, which both marks the
                                    // code as valid and makes the remaining entries skip their
                                    // checks.
                                    if (validCode) {
                                        errorMessage = "";
                                    }
                                }
                            }
                            // fine controllo sui codici
                        } catch (Exception ee) {
                            // Any exception while splitting or checking rejects the code, leaving
                            // the invalid-code text in errorMessage.
                            validCode = false;
                        }
                    } else {
                        // niente da controllare
                        validCode = true;
                    }

                    // This also covers the no-checks branch, where errorMessage has not been
                    // cleared yet.
                    if (validCode) {
                        errorMessage = "";
                    }

                    // solo se è valido, joca il codice e torna esito
                    // altrimenti scrivi un messaggio che sia valido o no
                    if (errorMessage.equals("")) {
                        // gioca il codice
                        List<RequestParam> myList = new ArrayList<RequestParam>();
                        // The code goes to the server as parameter v01; the reply comes back
                        // asynchronously through handleDocument with operation type CONCORSOGIOCA.
                        myList.add(new RequestParam("v01", codice));
                        loadTask = new ServerRequestTask(this, "CONCORSOGIOCA", myList).execute();
                    } else {
                        // A rejected code is not sent to the server; the chosen invalid-code text
                        // is shown instead.
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(errorMessage);
                    }

                } else {
                    errorText.setVisibility(View.VISIBLE);
                    if (!preferences.getString("pref_messaggio02game", "").equals("") && preferences.getString("pref_messaggio02game", "") != null) {
                        errorText.setText(preferences.getString("pref_messaggio02game", ""));
                    } else {
                        errorText.setText(getResources().getString(R.string.lbl_codicegnonvalido));

                    }
                }
            }
        } else {
            errorText.setVisibility(View.VISIBLE);
            if (!preferences.getString("pref_messaggio02game", "").equals("") && preferences.getString("pref_messaggio02game", "") != null) {
                errorText.setText(preferences.getString("pref_messaggio02game", ""));
            } else {
                errorText.setText(getResources().getString(R.string.lbl_codicegnonvalido));
            }
        }
    }


    /**
     * Back is handed to the inherited exitOnDoubleBack rather than to the default behaviour.
     */
    @Override
    public void onBackPressed() {
        this.exitOnDoubleBack();
    }

    /**
     * Builds and styles the screen. The order matters in one place: errorMessage must hold its
     * final value (the bundled string, then pref_messaggio02game if set) before invalidCodeMessage
     * copies it. Failures while loading icons are swallowed, so the screen still opens.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        nextButton = (Button) findViewById(R.id.game_btnAvanti);
        menuButton = (Button) findViewById(R.id.game_menuButton);
        recoverButton = (Button) findViewById(R.id.game_btnRileva);
        titleText = (TextView) findViewById(R.id.game_txtTitle);
        errorText = (TextView) findViewById(R.id.game_txtErrors);
        codeInput = (EditText) findViewById(R.id.game_txtCodiceGiocata);
        mainLayout = (LinearLayout) findViewById(R.id.game_Layout);
        headerLayout = (LinearLayout) findViewById(R.id.game_Header);
        descriptionText = (TextView) findViewById(R.id.game_txtDescr1);
        // Default invalid-code text; it may be replaced by pref_messaggio02game further down.
        errorMessage = getResources().getString(R.string.lbl_codicegnonvalido);
        codeInput.setText(""); // indat non c'è nessun codice da suggerire
        try {
            // A missing title throws here, so the default below is shown.
            titleText.setText(getIntent().getStringExtra("TITOLO").toString());
        } catch (Exception ex) {
            titleText.setText(getResources().getString(R.string.title_game));
        }



        // Colours come from preferences, with bundled strings as defaults: pref_c01 and pref_fc01
        // for the header, pref_c02 for the body, and pref_cb06 and pref_bc02 for button accents.
        setLayoutAndTextColors(headerLayout,
                titleText,
                preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)),
                preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01))
        );
        setLayoutColor(mainLayout, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));
        setLayoutColor(mainLayout, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));

        setButtonColors(menuButton, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)),
                preferences.getString("pref_cb06", getResources().getString(R.string.lbl_cb06)));
        setButtonColors(recoverButton, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)),
                preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));
        setButtonColors(nextButton, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)),
                preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));
        setTextViewColor(descriptionText, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
        setTextViewLinkColor(descriptionText, preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));

        // camera
        try {
            // Each icon is first set untinted and then replaced by a copy tinted with pref_bc02;
            // if tinting throws, the untinted icon stays and the error is dropped.
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_camera);
            recoverButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), bitmap), null, null, null);

            Drawable colored = new BitmapDrawable(getResources(), bitmap);
            colored = tintDrawable(colored, preferences.getString("pref_bc02", getString(R.string.lbl_bc02)));
            recoverButton.setCompoundDrawablesWithIntrinsicBounds(colored, null, null, null);
        } catch (Exception e) {
        }
        // next
        try {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.list_item_arrow);
            nextButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), bitmap), null, null, null);

            Drawable colored = new BitmapDrawable(getResources(), bitmap);
            colored = tintDrawable(colored, preferences.getString("pref_bc02", getString(R.string.lbl_bc02)));
            nextButton.setCompoundDrawablesWithIntrinsicBounds(colored, null, null, null);
        } catch (Exception e) {
        }

        // menu
        if (!preferences.getString("pref_tb06", "").equals("")) {
            menuButton.setText(preferences.getString("pref_tb06", ""));
        } else {
            try {
                // Custom menu icon, read from app-private storage under the name in pref_menuicon
                // and scaled to the width and height of the bundled ic_menu. If the file is
                // missing or unreadable, the catch falls back to the bundled ic_menu, tinted the
                // same way.
                FileInputStream iconStream = openFileInput(preferences.getString("pref_menuicon", "ic_menu"));
                bitmap = BitmapFactory.decodeStream(iconStream);
                iconStream.close();
                menuButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), bitmap), null, null, null);
                Drawable colored = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap,
                        BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_menu).getWidth(),
                        BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_menu).getHeight(), true));
                colored = tintDrawable(colored, preferences.getString("pref_cb06", getString(R.string.lbl_cb06)));
                menuButton.setCompoundDrawablesWithIntrinsicBounds(colored, null, null, null);
            } catch (Exception ex) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu);
                menuButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), bitmap), null, null, null);
                Drawable colored = new BitmapDrawable(getResources(), bitmap);
                colored = tintDrawable(colored, preferences.getString("pref_cb06", getString(R.string.lbl_cb06)));
                menuButton.setCompoundDrawablesWithIntrinsicBounds(colored, null, null, null);
            }
        }

        // Any failure while setting up the slide menu or its logo hides the menu button; INVISIBLE
        // keeps the button's space in the layout.
        try {
            // slide menu
            slideMenu = (SlideMenu) findViewById(R.id.game_slideMenu);
            try {
                // pref_tad03 holds seconds and is turned into milliseconds, e.g. "0.3" gives 300.
                // An empty or unparsable value falls back to DefaultValues.defaultValue, also
                // times 1000.
                slideMenu.initialize(this, R.menu.activity_menu, this,
                        (int) (1000 * Double.parseDouble(preferences.getString("pref_tad03", ""))),
                        getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)),
                        getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03))
                );
            } catch (Exception e) {
                slideMenu.initialize(this, R.menu.activity_menu, this,
                        1000 * DefaultValues.defaultValue,
                        getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)),
                        getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03))
                );
            }
            // logo menu
            try {
                // Menu logo read from app-private storage under the name in pref_menulogo; on any
                // failure the bundled logo_menu is used.
                FileInputStream logoStream = openFileInput(preferences.getString("pref_menulogo", ""));
                Bitmap bit = BitmapFactory.decodeStream(logoStream);
                logoStream.close();
                logoDrawable = new BitmapDrawable(getResources(), bit);
            } catch (Exception ex) {
                logoDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.logo_menu));
            }
            // costruisci menu
            populateMenu(slideMenu, getString(R.string.lbl_prefcolor) + preferences.getString("pref_c03", getResources().getString(R.string.lbl_c03)), logoDrawable.getBitmap());
            // The menu button is wired only after the menu is populated, so a failure above leaves
            // it hidden and without a listener.
            menuButton.setOnClickListener(new GameMenuClickListener(this));

        } catch (Exception e2) {
            // hide slide menu
            menuButton.setVisibility(View.INVISIBLE);
        }

        // Optional texts from preferences: the help text replaces the layout's description only
        // when set, and the hint falls back to a bundled string.
        if (!preferences.getString("pref_messaggiohelpgame", "").equals("")) {
            descriptionText.setText(preferences.getString("pref_messaggiohelpgame", ""));
        }
        if (!preferences.getString("pref_messaggio01game", "").equals("")) {
            codeInput.setHint(preferences.getString("pref_messaggio01game", ""));
        } else {
            codeInput.setHint(getString(R.string.lbl_inserirecodicegiocata));

        }
        if (!preferences.getString("pref_messaggio02game", "").equals("")) {
            errorMessage = preferences.getString("pref_messaggio02game", "");
        }
        // Taken after the pref_messaggio02game override, so the snapshot matches the text shown
        // for a rejected code.
        invalidCodeMessage = errorMessage;

        dateString = new SimpleDateFormat("yyyyMMdd").format(new Date());

        // pref_tipoopegame is a bitmask where 1 enables typed entry and 2 enables scanning: "3"
        // enables both, "2" scanning only and "0" neither. An empty or non-numeric value enables
        // both.
        if (!preferences.getString("pref_tipoopegame", "").equals("")) {
            try {
                Integer bits = Integer.parseInt(preferences.getString("pref_tipoopegame", ""));
                codeEntryEnabled = (bits & 1) == 1;
                scanEnabled = (bits & 2) == 2;
            } catch (Exception e) {
                // ignora e abilita tutto
                codeEntryEnabled = true;
                scanEnabled = true;
            }
        } else {
            codeEntryEnabled = true;
            scanEnabled = true;
        }

        // verifico che il device supporti la fotocamera
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            // The scan button gets its listener only on devices with an autofocus camera and with
            // scanning enabled; otherwise it is hidden and has no listener.
            if (scanEnabled) {
                // hai la fotocamera, quindi abilita il pulsante dal gestore
                recoverButton.setOnClickListener(new GameScanClickListener(this));
            } else {
                recoverButton.setVisibility(View.INVISIBLE);
            }
        } else {
            // nascondi il pulsante
            recoverButton.setVisibility(View.INVISIBLE);
        }

        // The next button is wired whatever the entry bitmask says.
        nextButton.setOnClickListener(new GameSubmitClickListener(this));

    }


    /**
     * Runs checkNetwork each time the screen returns to the foreground; if the inherited connected
     * flag is false afterwards, the offline message is shown in errorText.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkNetwork();
        if (!connected) {
            errorText = (TextView) findViewById(R.id.game_txtErrors);
            errorText.setText(getResources().getString(R.string.msg_alert_offline_ko));
        }
    }


    /**
     * Receives touches that no view consumed, hides the keyboard, and returns true to mark the
     * event handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideKeyboard();
        return true;
    }

}

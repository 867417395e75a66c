/*
 * Lets the user pick a friend from the phone contacts and prepare an SMS, e-mail or share aimed at
 * them, with the screen's colours, menu icon and slide menu driven by shared preferences. The
 * picked contact's name, number and e-mail travel through the preference keys pref_contattoamico,
 * pref_cellamico and pref_emailamico. onCreate empties those keys, onActivityResult fills them
 * from the contacts provider, and onResume copies any non-empty value into the matching field.
 * Android runs onActivityResult before onResume, so a freshly picked contact is on screen as soon
 * as the activity returns. Field listeners and button actions are wired only when the network
 * check passes; otherwise an offline alert is shown.
 */
package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;

import it.nbf.app.DefaultValues;
import it.nbf.app.MainActivity;
import it.nbf.slidemenu.SlideMenu;

public class AmicoActivity extends MainActivity {
	
	/** variabili Layout */
	private TextView titleView;
	/**
	 * Menu logo handed to populateMenu: read from an internal file, or the bundled logo_menu if
	 * that read fails.
	 */
	private BitmapDrawable logoDrawable;
	/**
	 * Menu button icon as decoded, before scaling and tinting.
	 */
	private Bitmap menuIcon;
	private LinearLayout headerLayout;
	private LinearLayout contentLayout;
	private TextView contactLabel;
	private TextView cellLabel;
	private TextView emailLabel;
	private Button menuButton;
	Button smsButton;
	Button emailButton;
	Button shareButton;
	EditText contactField;
    EditText cellField;
    EditText emailField;
    
    /**
     * Id of the picked contact, used to look up its e-mail; kept as a field, so it stays set
     * across later picks.
     */
    private String contactId = "";
    
    /**
     * The four optional intent extras PARAM01 to PARAM04, each reduced to "" when missing.
     */
    String param01 = "";
    String param02 = "";
    String param03 = "";
    String param04 = "";
	
	SharedPreferences preferences;
	SlideMenu slideMenu;
	
	public void showToast(String contatto, String cellulare, String email) {
        CharSequence text = contatto + ": " + cellulare + "\n" + email;
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(this, text, duration);
        toast.show();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// A cancelled pick can return no Intent or no Uri; both simply leave the fields as
			// they were.
			if (data == null) return;
			String contact = ""; String cellulare = ""; String email = "";
			Uri contactData = data.getData();
			if (contactData == null) return;
			Cursor phoneCursor=null, nameCursor = null;
			try {
				phoneCursor =  getContentResolver().query(contactData, new String[]{"data1","data2"}, null, null, null);
				nameCursor = getContentResolver().query(contactData, new String[]{ContactsContract.Contacts.DISPLAY_NAME,ContactsContract.Contacts.Data.DATA2}, null, null, null);
				
				//Prove per recuperare anche l'Email!
				try {
				    ContentResolver cr = getContentResolver();
				    // The e-mail belongs to the picked contact: its id comes from the picked phone row.
				    Cursor idCursor = cr.query(contactData, new String[]{ContactsContract.Data.CONTACT_ID}, null, null, null);
				    // With no row, contactId keeps the id of an earlier pick.
				    if (idCursor.moveToFirst()) {
				        contactId = idCursor.getString(0); // Codice Contatto
				    }
				    idCursor.close();
				    
				    Cursor emailCursor = cr.query(
				        ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
				        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
				        new String[]{contactId}, null);

				    // Reads every e-mail row of the contact; each one overwrites the last, so the
				    // final row returned is the one kept.
				    while (emailCursor.moveToNext()) {
				        email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				    }

				    emailCursor.close();
				}catch (Exception e) {
					email = "";
				}
				
				if (phoneCursor != null && phoneCursor.moveToFirst()) {
					cellulare = phoneCursor.getString(0);
				}
				if (nameCursor != null && nameCursor.moveToFirst()) {
					contact = nameCursor.getString(0);
				}
			} finally {
				if (phoneCursor != null) {
					phoneCursor.close();
				}
				if (nameCursor != null) {
					nameCursor.close();
				}
			}
			SharedPreferences.Editor ed = preferences.edit();
			
			ed.putString("pref_cellamico", cellulare.toString());
			ed.putString("pref_emailamico", email.toString());
			ed.putString("pref_contattoamico", contact.toString());
			
			// commit() writes synchronously, so the values are stored before onResume reads them
			// back.
			ed.commit();
			showToast(contact, cellulare, email);
		} catch (Exception ex) {
		}
	}
	
	@Override
    public void onBackPressed() {
	   // Back is routed to the shared double-press exit logic instead of closing the screen at
	   // once.
	   exitOnDoubleBack();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amico_layout);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		headerLayout = (LinearLayout)findViewById(R.id.amico_Header);
		menuButton = (Button)findViewById(R.id.amico_menuButton);					
		emailButton = (Button)findViewById(R.id.amico_btnEmail);
		smsButton = (Button)findViewById(R.id.amico_btnSms);
		shareButton = (Button)findViewById(R.id.amico_btnCondividi);
		contactLabel = (TextView)findViewById(R.id.amico_lblContatto);
		cellLabel = (TextView)findViewById(R.id.amico_lblCellulare);
		emailLabel = (TextView)findViewById(R.id.amico_lblEmail);
    	contactField = (EditText)findViewById(R.id.amico_txtContatto);
        cellField = (EditText)findViewById(R.id.amico_txtCellulare);
        emailField = (EditText)findViewById(R.id.amico_txtEmail);
		titleView = (TextView)findViewById(R.id.amico_txtTitle);
		contentLayout = (LinearLayout)findViewById(R.id.amico_Layout);
		
		//Azzero i campi
    	contactField.setKeyListener(null);
    	smsButton.setEnabled(false);
    	emailButton.setEnabled(false);
    	shareButton.setEnabled(false);
    	contactField.clearFocus();
        cellField.clearFocus();
        emailField.clearFocus();
		
		// A missing TITOLO extra makes getStringExtra return null, so toString() throws and the
		// default title is used.
		try {
	        titleView.setText(getIntent().getStringExtra("TITOLO").toString());
		} catch (Exception e) {
			titleView.setText(getResources().getString(R.string.title_amico));
		}
	    	
		//Applico Colori Layout
	    setLayoutAndTextColors(headerLayout, titleView, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
	    setLayoutColor(contentLayout, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));
	    setTextViewColor(contactLabel, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
	    setTextViewColor(cellLabel, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
	    setTextViewColor(emailLabel, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
    	setButtonLinkColors(smsButton, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)), preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));
    	setButtonLinkColors(emailButton, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)), preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));
    	setButtonLinkColors(shareButton, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)), preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));
    	setButtonColors(menuButton, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_cb06", getResources().getString(R.string.lbl_cb06)));
    	
    	//Pulsante Menu
		if (!preferences.getString("pref_tb06", "").equals(""))	{
			menuButton.setText(preferences.getString("pref_tb06", ""));
		} else {
			try {
				//Icona personalizzata salvata su file
				FileInputStream iconStream = openFileInput(preferences.getString("pref_menuicon", "ic_menu"));
				menuIcon = BitmapFactory.decodeStream(iconStream);
				iconStream.close();
				menuButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), menuIcon), null, null, null);
				//Icona Scalata e Colorata
				BitmapDrawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(menuIcon, BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu).getWidth(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu).getHeight(), true));
				menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(drawable, preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
			} catch (Exception e) {
				//Icona di default (immagine mancante)
				menuIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu); 
				menuButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), menuIcon), null, null, null);
				//Icona Colorata
				BitmapDrawable drawable = new BitmapDrawable(getResources(), menuIcon);
		        menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(drawable, preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
			}
		}
    	
    	//Se il tasto del menu e' visibile
		try {
	    	slideMenu = (SlideMenu) this.findViewById(R.id.amico_slideMenu);
    	
	    	//Inizializza Menu
	    	try {
	    		// pref_tad03 holds seconds as a decimal string and is converted to milliseconds:
	    		// "0.5" gives 500. An empty or non-numeric value throws, and the catch uses
	    		// DefaultValues.defaultValue times 1000 instead.
	    		slideMenu.initialize(
					this, R.menu.activity_menu, this, (int)(Double.parseDouble(preferences.getString("pref_tad03", "")) * 1000), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03))
					);
	    	} catch (Exception e) {
	    		slideMenu.initialize(
						this, R.menu.activity_menu, this, DefaultValues.defaultValue.intValue() * 1000, getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03))
						);
	    	}
	    	
	    	try {
	    		//Logo del Menu
	    		FileInputStream logoStream = openFileInput(preferences.getString("pref_menulogo", ""));
	    		Bitmap imageMenu = BitmapFactory.decodeStream(logoStream);
	    		logoStream.close();
	    		logoDrawable = new BitmapDrawable(getResources(), imageMenu);
	    	} catch (Exception e)  {
	    		logoDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.logo_menu));
	    	}
	    	
	    	//Popola e applica Colori al Menu
	    	populateMenu(slideMenu, getString(R.string.lbl_prefcolor) + preferences.getString("pref_c03", getResources().getString(R.string.lbl_c03)), logoDrawable.getBitmap());
	    	menuButton.setOnClickListener(new AmicoMenuClickListener(this));
		} catch (Exception e) {
			menuButton.setVisibility(Button.INVISIBLE);
		}
		
		//Verifica Connessione
		checkNetwork();
    	// connected is read right after checkNetwork(), so the branch follows the current check.
    	if (connected) {
    		contactField.setOnClickListener(new AmicoClearClickListener(this));
    		contactField.setOnFocusChangeListener(new AmicoContactFocusListener(this));    		  
    		
    		try {
    			// When an extra is absent, getStringExtra returns null and the equals call throws;
    			// the catch then sets "". The same pattern repeats for the other three extras.
    			param01 = (!getIntent().getStringExtra("PARAM01").equals("") && getIntent().getStringExtra("PARAM01") != null) ? getIntent().getStringExtra("PARAM01") : "";
    		} catch (Exception e) {
    			param01 = ""; 
    		}
    		
    		try {
    			param02 = (!getIntent().getStringExtra("PARAM02").equals("") && getIntent().getStringExtra("PARAM02") != null) ? getIntent().getStringExtra("PARAM02") : "";
    		} catch (Exception e) {
    			param02 = ""; 
    		}
    		
    		try {
    			param03 = (!getIntent().getStringExtra("PARAM03").equals("") && getIntent().getStringExtra("PARAM03") != null) ? getIntent().getStringExtra("PARAM03") : "";
    		} catch (Exception e) {
    			param03 = ""; 
    		}
    		
    		try {
    			param04 = (!getIntent().getStringExtra("PARAM04").equals("") && getIntent().getStringExtra("PARAM04") != null) ? getIntent().getStringExtra("PARAM04") : "";
    		} catch (Exception e) {
    			param04 = ""; 
    		}
    		
            //Listeners
            cellField.setOnFocusChangeListener(new CellAmicoFocusListener(this));
            // cellField gets two text watchers; both run on every change.
            cellField.addTextChangedListener(new AmicoTextWatcher(this));
            emailField.setOnFocusChangeListener(new EmailAmicoFocusListener(this));
            cellField.addTextChangedListener(new AmicoCellInputWatcher(this));
            emailField.addTextChangedListener(new AmicoEmailInputWatcher(this));
            emailButton.setOnClickListener(new EmailSendClickListener(this));
    		smsButton.setOnClickListener(new AmicoSmsClickListener(this));
    		shareButton.setOnClickListener(new ShareClickListener(this));
    		//Svuota Sharedpreferences (finiti i settings).
    		SharedPreferences.Editor ed = preferences.edit();
            ed.putString("pref_contattoamico", "");
        	ed.putString("pref_cellamico", "");
        	ed.putString("pref_emailamico", "");
        	ed.commit();
    	} else {
	    	//Mostra AlertDialog: Connessione Assente
	    	AlertDialog netAlDialog = new AlertDialog.Builder(this).create();
			netAlDialog.setMessage(getString(R.string.msg_alert_offline_ko));
			// The offline alert's OK button is handled by AmicoCancelDialogListener.
			netAlDialog.setButton(getString(R.string.btn_ok), new AmicoCancelDialogListener(this));
			netAlDialog.show();
    	}
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens the slide menu with the same prefixed colours used at setup; super
        // is still called for every item.
        switch (item.getItemId()) {
	        case android.R.id.home:
	            slideMenu.open(getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
	            break;
	        default:
	        	break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        checkNetwork();
		if (connected) {
			contactField = (EditText)findViewById(R.id.amico_txtContatto);
		    cellField = (EditText)findViewById(R.id.amico_txtCellulare);
		    emailField = (EditText)findViewById(R.id.amico_txtEmail);
		    
		    if (!preferences.getString("pref_contattoamico", "").equals("")) contactField.setText(preferences.getString("pref_contattoamico", ""));
		    if (!preferences.getString("pref_cellamico", "").equals("")) cellField.setText(preferences.getString("pref_cellamico", ""));
		    if (!preferences.getString("pref_emailamico", "").equals("")) emailField.setText(preferences.getString("pref_emailamico", ""));
		}
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hideKeyboard();
		return true;
	}
}

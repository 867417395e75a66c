/*
 * Shows a barcode or coupon screen with a themed header and back button, then generates the
 * barcode in the background. When the network check passes, a non-cancellable progress dialog with
 * a configurable spinner is shown, and a BarcodeGenerator runs on a new thread with this activity.
 * Otherwise an offline alert is shown. Colours, the back button label and the icon all come from
 * shared preferences, with bundled resources as fallbacks.
 */
package it.nbf.fuddruckerscliente;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.nbf.app.MainActivity;

import java.io.FileInputStream;

public class BarcodeActivity extends MainActivity {
	
	/** variabili Layout */
	private TextView titleView;
	private LinearLayout headerLayout;
	private LinearLayout contentLayout;
	private Button backButton;
	private Bitmap backIcon;

	/** variabili */
	Bitmap bitmap;
	/**
	 * Progress dialog opened before the generator thread starts; it cannot be dismissed with Back.
	 */
	ProgressDialog pDialog;
	ImageView barcodeImage;
	private SharedPreferences preferences;
	
	@Override
    public void onBackPressed() {
	   exitOnDoubleBack();
	}
    
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets up the header, colours and back button, then either starts barcode generation or
		// reports being offline.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcodecoupon_layout);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		backButton = (Button)findViewById(R.id.barcodecoupon_btnIndietro);
		barcodeImage = (ImageView) this.findViewById(R.id.barcodecoupon_imgBarcode);
		titleView = (TextView)findViewById(R.id.barcodecoupon_txtTitle);
		headerLayout = (LinearLayout)findViewById(R.id.barcodecoupon_Header);
		contentLayout = (LinearLayout)findViewById(R.id.barcodecoupon_Layout);
		
    	try {
    		// A non-empty TITOLO is used as the title and an empty one gives title_qrcode. A
    		// missing extra is null, so equals throws and the catch uses title_barcode.
    		titleView.setText((!getIntent().getStringExtra("TITOLO").equals("") && getIntent().getStringExtra("TITOLO") != null) ? getIntent().getStringExtra("TITOLO") : getString(R.string.title_qrcode));
		} catch (Exception e) {
			titleView.setText(getString(R.string.title_barcode));
		}
    	
    	//Applico Colori Layout
	    setLayoutAndTextColors(headerLayout, titleView, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
	    setLayoutColor(contentLayout, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));
    	setButtonColors(backButton, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_cb07", getResources().getString(R.string.lbl_cb07)));
    	
    	//Pulsante Indietro
		if (!preferences.getString("pref_tb07", "").equals(""))	{
			backButton.setText(preferences.getString("pref_tb07", ""));
		} else {
			try {
				//Icona personalizzata salvata su file
				FileInputStream iconStream = openFileInput(preferences.getString("pref_backicon", "ic_back"));
				backIcon = BitmapFactory.decodeStream(iconStream);
				iconStream.close();
				backButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), backIcon), null, null, null);
				//Icona Scalata e Colorata
				BitmapDrawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(backIcon, BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getWidth(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getHeight(), true));
				backButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(drawable, preferences.getString("pref_cb07", getString(R.string.lbl_cb07))), null, null, null);
			} catch(Exception e) {
				//Icona di default (immagine mancante)
				backIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_back);
				backButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), backIcon), null, null, null);
				//Icona Colorata
				BitmapDrawable drawable = new BitmapDrawable(getResources(), backIcon);
				backButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(drawable, preferences.getString("pref_cb07", getString(R.string.lbl_cb07))), null, null, null);
			}
		}
    	
		//Listener
    	backButton.setOnClickListener(new BarcodeCloseClickListener(this));
    	
    	//Verifica Connessione
    	checkNetwork();
    	if (connected) {
    		//Apre Progress Dialog con chiusura bloccata
    		pDialog = new ProgressDialog(this);
    		pDialog.setCancelable(false); // Disable Back Button
    		pDialog.show();
        	//Viene sostituita la ContentView del ProgressDialog per richiamare l'apposito LayoutActivity
    		pDialog.setContentView(R.layout.activity_dialog);
    		
    		//Appicazione Preferenza Progress Bar
    		LinearLayout layoutBar = (LinearLayout) pDialog.findViewById(R.id.dialog_layoutProgressBar);
    		
    		// pref_ais10 picks the spinner: "0" (also the default when unset) or "1" gives the
    		// normal size and "2" the large size. Any other value adds no bar, leaving only the
    		// loading text.
    		if (preferences.getString("pref_ais10", "0").equals("0")) {
    			ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
    			progressBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    			progressBar.setPadding(0, 0, 0, 10);
    			layoutBar.addView(progressBar);
    		}
    		else if (preferences.getString("pref_ais10", "1").equals("1")) { //Indeterminata Piccola
    			ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
    			progressBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    			progressBar.setPadding(0, 0, 0, 10);
    	        layoutBar.addView(progressBar);
    		} else if (preferences.getString("pref_ais10", "").equals("2")) { //Indeterminata Grande
    			ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
    			progressBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    			progressBar.setPadding(0, 0, 0, 10);
    			layoutBar.addView(progressBar);
    		}
    		
    		TextView txtProgress = (TextView) pDialog.findViewById(R.id.dialog_txtDescr);
    		txtProgress.setText(getString(R.string.lbl_caricamento));
    		try {
				//Avvia il caricamento in un thread separato
				Thread thread = new Thread(new BarcodeGenerator(this));
				thread.start();
			} catch (Exception e) {
			}
    	} else {
    		//Mostra AlertDialog: Connessione Assente
    		AlertDialog netAlertDialog = new AlertDialog.Builder(this).create();
    		netAlertDialog.setMessage(getString(R.string.msg_alert_offline_ko));
    		// The offline alert's OK button is handled by BarcodeDialogCancelListener.
    		netAlertDialog.setButton(getString(R.string.btn_ok), new BarcodeDialogCancelListener(this));
    		netAlertDialog.show();
    	}	
	}
	
    @Override
    public void onResume() {
        super.onResume();
        // The network is checked again on every resume, but being offline triggers no action here.
        checkNetwork();
        if (!connected) {
        	//Nulla
        }
    }
}

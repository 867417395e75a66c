/*
 * Shows a themed QR code screen with a back button. The title comes from the "TITOLO" intent
 * extra, or from a string resource if that extra is absent. After styling, a connected device gets
 * a non-cancelable loading dialog, and QRCodeGenerator is started on a new thread with this
 * activity. loadingDialog, qrCodeImage and qrBitmap are package-visible, unlike the private
 * fields, so other classes in this package can reach them.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import it.nbf.app.MainActivity;
import java.io.FileInputStream;

public class QRCodeActivity extends MainActivity{
	private Button backButton;
	private SharedPreferences preferences;
	ProgressDialog loadingDialog;
	private LinearLayout headerLayout;
	private LinearLayout contentLayout;
	private TextView titleText;
	ImageView qrCodeImage;
	private Bitmap backIconBitmap;
	Bitmap qrBitmap;
	
	@Override
    public void onBackPressed() {
        exitOnDoubleBack();
    }
    
    @Override
    @SuppressLint("InlinedApi")
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.qrcodecoupon_layout);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
        backButton = (Button)findViewById(R.id.qrcodecoupon_btnIndietro);
        qrCodeImage = (ImageView)findViewById(R.id.qrcodecoupon_imgQRCode);
        titleText = (TextView)findViewById(R.id.qrcodecoupon_txtTitle);
        contentLayout = (LinearLayout)findViewById(R.id.qrcodecoupon_Layout);
        headerLayout = (LinearLayout)findViewById(R.id.qrcodecoupon_Header);
              
        try{
        	// A missing extra makes the first equals call throw, and the catch sets the default
        	// title. An empty extra takes the else branch.
        	if(!getIntent().getStringExtra("TITOLO").equals("") && getIntent().getStringExtra("TITOLO")!=null){
        		titleText.setText(getIntent().getStringExtra("TITOLO"));
        	}
        	else{
        		titleText.setText(getString(R.string.title_qrcode));
        	}
        }
        catch(Exception ex){
        	titleText.setText(getString(R.string.title_qrcode));	
        }
        
		// Theming follows the profile screen: pref_c01 and pref_fc01 for the header, pref_c02 for
		// the content, and pref_c01 with pref_cb07 for the back button.
		super.setLayoutAndTextColors(headerLayout,titleText,preferences.getString("pref_c01",getResources().getString(R.string.lbl_c01)),preferences.getString("pref_fc01",getResources().getString(R.string.lbl_fc01)));
		super.setLayoutColor(contentLayout,preferences.getString("pref_c02",getResources().getString(R.string.lbl_c02)));
		super.setButtonColors(backButton,preferences.getString("pref_c01",getResources().getString(R.string.lbl_c01)),preferences.getString("pref_cb07",getResources().getString(R.string.lbl_cb07)));
		// A non-empty pref_tb07 puts text on the back button in place of the icon.
		if(!preferences.getString("pref_tb07", "").equals("")){
			backButton.setText(preferences.getString("pref_tb07", ""));
		}
		else{
			try{
				// The custom back icon comes from private files, using "ic_back" by default. It is
				// scaled to the bundled ic_back size. If it cannot be opened or decoded, the catch
				// uses the bundled icon tinted with pref_cb07.
				FileInputStream iconStream = openFileInput(preferences.getString("pref_backicon","ic_back"));
				backIconBitmap = BitmapFactory.decodeStream(iconStream);
				iconStream.close();
				BitmapDrawable iconDrawable = new BitmapDrawable(this.getResources(),Bitmap.createScaledBitmap(backIconBitmap, BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getWidth(),BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getHeight(), true));
				backButton.setCompoundDrawablesWithIntrinsicBounds(super.tintDrawable(iconDrawable,preferences.getString("pref_cb07", getString(R.string.lbl_cb07))), null, null, null);
			}
			catch(Exception ex){
				backIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_back);
				backButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(this.getResources(),backIconBitmap), null, null, null);
				BitmapDrawable backDrawable = new BitmapDrawable(this.getResources(),backIconBitmap);
				backButton.setCompoundDrawablesWithIntrinsicBounds(super.tintDrawable(backDrawable,preferences.getString("pref_cb07", getString(R.string.lbl_cb07))), null, null, null);
			}
		}
				
        // The close listener receives this activity, so it can act on the screen.
        backButton.setOnClickListener(new QRCodeCloseClickListener(this));
        
		// The QR code is generated only when connected. Offline, an alert is shown instead, and
		// its button is handled by QRCodeOfflineCancelListener.
		checkNetwork();
		if(connected){
			// A non-cancelable dialog cannot be dismissed by the user while the generator runs.
			// The dialog's views are looked up only after show() and setContentView have installed
			// the activity_dialog layout.
			loadingDialog=new ProgressDialog(this);
			loadingDialog.setCancelable(false);
	        loadingDialog.show();
	        loadingDialog.setContentView(R.layout.activity_dialog);
            LinearLayout progressLayout = (LinearLayout)loadingDialog.findViewById(R.id.dialog_layoutProgressBar);
            // pref_ais10 picks the spinner: "0" or "1" gives the normal style and "2" the large
            // style, and any other value adds none. When the key is unset, the "0" default gives
            // the normal spinner.
            if(preferences.getString("pref_ais10", "0").equals("0")){
            	ProgressBar pBar = new ProgressBar(this, null,android.R.attr.progressBarStyle);
        	    LinearLayout.LayoutParams lytParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
        	    pBar.setLayoutParams(lytParams);
        	    pBar.setPadding(0, 0, 0, 10);
        	    progressLayout.addView(pBar);
            }
            else if(preferences.getString("pref_ais10", "1").equals("1")){
            	ProgressBar pBar = new ProgressBar(this, null,android.R.attr.progressBarStyle);
        	    LinearLayout.LayoutParams lytParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
        	    pBar.setLayoutParams(lytParams);
        	    pBar.setPadding(0, 0, 0, 10);
        	    progressLayout.addView(pBar);
            }
            else if(preferences.getString("pref_ais10", "").equals("2")){
            	ProgressBar pBar = new ProgressBar(this, null,android.R.attr.progressBarStyleLarge);
        	    LinearLayout.LayoutParams lytParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
        	    pBar.setLayoutParams(lytParams);
        	    pBar.setPadding(0, 0, 0, 10);
        	    progressLayout.addView(pBar);
            }
            TextView accompTxt = (TextView)loadingDialog.findViewById(R.id.dialog_txtDescr);
			// The text view comes from the same dialog layout as the spinner container.
			accompTxt.setText(getString(R.string.lbl_caricamento));
	        try{
				// Generation runs off the UI thread, and the generator receives this activity.
				Thread thread = new Thread(new QRCodeGenerator(this));
				thread.start();
	        }
	        catch(Exception ex){
	        }
		}
		else{
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(getString(R.string.msg_alert_offline_ko));
			alertDialog.setButton(getString(R.string.btn_ok), new QRCodeOfflineCancelListener(this));
			alertDialog.show();
		}
    }
        
    @Override
    public void onResume(){
    	// The network state is checked again on every resume, before connected is read.
    	super.onResume();
        checkNetwork();
        if(!connected){
        	
        }
    }
    
}

/*
 * Shows the details of one coupon fetched from the server. onCreate binds the views, colours them
 * from shared preferences with string-resource defaults, and gives the back button either text or
 * an icon. When online, it starts a COUPONGET request carrying the coupon code. handleDocument
 * then takes the parsed reply and shows an error or status dialog if the reply carries one.
 * Otherwise it fills the description, usage, conditions and contacts sections. The response and
 * coupon fields hold the last reply for handleDocument.
 */
package it.nbf.fuddruckerscliente;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

import it.nbf.app.Coupon;
import it.nbf.app.CouponDetailResponse;
import it.nbf.app.MainActivity;
import it.nbf.app.RequestParam;
import it.nbf.app.ServerRequestTask;

public class CouponInfoActivity extends MainActivity {
	
	private Bitmap backIconBitmap;
	
	private Button backButton;
	
	private TextView titleText;	
	private TextView descrText;
	private TextView descrTitleText;
	private TextView usageText;
	private TextView conditionsText;
	private TextView contactsText;
	
	private TextView descrLabel;
	private TextView usageLabel;
	private TextView conditionsLabel;
	private TextView contactsLabel;
	
	private LinearLayout headerLayout;
	private LinearLayout bodyLayout;
	
	private Coupon coupon;
	
	private SharedPreferences preferences;
		
	private CouponDetailResponse response;
	
	/**
	 * Does not call super, so the hardware back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {		
	}
	
	@Override
	@SuppressLint("InlinedApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.couponinfo_layout);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		backButton = (Button) findViewById(R.id.couponinfo_btnIndietro);
		
		descrText = (TextView) findViewById(R.id.couponinfo_txtDescr);	
		descrTitleText = (TextView) findViewById(R.id.couponinfo_txtDescrTitle);	
		usageText = (TextView) findViewById(R.id.couponinfo_txtModalitaUtilizzo);
		conditionsText = (TextView) findViewById(R.id.couponinfo_txtCondizioni);
		contactsText = (TextView) findViewById(R.id.couponinfo_txtContatti);
		descrLabel = (TextView) findViewById(R.id.couponinfo_txtLblDescr);
		usageLabel = (TextView) findViewById(R.id.couponinfo_txtLblModalitaUtilizzo);
		conditionsLabel = (TextView) findViewById(R.id.couponinfo_txtLblCondizioni);
		contactsLabel = (TextView) findViewById(R.id.couponinfo_txtLblContatti);
		
		titleText = (TextView) findViewById(R.id.couponinfo_txtTitle);
		headerLayout = (LinearLayout) findViewById(R.id.couponinfo_Header);
		bodyLayout = (LinearLayout) findViewById(R.id.couponinfo_Layout);
		
		try {
    		// If the TITOLO extra is missing, the equals call throws before the null test is
    		// reached, and the catch shows the default coupon-detail title. An empty TITOLO also
    		// gives the default.
    		titleText.setText( ( !getIntent().getStringExtra("TITOLO").equals("") && getIntent().getStringExtra("TITOLO") != null ) ? getIntent().getStringExtra("TITOLO") : getString(R.string.title_dettcoupon) );
    	}
    	catch ( Exception exception ) {
			titleText.setText(getString(R.string.title_dettcoupon));
    	}
		
		// Each colour comes from a preference key, falling back to a string resource when the key
		// is unset. The four content texts all share pref_fc02.
		setLayoutAndTextColors(headerLayout, titleText, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)) );
		setLayoutColor(bodyLayout, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)) );
		setTextViewColor(descrText, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)) );
		setTextViewColor(usageText, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)) );
		setTextViewColor(conditionsText, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)) );
		setTextViewColor(contactsText, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)) );		
				
		setButtonColors(backButton, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)) , preferences.getString("pref_cb07", getResources().getString(R.string.lbl_cb07)) );
		// The link colour for the contacts text comes from pref_bc02, separate from its text
		// colour set above.
		setTextViewLinkColor(contactsText, preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));
        
        // A non-empty pref_tb07 puts text on the back button instead of an icon.
        if ( !preferences.getString("pref_tb07", "").equals("") ) {
	        backButton.setText(preferences.getString("pref_tb07", ""));
		}
        else {
        	try {
        		// Otherwise the icon is read from the app's private file named by pref_backicon
        		// (default ic_back), scaled to the bundled ic_back's width and height, and tinted
        		// with pref_cb07. Any failure, such as a missing file or an image that cannot be
        		// decoded, lands in the catch, which uses the bundled ic_back with the same tint.
        		FileInputStream iconStream = openFileInput(preferences.getString("pref_backicon", "ic_back"));
        		backIconBitmap = BitmapFactory.decodeStream(iconStream);
        		iconStream.close();
    			BitmapDrawable backIconDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(backIconBitmap, BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getWidth(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getHeight(), true) );
    	        backButton.setCompoundDrawablesWithIntrinsicBounds(this.tintDrawable(backIconDrawable, preferences.getString("pref_cb07", getString(R.string.lbl_cb07))), null, null, null);
    		} catch (Exception exception) {
    			backIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_back);
    			backButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), backIconBitmap), null, null, null);
    			BitmapDrawable backIconDrawable = new BitmapDrawable(getResources(), backIconBitmap);
    	        backButton.setCompoundDrawablesWithIntrinsicBounds(this.tintDrawable(backIconDrawable, preferences.getString("pref_cb07", getString(R.string.lbl_cb07))), null, null, null);
    		}
        }
		
		// checkNetwork updates the inherited connected flag that is read just below.
		checkNetwork();
        if (connected) {       
            // The close listener is attached only when online; offline, only the dialog below is
            // set up.
            backButton.setOnClickListener(new CouponInfoCloseClickListener(this));
            
            try {
    			List<RequestParam> requestParameters = new ArrayList<RequestParam>();
    			// The coupon code from the CODICE extra is sent as parameter v01. COUPONGET is the
    			// request type that handleDocument matches on.
    			requestParameters.add(new RequestParam("v01", getIntent().getStringExtra("CODICE")));            		
    			// The task is kept in the inherited loadTask field and run with an empty argument
    			// array.
    			loadTask = new ServerRequestTask(this, "COUPONGET", requestParameters).execute(new String[0]);
    		}
    		catch ( Exception exception ) {
    			// Any exception while building or starting the request is reported with the
    			// generic operation-error message.
    			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    			alertDialog.setMessage(getString(R.string.lbl_erroreope));
    			alertDialog.setButton(getString(R.string.btn_ok), new CouponInfoSendErrorCancelListener(this));
    			alertDialog.show();
    		}
        }
        else {
        	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        	alertDialog.setMessage(getString(R.string.msg_alert_offline_ko));
 	    	alertDialog.setButton(getString(R.string.btn_ok), new CouponInfoOfflineCancelListener(this));
 	    	alertDialog.show();
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		
		checkNetwork();
		
		if ( !connected ) {
		}	
	}
	
	@Override
	public void handleDocument(Boolean statoAttivita, Document xmlResponse, String tipoRichiesta, String errDescr) {
    	try {
	    	if (statoAttivita) {
	    		if ( tipoRichiesta.equals("COUPONGET") ) {
	    			// Parses the XML reply; an exception here falls to the outer catch.
	    			response = new CouponDetailResponse(xmlResponse,this);
	    			
	        		if ( !response.getErrorMessage().equals("") ) {
		        		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
						alertDialog.setMessage(response.getErrorMessage());						
	            		alertDialog.setButton(getString(R.string.btn_ok), new CouponInfoErrorMessageCancelListener(this));
	            		alertDialog.show();
	        		}
	        		else {
	        			if ( !response.getStatusMessage().equals("") ) {
			        		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
							alertDialog.setMessage(response.getStatusMessage());
		            		alertDialog.setButton(getString(R.string.btn_ok), new CouponInfoStatusMessageCancelListener(this));
		            		alertDialog.show();
		        		}
	        			else {
		        			//acquisisco la risposta
		        			coupon = response.getCoupon();
		        			
			    			try {
			    				// An empty title clears the text. A null title throws in equals,
			    				// and the empty catch leaves the previous text.
			    				descrTitleText.setText( ( !coupon.getTitle().equals("") && coupon.getTitle() != null ) ? coupon.getTitle() : "");
			    			}
			    			catch ( Exception exception ) {
			    			}
			    			// Each section is filled, and its label made visible, only when the
			    			// field is non-empty; an empty usage mode leaves both text and label
			    			// as the layout set them. Description and conditions are rendered as
			    			// HTML, usage and contacts as plain text.
			    			if ( !coupon.getDescription().equals("") ) {
			    				descrText.setText(Html.fromHtml(coupon.getDescription()));
			    				descrLabel.setVisibility(TextView.VISIBLE);
			    			}
			    			if ( !coupon.getUsageMode().equals("") ) {
			    				usageText.setText(coupon.getUsageMode());
			    				usageLabel.setVisibility(TextView.VISIBLE);
			    			}
			    			if ( !coupon.getConditions().equals("") ) {
			    				conditionsText.setText(Html.fromHtml(coupon.getConditions()));
			    				conditionsLabel.setVisibility(TextView.VISIBLE);
			    			}
			    			if ( !coupon.getContacts().equals("") ) {
			    				contactsText.setText(coupon.getContacts());
			    				contactsLabel.setVisibility(TextView.VISIBLE);
			    			}
	    				}
					}
				}
	    	}
	    	else {
    			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setMessage(errDescr);						
    			alertDialog.setButton(getString(R.string.btn_ok), new CouponInfoTaskErrorCancelListener(this));
    			alertDialog.show();
	    	}
    	}
    	catch ( Exception exception) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(getString(R.string.lbl_erroreope));
			alertDialog.setButton(getString(R.string.btn_ok), new CouponInfoReplyErrorCancelListener(this));
			alertDialog.show();
		}
	}

}

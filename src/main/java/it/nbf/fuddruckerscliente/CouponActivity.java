/*
 * Shows a list of coupons fetched from a server and styles the screen with colour and text values
 * read from the default shared preferences. onCreate binds the views, applies the preference
 * colours and loads the menu icon and logo from app-private files, falling back to bundled
 * resources. It then builds the slide menu and either sends the user to PreferenceActivity when
 * login or password is blank, or starts a COUPONLIST ServerRequestTask. handleDocument takes the
 * task's reply, parses it into a CouponResponse and shows an error or message dialog; otherwise it
 * downloads each coupon image and fills the ListView through CouponListAdapter.
 */
package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import it.nbf.app.CouponItem;
import it.nbf.app.CouponResponse;
import it.nbf.app.DefaultValues;
import it.nbf.app.MainActivity;
import it.nbf.app.RequestParam;
import it.nbf.app.ServerRequestTask;
import it.nbf.slidemenu.SlideMenu;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Relies on members inherited from MainActivity: checkNetwork with its connected flag, loadTask,
 * the colour and tint helpers, populateMenu, downloadImage and exitOnDoubleBack.
 */
public class CouponActivity extends MainActivity  {

	private Button menuButton;
	SlideMenu slideMenu;
	private LinearLayout headerLayout;
	private LinearLayout couponLayout; 
	private BitmapDrawable logoDrawable;
	private TextView titleView;
	private TextView emptyView;
	private Bitmap menuIcon;
	
	private ListView couponList;
	private CouponListAdapter adapter;
	SharedPreferences preferences;
	/**
	 * Boxed so toString can produce the request value; nothing shown changes it from 1.
	 */
	private Integer blockNumber = 1;
	CouponResponse couponResponse;
	CouponItem lastCoupon;
	/**
	 * Handed to CouponResponse on each reply, so parsing and this activity work on the same list.
	 */
	private List<CouponItem> coupons = new LinkedList<CouponItem>();
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch(item.getItemId()) {
	        case android.R.id.home:
	            // Each colour is the lbl_prefcolor string joined to a stored value, with the
	            // resource default used when the key is absent.
	            slideMenu.open(getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)),getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
	            break;
	        default:
	            break;
	    }
	    // Calling super keeps the inherited handling for every item, including home.
	    return super.onOptionsItemSelected(item);
	}
	
  	@Override
	public void onResume() {
	    super.onResume();  // Always call the superclass method first
	    // Refreshes the inherited connected flag each time the screen returns to the foreground.
	    checkNetwork();
    	if (!this.connected){
	    }
	}
	
  	@Override
  	public void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
  		setContentView(R.layout.coupon_layout);
  		preferences = PreferenceManager.getDefaultSharedPreferences(this);
  		
  		menuButton = (Button) findViewById(R.id.coupon_menuButton);
  		couponList = (ListView) findViewById(R.id.lst_coupon);
  		emptyView = (TextView) findViewById(R.id.coupon_lblEmpty);
  		titleView = (TextView) findViewById(R.id.coupon_txtTitle);
  		
  		headerLayout = (LinearLayout) findViewById(R.id.coupon_Header);
  		couponLayout = (LinearLayout) findViewById(R.id.coupon_Layout);
  		
  		coupons.clear();
  		
  		try{
			// The resource title is used only when reading the extra throws.
			titleView.setText(getIntent().getStringExtra("TITOLO"));
  		}
  		catch(Exception e){
  			titleView.setText(getResources().getString(R.string.title_coupon));
  		}
  		
  		//Setto colori da preferences
  		setLayoutAndTextColors(headerLayout, titleView, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
  		
  		setLayoutColor(couponLayout,preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));
  		
  		setButtonColors(menuButton,preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_cb06", getResources().getString(R.string.lbl_cb06)));
  		
  		//Setto icona menu da file Locale
  		if (!preferences.getString("pref_tb06", "").equals("")){
  			menuButton.setText(preferences.getString("pref_tb06", ""));
  		}
  		else{
  			try{
	  			FileInputStream iconStream = this.openFileInput(preferences.getString("pref_menuicon", "ic_menu"));
	  			menuIcon = BitmapFactory.decodeStream(iconStream);
	  			iconStream.close();
	  			// Scales the custom icon to the bundled ic_menu size, so a 200x200 file becomes
	  			// 48x48 if the resource decodes to 48x48.
	  			Bitmap resizedBitmap = Bitmap.createScaledBitmap(menuIcon, BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_menu).getWidth()  , BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_menu).getHeight(), true);
				BitmapDrawable dw = new BitmapDrawable(getResources(),resizedBitmap);
				menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(dw, preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
  			}
  			catch(Exception e){
		    	// Any failure to open, decode or scale the custom icon lands here, and the bundled
		    	// icon is used with the same pref_cb06 tint.
		    	menuIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_menu);
				BitmapDrawable bd = new BitmapDrawable(getResources(), menuIcon);
		    	menuButton.setCompoundDrawablesWithIntrinsicBounds(bd, null, null, null);
		
				BitmapDrawable dw = new BitmapDrawable(getResources(),menuIcon);
				menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(dw, preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
  			}
		}
  		
  		try{

  			//Creo menu con preferences
	  		slideMenu = (SlideMenu) this.findViewById(R.id.coupon_slideMenu);
	  		try{
	  			// pref_tad03 is parsed as a decimal and scaled by 1000 with truncation, so "1.5"
	  			// gives 1500 and "0.25" gives 250; an empty or non-numeric value throws and the
	  			// call below uses DefaultValues instead.
	  			slideMenu.initialize(this, R.menu.activity_menu, this, (int) (1000 * Double.parseDouble(preferences.getString("pref_tad03", ""))) ,getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)),getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
	  		}
	  		catch (Exception e){
	  			slideMenu.initialize(this, R.menu.activity_menu, this, DefaultValues.defaultValue.intValue() * 1000 ,getString(R.string.lbl_prefcolor)+preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)),getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
	  		}

	  		//RECUPERO LOGO DA FILE LOCALE
			try{
				Bitmap logothumb = null;
				// If the file named by pref_menulogo cannot be opened, the catch uses the bundled
				// logo_menu image.
				FileInputStream logoStream = this.openFileInput(preferences.getString("pref_menulogo",""));
				logothumb = BitmapFactory.decodeStream(logoStream);
				logoStream.close();
				logoDrawable = new BitmapDrawable(this.getResources(),logothumb);
			}
			catch(Exception ex){
				logoDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.logo_menu));
			}
			
			//popolo il menu
	  		populateMenu(slideMenu, getString(R.string.lbl_prefcolor) + preferences.getString("pref_c03", getResources().getString(R.string.lbl_c03)), logoDrawable.getBitmap());
	
	  		// Reached only when the whole menu setup succeeded; any earlier exception skips the
	  		// listener and hides the button.
	  		menuButton.setOnClickListener(new CouponMenuClickListener(this));
	  		
  		}
  		catch(Exception e){
  			
  			// INVISIBLE, so the button keeps its space in the header when the slide menu
  			// could not be built.
  			menuButton.setVisibility(View.INVISIBLE);
  			
  		}
  		
		// pref_pwd is the fallback when pref_password is absent. finish removes this screen, so
		// going back from settings does not return to an unloaded list.
		if (preferences.getString("pref_login", "").equals("") || preferences.getString("pref_password", preferences.getString("pref_pwd","")).equals("")){
    		Intent i = new Intent(this,PreferenceActivity.class);
    		startActivity(i);
    		finish();      		
    	}
		else{

     		// The flag is checked again here rather than relying on the value from onResume.
     		this.checkNetwork();
     		if (this.connected){
	  	  		List<RequestParam> requestParameters = new ArrayList<RequestParam>();
	  	  		
				// The block number starts at 1 and is sent as "nbloc".
				requestParameters.add(new RequestParam("nbloc", blockNumber.toString()));
				// The reply arrives in handleDocument with rtype COUPONLIST.
				loadTask = new ServerRequestTask(this,"COUPONLIST",requestParameters).execute();
     		}
     		else{
         		AlertDialog dialogoAlert = new AlertDialog.Builder(this).create();
       			dialogoAlert.setMessage(getString(R.string.msg_alert_offline_ko));
       			// The listener gets this activity so that closing the dialog can act on it.
       			dialogoAlert.setButton(getString(R.string.btn_ok),new CouponOfflineCancelListener(this));
       			dialogoAlert.show();
     		}
    	}
	}
  	/**
  	 * Callback for ServerRequestTask. On success only COUPONLIST is handled and other types are
  	 * ignored. An error text wins over a message, and a list is built only when both are empty. A
  	 * null error or message makes equals throw, and the outer catch then shows lbl_erroreope.
  	 */
  	@Override
  	public void handleDocument(final Boolean result, final Document doc, final String rtype, final String errorDescription) {
	
		try{
	    	if (result){
	    		if (rtype.equals("COUPONLIST")) {
	    				// Parsing fills the shared coupons list, and getCoupons supplies the rows
	    				// used below.
	    				couponResponse = new CouponResponse(doc,this,this.coupons );
		    			//Check esito response
		    			if (!couponResponse.getError().equals("")){
		             		AlertDialog dialogoAlert = new AlertDialog.Builder(this).create();
		           			dialogoAlert.setMessage(couponResponse.getError());
		           			dialogoAlert.setButton(getString(R.string.btn_ok),new CouponErrorMessageCancelListener(this));
		           			dialogoAlert.show();
		    			}
		    			else if (!couponResponse.getMessage().equals("")){
		             		AlertDialog dialogoAlert = new AlertDialog.Builder(this).create();
		           			dialogoAlert.setMessage(couponResponse.getMessage());
		           			dialogoAlert.setButton(getString(R.string.btn_ok),new CouponMessageCancelListener(this));
		           			dialogoAlert.show();
		    			}
		    			else{
		    				//scaricare tutte le immagini
		    				for(int i = 0; i<couponResponse.getCoupons().size();i++){
		    					// The local key is pref_coup plus the last path segment, so
		    					// ".../img/c12.png" gives "pref_coupc12.png", passed as both key
		    					// arguments; with no '/', lastIndexOf gives -1 and the whole URL
		    					// is appended.
		    					downloadImage(couponResponse.getCoupons().get(i).getImageUrl(),"pref_coup" + couponResponse.getCoupons().get(i).getImageUrl().substring(couponResponse.getCoupons().get(i).getImageUrl().lastIndexOf('/')+1), "pref_coup" + couponResponse.getCoupons().get(i).getImageUrl().substring(couponResponse.getCoupons().get(i).getImageUrl().lastIndexOf('/')+1) );
		    				}
		    				
		    				// A new adapter is built on every reply, replacing any earlier one.
		    				adapter = new CouponListAdapter(this,R.layout.couponrow_layout,couponResponse.getCoupons());
		    				couponList.setAdapter(adapter);
	
		    				// Clicks are wired only when there are rows; an empty reply shows the
		    				// empty label instead.
		    				if (couponResponse.getCoupons().size()>0){
		    					couponList.setOnItemClickListener(new CouponItemClickListener(this));
	
		    				}
		    				else{
		    					emptyView.setVisibility(View.VISIBLE);
		    					couponList.setEmptyView(emptyView);
		    				}
		    			}
	    		}
	    	}
	    	else{
         		// A failed request shows the description passed in by the task.
         		AlertDialog dialogoAlert = new AlertDialog.Builder(this).create();
       			dialogoAlert.setMessage(errorDescription);
       			dialogoAlert.setButton(getString(R.string.btn_ok),new CouponTaskErrorCancelListener(this));
       			dialogoAlert.show();
	    		
	    	}
	    	
		}
		catch(Exception e){
     		// Any exception while parsing, downloading or binding ends here with a generic error
     		// dialog.
     		AlertDialog dialogoAlert = new AlertDialog.Builder(this).create();
   			dialogoAlert.setMessage(getString(R.string.lbl_erroreope));
   			dialogoAlert.setButton(getString(R.string.btn_ok),new CouponReplyErrorCancelListener(this));
   			dialogoAlert.show();
		}

  	}

  	@Override
  	public void onBackPressed() {
        // Back does not call super, so the default close is replaced by the inherited double-back
        // handling.
        exitOnDoubleBack();
  	}

}

/*
 * Builds a paged screen whose pictures are loaded in the background. onCreate styles the header,
 * content area and menu button from colour strings in the default shared preferences, falling back
 * to string resources. It then sets up the slide menu with a logo read from app-private storage,
 * or a bundled image if that fails. When the inherited network check reports a connection, a
 * non-cancelable progress dialog is shown and a CatalogoImageLoader runs on a new thread with this
 * activity; otherwise an alert closes the screen. The menu button and the action bar home item
 * both open the slide menu.
 */
package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.nbf.app.DefaultValues;
import it.nbf.app.MainActivity;
import it.nbf.slidemenu.SlideMenu;

import java.io.FileInputStream;
import java.util.ArrayList;

public class CatalogoActivity extends MainActivity{

    CirclePageIndicator pageIndicator;
	SlideMenu slideMenu;
    SharedPreferences preferences;
    String[] tabLabels;
    String[] tabHints;

    TextView descriptionText1;
    TextView descriptionText2;
    private TextView titleText;
    private Button menuButton;
	
	private Bitmap menuIconBitmap;
	private BitmapDrawable logoDrawable;

	private LinearLayout headerLayout;
	private LinearLayout contentLayout;

	ViewPager viewPager;
	
	ArrayList<Drawable> drawables=new ArrayList<Drawable>();
	ProgressDialog progressDialog;

	@Override
	public void onBackPressed() {
		exitOnDoubleBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.catalogo_layout);
	    preferences = PreferenceManager.getDefaultSharedPreferences(this);
	    menuButton  = (Button) findViewById(R.id.catalogo_menuButton);
	    descriptionText1= (TextView) findViewById(R.id.catalogo_txtDescr1);
	    descriptionText2= (TextView) findViewById(R.id.catalogo_txtDescr2);
	    titleText  = (TextView) findViewById(R.id.catalogo_txtTitle);
		headerLayout = (LinearLayout)  findViewById(R.id.catalogo_Header);
		contentLayout = (LinearLayout)  findViewById(R.id.catalogo_Layout);
		viewPager = (ViewPager) findViewById(R.id.catalogo_viewPager);

		// getStringExtra gives null when the intent has no TITOLO extra, so toString() throws
		// NullPointerException and the catch falls back to the resource title.
		try {
			titleText.setText(getIntent().getStringExtra("TITOLO").toString());
		}catch (Exception e){
			titleText.setText(getResources().getString(R.string.title_catalogo));
		}

		setLayoutAndTextColors(headerLayout, titleText, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
    	setLayoutColor(contentLayout, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));
    	setButtonColors(menuButton, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_cb06", getResources().getString(R.string.lbl_cb06)));
    	setButtonColors(menuButton, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_cb06", getResources().getString(R.string.lbl_cb06)));
		// A non-empty pref_tb06 turns the menu button into a text label; only when it is empty is
		// an icon loaded, first from app-private storage, then from the bundled ic_menu.
		if(!preferences.getString("pref_tb06", "").equals(""))
	    {
	    	menuButton.setText(preferences.getString("pref_tb06", ""));
	    }
	    else
	    {
	    	try{
	    		// Any exception while opening, decoding, scaling or tinting the custom icon lands
	    		// in the catch below, which uses the bundled ic_menu instead.
	    		FileInputStream iconStream = openFileInput(preferences.getString("pref_menuicon", "ic_menu"));
	    		menuIconBitmap=BitmapFactory.decodeStream(iconStream);
	    		iconStream.close();
		    	menuButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), menuIconBitmap), null, null, null);
		    	
		    	//TINT BTN_B06
		    	BitmapDrawable menuIconDrawable = new BitmapDrawable(getResources(),Bitmap.createScaledBitmap(menuIconBitmap, BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu ).getWidth(),BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu ).getHeight(),true));
				// Replaces the untinted drawable set above, so the icon that stays on the button
				// is the scaled copy tinted with pref_cb06.
				menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(menuIconDrawable, preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
	    	}catch(Exception e){
	    		menuIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu);
		    	menuButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), menuIconBitmap), null, null, null);
		    	
		    	//TINT BTN_B06
				BitmapDrawable menuIconDrawable = new BitmapDrawable(getResources(), menuIconBitmap);
				menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(menuIconDrawable , preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
	    	}
	    }

	    // All menu setup shares one try. Any failure, including a missing SlideMenu view, leaves
	    // the button INVISIBLE, which keeps its space in the layout.
	    try{
				slideMenu=(SlideMenu) findViewById(R.id.catalogo_slideMenu);
				try{
					// The open duration converts seconds to milliseconds, e.g. "0.25" becomes 250.
					// A value that does not parse throws, and the catch retries with
					// DefaultValues.defaultValue seconds.
					slideMenu.initialize(this,R.menu.activity_menu, this,(int)(Double.parseDouble(preferences.getString("pref_tad03","")) *1000),getString(R.string.lbl_prefcolor)+preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor)+preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
				}catch (Exception e){
					slideMenu.initialize(this,R.menu.activity_menu, this,DefaultValues.defaultValue*1000,getString(R.string.lbl_prefcolor)+preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor)+preferences.getString("pref_cbc03",  getResources().getString(R.string.lbl_cbc03)));
				}
			    try{
	    			// If the pref_menulogo file cannot be opened or decoded, the bundled logo_menu
	    			// image is passed to populateMenu instead.
	    			FileInputStream logoStream = openFileInput(preferences.getString("pref_menulogo", ""));
	    			Bitmap b=BitmapFactory.decodeStream(logoStream);
	    			logoStream.close();
			    	logoDrawable = new BitmapDrawable(getResources(),b);
			    }catch (Exception e) {
			    	logoDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.logo_menu));
				}
			populateMenu(slideMenu, 	    
        			getString(R.string.lbl_prefcolor)+preferences.getString("pref_c03", getResources().getString(R.string.lbl_c03)),
        			logoDrawable.getBitmap());
			menuButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Colours are read from preferences at click time, so changes saved after
					// onCreate still apply when the menu opens.
					slideMenu.open(getString(R.string.lbl_prefcolor)+preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor)+preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
				}
			});
		}catch(Exception e)
		{	
			menuButton.setVisibility(View.INVISIBLE);
		}

        checkNetwork();

	    // connected is an inherited flag read right after checkNetwork(). It decides between
	    // starting the background load and showing the offline alert.
	    if(connected) 
	    {	
	    	progressDialog=new ProgressDialog(this);
	    	// The dialog cannot be dismissed by the user, so it stays up until code elsewhere
	    	// closes it.
	    	progressDialog.setCancelable(false);
	    	progressDialog.show();
	    	// The custom layout is set after show(), replacing the dialog's own content. The
	    	// findViewById calls below depend on it.
	    	progressDialog.setContentView(R.layout.activity_dialog);
	    	
	    	LinearLayout progressLayout = (LinearLayout) progressDialog.findViewById(R.id.dialog_layoutProgressBar);

	    	// pref_ais10 picks the spinner: "0" or "1" give the default size and "2" the large
	    	// one. When the preference is missing, the default "0" matches the first branch. Any
	    	// other value adds no spinner at all.
	    	if(preferences.getString("pref_ais10","0").equals("0"))
	    	{
	    		ProgressBar mProgressBar=new ProgressBar(this,null,android.R.attr.progressBarStyle);
	    		mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));	
	    		mProgressBar.setPadding(0, 0, 0, 10);
	    		progressLayout.addView(mProgressBar);
	    	}
	    	else if(preferences.getString("pref_ais10","1").equals("1"))
	    	{
	    		ProgressBar mProgressBar=new ProgressBar(this,null,android.R.attr.progressBarStyle);
	    		mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));	
	    		mProgressBar.setPadding(0, 0, 0, 10);
	    		progressLayout.addView(mProgressBar);
	    	}
	    	else if(preferences.getString("pref_ais10","").equals("2"))
	    	{
	    		ProgressBar mProgressBar=new ProgressBar(this,null,android.R.attr.progressBarStyleLarge);
	    		mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));	
	    		mProgressBar.setPadding(0, 0, 0, 10);
	    		progressLayout.addView(mProgressBar);
	    	}

	    	TextView descr = (TextView) progressDialog.findViewById(R.id.dialog_txtDescr);
	    	descr.setText(getString(R.string.lbl_caricamento));

	    	// Loading runs on a separate thread so onCreate returns without waiting for it. The
	    	// activity is handed to the loader as its link back to this screen.
	    	Runnable mRunnable = new CatalogoImageLoader(this);
	    	Thread mThread = new Thread(mRunnable);
	    	mThread.start();	
	    	
    	}else
		{
    		// Offline path: the alert's only button finishes the activity, so the screen never
    		// shows without a connection.
    		AlertDialog alertDialog = new AlertDialog.Builder(this).create();        	
    		alertDialog.setMessage(getString(R.string.msg_alert_offline_ko));   
            alertDialog.setButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
            alertDialog.show();
    	}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		// The home item opens the slide menu. Either way the call still falls through to super,
		// whose result is returned.
		case android.R.id.home:// open the slide menu
			slideMenu.open(getString(R.string.lbl_prefcolor)+preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor)+preferences.getString("pref_cbc03",  getResources().getString(R.string.lbl_cbc03)));
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {

		super.onResume();

		// Re-runs the network check each time the activity comes back to the foreground,
		// refreshing the inherited connected flag.
		checkNetwork();
        if(!connected)
        {
        }
	}
}

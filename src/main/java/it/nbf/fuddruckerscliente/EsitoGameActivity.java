/*
 * Shows the outcome of a game play, built from the ESITO and MESSAGGIO intent extras. onCreate
 * colours the screen from shared preferences and gives the continue button a tinted bundled icon.
 * It gives the menu button text or a tinted icon and sets up the slide menu, hiding the menu
 * button if that setup fails. It then picks the message layout from ESITO and wires the continue
 * button. onResume sends the user to PreferenceActivity whenever the network check reports
 * offline.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nbf.app.DefaultValues;
import it.nbf.app.MainActivity;
import it.nbf.slidemenu.SlideMenu;
import java.io.FileInputStream;

public class EsitoGameActivity extends MainActivity {
	
	String title = "";	
	
	private Button menuButton;
	private Button continueButton;
	
	/* Inizio slide menu */
    SlideMenu slideMenu;
    SharedPreferences preferences;
    private BitmapDrawable logoDrawable;
    /* Fine slide menu */
    
    private TextView resultText1;
    private TextView resultText2;
    private TextView errorsText;
    private TextView titleText;
    
    private LinearLayout headerLayout;
	private LinearLayout bodyLayout;	
	private Bitmap iconBitmap;
	
	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour with the inherited exitOnDoubleBack.
		exitOnDoubleBack();
	}

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.esitogame_layout);
        
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        menuButton = (Button) findViewById(R.id.esitogame_menuButton);        
        
        resultText1 = (TextView) findViewById(R.id.esitogame_txtDescrEsito1);
        resultText2 = (TextView) findViewById(R.id.esitogame_txtDescrEsito2);
        errorsText = (TextView) findViewById(R.id.esitogame_txtErrors);
        titleText = (TextView) findViewById(R.id.esitogame_txtTitle);
        
        headerLayout = (LinearLayout) findViewById(R.id.esitogame_Header);
        bodyLayout = (LinearLayout) findViewById(R.id.esitogame_Layout);  
        
        continueButton = (Button) findViewById(R.id.esitogame_btnProsegui);
        
        try {
        	// A missing TITOLO leaves title null here rather than running the catch.
        	title = getIntent().getStringExtra("TITOLO");
        }
        catch ( Exception exception ) {
        	title = "";
        }
        
        titleText.setText(getResources().getString(R.string.title_esitogame));
        
        // Colours come from preference keys with string-resource defaults; the errors text uses
        // pref_fc02.
        setLayoutAndTextColors(headerLayout, titleText, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
        setLayoutColor(bodyLayout, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));
        setButtonLinkColors(continueButton, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
		// This second call on continueButton runs after the first with the same background key,
		// passing pref_bc02 in place of pref_fc01.
		setButtonLinkColors(continueButton, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)), preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));
		setTextViewColor(errorsText, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
        
        setButtonColors(menuButton, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)) , preferences.getString("pref_cb06", getResources().getString(R.string.lbl_cb06)));
        
        try {
    		// The continue button uses the bundled ic_nuovo tinted with pref_bc02. iconBitmap is
    		// set here first, and the menu icon code below may replace it.
    		iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_nuovo);
    		continueButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), iconBitmap), null, null, null);
    		BitmapDrawable continueIconDrawable = new BitmapDrawable(getResources(), iconBitmap);
	        continueButton.setCompoundDrawablesWithIntrinsicBounds(this.tintDrawable(continueIconDrawable, preferences.getString("pref_bc02", getString(R.string.lbl_bc02))), null, null, null);
    	}
    	catch ( Exception exc ) {
    		//non dovrebbe mai andar in errore
    	}      
        
        // A non-empty pref_tb06 shows text on the menu button instead of an icon.
        if ( !preferences.getString("pref_tb06", "").equals("") ) {
	        menuButton.setText(preferences.getString("pref_tb06", ""));
		}
        else {
        	try {
    			// Otherwise the icon is read from the private file named by pref_menuicon (default
    			// ic_menu), scaled to the bundled ic_menu size and tinted with pref_cb06. Any
    			// failure falls back to the bundled ic_menu with the same tint.
    			FileInputStream iconStream = openFileInput(preferences.getString("pref_menuicon", "ic_menu"));
    			iconBitmap = BitmapFactory.decodeStream(iconStream);
    			iconStream.close();
    			BitmapDrawable menuIconDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(iconBitmap, BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu).getWidth(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu).getHeight(), true) );
    	        menuButton.setCompoundDrawablesWithIntrinsicBounds(this.tintDrawable(menuIconDrawable, preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
    		} catch (Exception exception) {
    			iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu);
    			menuButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), iconBitmap), null, null, null);
    			BitmapDrawable menuIconDrawable = new BitmapDrawable(getResources(), iconBitmap);
    	        menuButton.setCompoundDrawablesWithIntrinsicBounds(this.tintDrawable(menuIconDrawable, preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
    		}
        }        
        
    	/* Inizio slide menu */
    	
    	try {
    		// Finding the menu view, initializing it, loading the logo, filling the menu and
    		// attaching the listener share one try. A failure in any of them hides the menu button
    		// but keeps its space.
    		slideMenu = (SlideMenu) findViewById(R.id.esitogame_slideMenu);  
    		
    		try {
    			// pref_tad03 is scaled by 1000 and truncated, so "1.5" gives 1500. An empty or
    			// non-numeric value throws, and the catch uses DefaultValues.defaultValue times
    			// 1000.
    			slideMenu.initialize( this, R.menu.activity_menu, this, (int)(Double.parseDouble(preferences.getString("pref_tad03", "")) * 1000), getString(R.string.lbl_prefcolor)+preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor)+preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)) );
        	}        		
        	catch ( Exception exception ) {
        		slideMenu.initialize( this, R.menu.activity_menu, this, DefaultValues.defaultValue.intValue() * 1000, getString(R.string.lbl_prefcolor)+preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor)+preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)) );
        	}	    
    		
    		try {
    			// The logo comes from the private file named by pref_menulogo. An empty name or
    			// any read failure falls back to the bundled logo_menu.
    			FileInputStream logoStream = openFileInput(preferences.getString("pref_menulogo", ""));
    			Bitmap bitmap = BitmapFactory.decodeStream(logoStream);
    			logoStream.close();
	    		logoDrawable = new BitmapDrawable(getResources(), bitmap);	    		
	    	}
	    	catch ( Exception exception ) {
	    		logoDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.logo_menu));
	    	}
	    	
	    	// Each menu colour string is the lbl_prefcolor resource followed by the preference
	    	// value, the same form passed to initialize and open.
	    	populateMenu(slideMenu, getString(R.string.lbl_prefcolor)+preferences.getString("pref_c03", getResources().getString(R.string.lbl_c03)), logoDrawable.getBitmap());	    	
    		    	
	    	menuButton.setOnClickListener( new EsitoGameMenuClickListener(this) );
    	}
    	catch ( Exception exception ) {
    		menuButton.setVisibility(View.INVISIBLE);
    	}
	    
    	/* Fine slide menu */
    	try {
	    	// ESITO is upper-cased before comparing, so ok, Ok and OK all match. OK and KO produce
	    	// the same display: the errors text cleared and MESSAGGIO shown in bold in
	    	// resultText2.
	    	if ( getIntent().getStringExtra("ESITO").toUpperCase().equals("OK") ) {
	    			errorsText.setText("");
	    			resultText2.setTypeface(null, Typeface.BOLD);
	    			resultText2.setText( getIntent().getStringExtra("MESSAGGIO") );
	    		}
	    	else 	
	    		if ( getIntent().getStringExtra("ESITO").toUpperCase().equals("KO") ) {
	    			errorsText.setText("");
	    			resultText2.setTypeface(null, Typeface.BOLD);
	    			resultText2.setText( getIntent().getStringExtra("MESSAGGIO") );
	    		}
	    		else {
	    			// Any other ESITO value shows the game-not-registered label and puts MESSAGGIO
	    			// in resultText1 in its normal style.
	    			errorsText.setText(getResources().getString(R.string.lbl_giocatanonregistrata));
	    			resultText1.setText( getIntent().getStringExtra("MESSAGGIO") );
	    		}
    	}
    	catch ( Exception exception ) {
    		// A missing ESITO makes toUpperCase throw, and the catch shows the same not-registered
    		// display as an unknown value.
    		errorsText.setText(getResources().getString(R.string.lbl_giocatanonregistrata));
    		resultText1.setText( getIntent().getStringExtra("MESSAGGIO") );
    	}
        
        // Set after the try, so the continue listener is attached whatever ESITO holds.
        continueButton.setOnClickListener(new EsitoGameStartClickListener(this));
    }
    
    @Override
	public void onResume() {
		super.onResume();
		
		checkNetwork();
		
		if ( !connected ) {
			// When the network check on resume reports offline, PreferenceActivity opens with the
			// generic operation error in ERRDESCR. This screen then finishes, so going back does
			// not return to it.
			Intent preferenceActivity = new Intent(this, PreferenceActivity.class);
			preferenceActivity.putExtra("ERRDESCR",getResources().getString(R.string.lbl_erroreope));
			startActivity(preferenceActivity);
			finish();
		}	
	}
    
	/* Inizio slide menu */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item opens the slide menu with the same colour strings used to initialize it.
        // Every item, this one included, is then passed to the superclass.
        switch (item.getItemId()) {
        	case android.R.id.home:
        		slideMenu.open(getString(R.string.lbl_prefcolor)+preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor)+preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)) );
            break;
        	default:
            break;
        }        

        return super.onOptionsItemSelected(item);
    }
	
	/* Fine slide menu */
}

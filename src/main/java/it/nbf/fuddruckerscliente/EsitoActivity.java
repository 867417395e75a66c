/*
 * Shows the outcome of a registered operation, built from intent extras. onCreate colours the
 * header, body, texts and buttons from shared preferences. It gives the menu button text or a
 * tinted icon and sets up the slide menu, hiding the menu button if any step of that setup fails.
 * It then fills the result texts from OPEREGSTATO and the related extras and wires the continue
 * button. onResume sends the user to PreferenceActivity whenever the network check reports
 * offline.
 */
package it.nbf.fuddruckerscliente;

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
import android.widget.TextView;

import it.nbf.app.DefaultValues;
import it.nbf.app.MainActivity;
import it.nbf.slidemenu.SlideMenu;

import java.io.FileInputStream;

public class EsitoActivity extends MainActivity {
	
	String title = "";	
	
	private Button menuButton;
	private Button continueButton;
	
	/* Inizio slide menu */
    SlideMenu slideMenu;
    SharedPreferences preferences;
    private BitmapDrawable logoDrawable;
    /* Fine slide menu */
    
    private TextView resultText;
    private TextView prizeText;
    private TextView errorsText;
    private TextView notesText;
    private TextView pointsText;
    private TextView balanceText;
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
        setContentView(R.layout.esito_layout);
        
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        menuButton = (Button) findViewById(R.id.esito_menuButton);        
        
        resultText = (TextView) findViewById(R.id.esito_txtDescrEsito);
        prizeText = (TextView) findViewById(R.id.esito_txtDescrPremio);
        errorsText = (TextView) findViewById(R.id.esito_txtErrors);
        notesText = (TextView) findViewById(R.id.esito_txtNote);
        pointsText = (TextView) findViewById(R.id.esito_txtPunti);
        balanceText = (TextView) findViewById(R.id.esito_txtSaldo);
        titleText = (TextView) findViewById(R.id.esito_txtTitle);
        
        headerLayout = (LinearLayout) findViewById(R.id.esito_Header);
        bodyLayout = (LinearLayout) findViewById(R.id.esito_Layout);  
        
        continueButton = (Button) findViewById(R.id.esito_btnProsegui);
        
        try {
        	// getStringExtra returns null for a missing extra, so title can be null here rather
        	// than the catch running.
        	title = getIntent().getStringExtra("TITOLO");
        }
        catch ( Exception exception ) {
        	title = "";
        }
        
        titleText.setText(getResources().getString(R.string.title_esito));
        
        // Colours come from preference keys with string-resource defaults. The four detail texts
        // share pref_fc02.
        setLayoutAndTextColors(headerLayout, titleText, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
        setLayoutColor(bodyLayout, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));
        setButtonLinkColors(continueButton, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
		// This second call on continueButton runs after the first with the same background key,
		// passing pref_bc02 in place of pref_fc01.
		setButtonLinkColors(continueButton, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)), preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));
		setTextViewColor(pointsText, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
		setTextViewColor(prizeText, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
		setTextViewColor(notesText, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
		setTextViewColor(errorsText, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
        
        setButtonColors(menuButton, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)) , preferences.getString("pref_cb06", getResources().getString(R.string.lbl_cb06)));
        		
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
        
        try {
    		// The continue button always uses the bundled list_item_arrow tinted with pref_bc02.
    		// iconBitmap is reused here, replacing the menu bitmap assigned above.
    		iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.list_item_arrow);
    		continueButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), iconBitmap), null, null, null);
    		BitmapDrawable continueIconDrawable = new BitmapDrawable(getResources(), iconBitmap);
	        continueButton.setCompoundDrawablesWithIntrinsicBounds(this.tintDrawable(continueIconDrawable, preferences.getString("pref_bc02", getString(R.string.lbl_bc02))), null, null, null);
    	}
    	catch ( Exception exc ) {
    		//non dovrebbe mai andar in errore
    	}        
    
    	/* Inizio slide menu */
    	try {
    		// Everything from finding the menu view to attaching its click listener shares one
    		// try. A failure in any step, including a missing view, skips the rest and hides the
    		// menu button. INVISIBLE keeps the button's space in the layout.
    		slideMenu = (SlideMenu) findViewById(R.id.esito_slideMenu);  
    		
    		try {
    			// pref_tad03 is multiplied by 1000 and truncated, so "2.5" gives 2500. An empty or
    			// non-numeric value makes parseDouble throw, and the catch uses
    			// DefaultValues.defaultValue times 1000 instead.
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
    		    	
	    	menuButton.setOnClickListener( new EsitoMenuClickListener(this) );
    	}
    	catch ( Exception exception ) {
    		menuButton.setVisibility(View.INVISIBLE);
    	}
    	/* Fine slide menu */
	    
    	try {
    		// An empty OPEREGSTATO means success, shown with the new balance SALDO. Any other value
    		// is the error text, shown in prizeText with the balance hidden. If the extra is absent,
    		// the catch leaves every text as the layout defines it.
    		if ( getIntent().getStringExtra("OPEREGSTATO").equals("") ) {
    			resultText.setText(getResources().getString(R.string.lbl_operegistrata));
    			prizeText.setText(getIntent().getStringExtra("DESCR"));
    			// The points line is the lbl_puntirichiesti text, a space, then the PUNTI extra.
    			pointsText.setText(getResources().getString(R.string.lbl_puntirichiesti) + " " + getIntent().getStringExtra("PUNTI"));    			
    			balanceText.setText(getIntent().getStringExtra("SALDO"));
    			// If NOTEDESCR is absent, equals throws before the null test, and the outer catch
    			// leaves the prize, points and balance already set. An empty note leaves notesText
    			// as the layout set it.
    			if ( !getIntent().getStringExtra("NOTEDESCR").equals("") && getIntent().getStringExtra("NOTEDESCR") != null ) {
    				notesText.setText(getString(R.string.lbl_note) + ": " + getIntent().getStringExtra("NOTEDESCR"));
    			}
    		}
    		else {
    			resultText.setText(getResources().getString(R.string.lbl_erroreope));
    			prizeText.setText(getIntent().getStringExtra("OPEREGSTATO"));
    			// GONE removes the balance from the layout entirely, unlike INVISIBLE.
    			balanceText.setVisibility(View.GONE);
    		}
    	}
    	catch ( Exception exception ) {
    		
    	}
    	
        // Set after the try, so the continue listener is attached even when the extras are
        // missing.
        continueButton.setOnClickListener(new EsitoPremioClickListener(this));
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

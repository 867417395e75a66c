/*
 * Shows the client's saved contact details on a themed screen with a slide-out menu. onCreate
 * binds the label and value views, then colours the header, content, labels and values from shared
 * preferences, falling back to string resources. It then gives the menu button either text or an
 * icon, builds and fills the slide menu, and finally copies each client field from its own
 * preference into its value view. The preferences and slideMenu fields set in onCreate are read
 * again by onOptionsItemSelected, so the home action depends on onCreate having completed its menu
 * setup.
 */
package it.nbf.fuddruckerscliente;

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

import java.io.FileInputStream;

import it.nbf.app.DefaultValues;
import it.nbf.app.MainActivity;
import it.nbf.slidemenu.SlideMenu;

public class ProfileActivity extends MainActivity{
	private Button menuButton;
	SlideMenu slideMenu;
	SharedPreferences preferences;
	private TextView nameValue;
	private TextView phoneValue;
	private TextView addressValue;
	private TextView capValue;
	private TextView cityValue;
	private TextView provinceValue;
	private TextView countryValue;
	private TextView emailValue;
	private TextView faxValue;
	private TextView mobileValue;
	private TextView nameLabel;
	private TextView phoneLabel;
	private TextView addressLabel;
	private TextView capLabel;
	private TextView cityLabel;
	private TextView provinceLabel;
	private TextView countryLabel;
	private TextView emailLabel;
	private TextView faxLabel;
	private TextView mobileLabel;
	private TextView titleText;
	private BitmapDrawable logoDrawable;
	private LinearLayout headerLayout;
	private LinearLayout contentLayout;
	private Bitmap menuIconBitmap;
	
	@Override
    public void onBackPressed() {
        // Back presses go to the inherited exitOnDoubleBack, and the default back handling is not
        // called.
        exitOnDoubleBack();
    }
	
	@Override
	public void onResume() {
	    super.onResume();
	    // The network check runs each time the screen returns to the foreground, before the
	    // inherited connected flag is read.
	    checkNetwork();
	    if(!connected){
	    	
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.profile_layout);
		// Every colour lookup below passes a string resource as the default, so an unset key still
		// yields a value.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
        menuButton = (Button)findViewById(R.id.profile_menuButton);
        nameLabel = (TextView)findViewById(R.id.profile_lblNome);
        addressLabel = (TextView)findViewById(R.id.profile_lblIndirizzo);
        capLabel = (TextView)findViewById(R.id.profile_lblCap);
        cityLabel = (TextView)findViewById(R.id.profile_lblCitta);
        provinceLabel = (TextView)findViewById(R.id.profile_lblProv);
        countryLabel = (TextView)findViewById(R.id.profile_lblNazione);
        emailLabel = (TextView)findViewById(R.id.profile_lblEmail);
        phoneLabel = (TextView)findViewById(R.id.profile_lblTel);
        faxLabel = (TextView)findViewById(R.id.profile_lblFax);
        mobileLabel = (TextView)findViewById(R.id.profile_lblCell);
        nameValue = (TextView)findViewById(R.id.profile_txtNome);
        addressValue = (TextView)findViewById(R.id.profile_txtIndirizzo);
        capValue = (TextView)findViewById(R.id.profile_txtCap);
        cityValue = (TextView)findViewById(R.id.profile_txtCitta);
        provinceValue = (TextView)findViewById(R.id.profile_txtProv);
        countryValue = (TextView)findViewById(R.id.profile_txtNazione);
        emailValue = (TextView)findViewById(R.id.profile_txtEmail);
        phoneValue = (TextView)findViewById(R.id.profile_txtTel);
        faxValue = (TextView)findViewById(R.id.profile_txtFax);
        mobileValue = (TextView)findViewById(R.id.profile_txtCell);
        titleText = (TextView)findViewById(R.id.profile_txtTitle);
		contentLayout = (LinearLayout)findViewById(R.id.profile_Layout);
		headerLayout = (LinearLayout)findViewById(R.id.profile_Header);
        
		try{
			// A missing extra throws here, and the default title is used.
			titleText.setText(getIntent().getStringExtra("TITOLO").toString());
		}
		catch(Exception ex){
			titleText.setText(getResources().getString(R.string.title_profilo));	
		}
		
		// The header takes pref_c01 as its background and pref_fc01 for the title text, and the
		// content area takes pref_c02.
		super.setLayoutAndTextColors(headerLayout,titleText,preferences.getString("pref_c01",getResources().getString(R.string.lbl_c01)),preferences.getString("pref_fc01",getResources().getString(R.string.lbl_fc01)));
		super.setLayoutColor(contentLayout,preferences.getString("pref_c02",getResources().getString(R.string.lbl_c02)));
        // All ten value views and all ten label views read the same pref_fc02 key, so changing the
        // colour of one group means editing this whole run.
        super.setTextViewColor(nameValue,preferences.getString("pref_fc02",getResources().getString(R.string.lbl_fc02)));
        super.setTextViewColor(addressValue,preferences.getString("pref_fc02",getResources().getString(R.string.lbl_fc02)));
        super.setTextViewColor(capValue,preferences.getString("pref_fc02",getResources().getString(R.string.lbl_fc02)));
        super.setTextViewColor(cityValue,preferences.getString("pref_fc02",getResources().getString(R.string.lbl_fc02)));
        super.setTextViewColor(provinceValue,preferences.getString("pref_fc02",getResources().getString(R.string.lbl_fc02)));
        super.setTextViewColor(countryValue,preferences.getString("pref_fc02",getResources().getString(R.string.lbl_fc02)));
        super.setTextViewColor(emailValue,preferences.getString("pref_fc02",getResources().getString(R.string.lbl_fc02)));
        super.setTextViewColor(phoneValue,preferences.getString("pref_fc02",getResources().getString(R.string.lbl_fc02)));
        super.setTextViewColor(faxValue,preferences.getString("pref_fc02",getResources().getString(R.string.lbl_fc02)));
        super.setTextViewColor(mobileValue,preferences.getString("pref_fc02",getResources().getString(R.string.lbl_fc02)));
        super.setTextViewColor(nameLabel,preferences.getString("pref_fc02",getResources().getString(R.string.lbl_fc02)));
        super.setTextViewColor(addressLabel,preferences.getString("pref_fc02",getResources().getString(R.string.lbl_fc02)));
        super.setTextViewColor(capLabel,preferences.getString("pref_fc02",getResources().getString(R.string.lbl_fc02)));
        super.setTextViewColor(cityLabel,preferences.getString("pref_fc02",getResources().getString(R.string.lbl_fc02)));
        super.setTextViewColor(provinceLabel,preferences.getString("pref_fc02",getResources().getString(R.string.lbl_fc02)));
        super.setTextViewColor(countryLabel,preferences.getString("pref_fc02",getResources().getString(R.string.lbl_fc02)));
        super.setTextViewColor(emailLabel,preferences.getString("pref_fc02",getResources().getString(R.string.lbl_fc02)));
        super.setTextViewColor(phoneLabel,preferences.getString("pref_fc02",getResources().getString(R.string.lbl_fc02)));
        super.setTextViewColor(faxLabel,preferences.getString("pref_fc02",getResources().getString(R.string.lbl_fc02)));
        super.setTextViewColor(mobileLabel,preferences.getString("pref_fc02",getResources().getString(R.string.lbl_fc02)));
        // The menu button shares pref_c01 with the header, and pref_cb06 is also the tint later
        // applied to its icon.
        super.setButtonColors(menuButton,preferences.getString("pref_c01",getResources().getString(R.string.lbl_c01)),preferences.getString("pref_cb06",getResources().getString(R.string.lbl_cb06)));
		// A non-empty pref_tb06 shows text on the button instead of an icon. An unset or empty
		// value falls through to the icon path.
		if(!preferences.getString("pref_tb06", "").equals("")){
			menuButton.setText(preferences.getString("pref_tb06", ""));
		}
		else{
			try{
				// The custom icon is read from the app's private files, under the name stored in
				// pref_menuicon or "ic_menu" by default. If the file cannot be opened,
				// openFileInput throws. If it cannot be decoded, the null bitmap makes the scaling
				// throw. Either failure lands in the catch below.
				FileInputStream iconStream = openFileInput(preferences.getString("pref_menuicon","ic_menu"));
				menuIconBitmap = BitmapFactory.decodeStream(iconStream);
				iconStream.close();
				// The custom bitmap is scaled to the bundled ic_menu size, so an icon of any size
				// takes the same space. For example, a 200x200 file becomes 48x48 if the resource
				// is 48x48.
				BitmapDrawable iconDrawable = new BitmapDrawable(this.getResources(),Bitmap.createScaledBitmap(menuIconBitmap, BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu).getWidth(),BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu).getHeight(), true));
		        menuButton.setCompoundDrawablesWithIntrinsicBounds(super.tintDrawable(iconDrawable,preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
			}
			catch(Exception ex){
				// The fallback uses the bundled icon unscaled. The second
				// setCompoundDrawablesWithIntrinsicBounds call replaces the untinted drawable from
				// the first with a pref_cb06-tinted one.
				menuIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu);
				menuButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(this.getResources(),menuIconBitmap), null, null, null);
				BitmapDrawable iconDrawable = new BitmapDrawable(this.getResources(),menuIconBitmap);
				menuButton.setCompoundDrawablesWithIntrinsicBounds(super.tintDrawable(iconDrawable,preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
			}
		}
        
        // Any failure while building the menu only hides the menu button. onCreate still continues
        // to fill the client fields below.
        try{
        
			slideMenu = (SlideMenu) findViewById(R.id.profile_slideMenu);
			try{
				// pref_tad03 is read as a possibly fractional number of seconds and converted to
				// milliseconds, so "0.5" gives 500. Both colours carry the lbl_prefcolor prefix.
				slideMenu.initialize(this,R.menu.activity_menu,this,(int)(Double.parseDouble(preferences.getString("pref_tad03","")) * 1000),getString(R.string.lbl_prefcolor)+preferences.getString("pref_cc03",getResources().getString(R.string.lbl_cc03)),getString(R.string.lbl_prefcolor)+preferences.getString("pref_cbc03",getResources().getString(R.string.lbl_cbc03)));
			}
			catch(Exception ex){
				// fall back to the default duration when the preference is missing or not a number
				slideMenu.initialize(this,R.menu.activity_menu,this,DefaultValues.defaultValue.intValue() * 1000,getString(R.string.lbl_prefcolor)+preferences.getString("pref_cc03",getResources().getString(R.string.lbl_cc03)),getString(R.string.lbl_prefcolor)+preferences.getString("pref_cbc03",getResources().getString(R.string.lbl_cbc03)));
			}
	        
	        try{
				// The logo comes from the app's private files, named by pref_menulogo. If it
				// cannot be opened or read, the catch uses the bundled logo_menu.
				FileInputStream logoStream = openFileInput(preferences.getString("pref_menulogo",""));
				Bitmap logoImg = BitmapFactory.decodeStream(logoStream);
				logoStream.close();
				logoDrawable = new BitmapDrawable(getResources(),logoImg);
			}
			catch(Exception ex){
				logoDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(),R.drawable.logo_menu));    	
			}
			
	        // logoDrawable is assigned on both paths above, so it is set before its bitmap is
	        // passed here along with the prefixed pref_c03 colour.
	        this.populateMenu(slideMenu,getString(R.string.lbl_prefcolor)+preferences.getString("pref_c03",getResources().getString(R.string.lbl_c03)),logoDrawable.getBitmap());
	        
	        // The listener receives this activity, so it can work with the menu set up above.
	        menuButton.setOnClickListener(new ProfileMenuClickListener(this));
        
        }
        catch(Exception ex){
        	menuButton.setVisibility(View.INVISIBLE);
        }
        
        // Each field reads its own preference key and shows an empty string when the key is unset.
        nameValue.setText(preferences.getString("pref_clientedescr",""));
        addressValue.setText(preferences.getString("pref_clienteindirizzo",""));
        capValue.setText(preferences.getString("pref_clientecap",""));
        cityValue.setText(preferences.getString("pref_clientecitta",""));
        provinceValue.setText(preferences.getString("pref_clienteprov",""));
        countryValue.setText(preferences.getString("pref_clientenazione",""));
        emailValue.setText(preferences.getString("pref_clientemail",""));
        phoneValue.setText(preferences.getString("pref_clientetel",""));
        faxValue.setText(preferences.getString("pref_clientefax",""));
        mobileValue.setText(preferences.getString("pref_clientecell",""));
        
	}	
	
    @Override 
	public boolean onOptionsItemSelected(MenuItem item) {
        // The home action opens the slide menu with the same prefixed pref_c03 and pref_cbc03
        // colours used when the menu was built. Every item, including home, still reaches the
        // superclass handler.
        switch (item.getItemId()) {
		case android.R.id.home:
			slideMenu.open(getString(R.string.lbl_prefcolor)+preferences.getString("pref_c03",getResources().getString(R.string.lbl_c03)),getString(R.string.lbl_prefcolor)+preferences.getString("pref_cbc03",getResources().getString(R.string.lbl_cbc03)));
			break;
		default:
			break;
        }	
    	return super.onOptionsItemSelected(item);
    }
    
}

/*
 * Shows a contact screen built entirely from default shared preferences: company name, an address
 * assembled from up to five parts, phone, fax, email, two free-text lines and a logo. Each
 * optional field whose preference is empty has its view set to GONE, so the layout collapses
 * around what is present. Header, background, text and link colours, the menu button and the slide
 * menu are set up the same way as on the other screens: preference values first, with resource
 * strings and bundled images as fallbacks. The order in onCreate matters only in that the views
 * must be looked up after setContentView and before any styling.
 */
package it.nbf.fuddruckerscliente;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileInputStream;

import it.nbf.app.DefaultValues;
import it.nbf.app.MainActivity;
import it.nbf.slidemenu.SlideMenu;

public class ContattiActivity extends MainActivity{

	private Button menuButton;
	private ImageView logoImage;
	private TextView companyNameText;
	private TextView addressText;
	private TextView faxText;
	private TextView phoneText;
	private TextView emailText;
	private TextView titleText;
	private TextView descriptionText1;
	private TextView descriptionText2;

	private Bitmap logoBitmap;	
	private BitmapDrawable logoDrawable;

	SlideMenu slideMenu;
	SharedPreferences preferences;

	private LinearLayout headerLayout;
	private LinearLayout contentLayout;

	@Override
	public void onBackPressed() {
		// super is not called, so the default back handling is replaced by the inherited
		// exitOnDoubleBack.
		exitOnDoubleBack();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contatti_layout);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		menuButton  = (Button) findViewById(R.id.contatti_menuButton);
		logoImage = (ImageView) findViewById(R.id.contatti_imgLogo);
		companyNameText = (TextView) findViewById(R.id.contatti_lblRagsoc);
		phoneText = (TextView) findViewById(R.id.contatti_lblTel);
		faxText = (TextView) findViewById(R.id.contatti_lblFax);
		emailText = (TextView) findViewById(R.id.contatti_lblEmail);
		addressText = (TextView) findViewById(R.id.contatti_lblRecapiti);
		titleText  = (TextView) findViewById(R.id.contatti_txtTitle);
		descriptionText1= (TextView) findViewById(R.id.contatti_lblRiga1);
		descriptionText2= (TextView) findViewById(R.id.contatti_lblRiga2);
		headerLayout = (LinearLayout)  findViewById(R.id.contatti_Header);
		contentLayout = (LinearLayout)  findViewById(R.id.contatti_Layout);

		// An empty company name is still set as the text at the end of onCreate; unlike the other
		// fields, its view is never hidden.
		String ragSoc = preferences.getString("pref_aziendaragsoc","");

		try {
			// A missing TITOLO extra makes getStringExtra return null, so toString() throws and
			// the resource title is used.
			titleText.setText(getIntent().getStringExtra("TITOLO").toString());
		}catch (Exception e){
			titleText.setText(getResources().getString(R.string.title_contatti));
		}

		setLayoutAndTextColors(headerLayout, titleText, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
		setLayoutColor(contentLayout, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse, and
		// nothing here catches it. The resource prefix joined with pref_fc02 must therefore form a
		// valid colour.
		companyNameText.setTextColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02))));
		faxText.setTextColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02))));
		addressText.setTextColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02))));
		descriptionText1.setTextColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02))));
		descriptionText2.setTextColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02))));

		setLayoutColor(contentLayout, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));    	
		setTextViewColor(phoneText, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));   		
		// pref_bc02 colours the links inside these views, separately from the pref_fc02 body text
		// colour above.
		setTextViewLinkColor(descriptionText1, preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));
		setTextViewLinkColor(descriptionText2, preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));
		setTextViewLinkColor(phoneText, preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));
		setTextViewLinkColor(emailText, preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));
		setTextViewLinkColor(faxText, preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));
		
		setButtonColors(menuButton, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_cb06", getResources().getString(R.string.lbl_cb06)));    	

		// A non-empty pref_tb06 shows as the button's text. Only an empty value leads to the icon
		// branch.
		if(!preferences.getString("pref_tb06", "").equals(""))
		{
			menuButton.setText(preferences.getString("pref_tb06", ""));
		}
		else
		{
			try
			{
				FileInputStream iconStream = openFileInput(preferences.getString("pref_menuicon", "ic_menu") );
				logoBitmap=BitmapFactory.decodeStream(iconStream);    		
				iconStream.close();
				
				//MENUBUTTON CUSTOM ICON
				BitmapDrawable menuBitmapDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(logoBitmap, BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu ).getWidth(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu ).getHeight(), true));
				menuButton.setCompoundDrawablesWithIntrinsicBounds(
						tintDrawable(menuBitmapDrawable,
								preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
			}
			catch(Exception e)
			{
				logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu);
				
				//MENUBUTTON DEFAULT ICON
				menuButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), logoBitmap), null, null, null);    

				//MENUBUTTON TINT TO MATCH SELECTED COLOR
				BitmapDrawable menuBitmapDrawable = new BitmapDrawable(getResources(),logoBitmap);
				// Replaces the untinted icon set just above; the tinted copy is the one that
				// stays.
				menuButton.setCompoundDrawablesWithIntrinsicBounds(
						tintDrawable(menuBitmapDrawable,
								preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
			}	    	
		}

		// One try covers the whole menu setup. Any failure hides the button (INVISIBLE, keeping
		// its space) instead of aborting onCreate.
		try
		{    	
			slideMenu=(SlideMenu) findViewById(R.id.contatti_slideMenu);
			
			try{
				// pref_tad03 is seconds as a decimal string, truncated to milliseconds, e.g. "1.5"
				// -> 1500. An empty or non-numeric value falls back to
				// DefaultValues.defaultValue seconds.
				slideMenu.initialize(this,R.menu.activity_menu, this,(int)(Double.parseDouble(preferences.getString("pref_tad03","")) *1000),getString(R.string.lbl_prefcolor)+preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor)+preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
			}catch (Exception e){
				slideMenu.initialize(this,R.menu.activity_menu, this,DefaultValues.defaultValue*1000,getString(R.string.lbl_prefcolor)+preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor)+preferences.getString("pref_cbc03",  getResources().getString(R.string.lbl_cbc03)));
			}

			try{
				// If the pref_menulogo file cannot be read, the bundled logo_menu is used as the
				// menu's logo.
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
					// Colours are read when the button is tapped, not captured during onCreate.
					slideMenu.open(getString(R.string.lbl_prefcolor)+preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor)+preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
				}
			});
		} catch(Exception e)
		{
			menuButton.setVisibility(View.INVISIBLE);
		}

		String companyAddress="";

		// With all four parts A, C, T, P set, the result is "\nA\nC T (P)". When some are set,
		// each present part is added in turn: only T and P give "\n T (P)", with a leading space
		// because the postcode is missing. When none are set the string stays empty.
		if(!preferences.getString("pref_aziendaindirizzo", "").equals("") && !preferences.getString("pref_aziendacap", "").equals("") && !preferences.getString("pref_aziendacitta", "").equals("") && !preferences.getString("pref_aziendaprov", "").equals(""))
		{
			companyAddress+="\n";
			companyAddress+=preferences.getString("pref_aziendaindirizzo", "");
			companyAddress+="\n";
			companyAddress+=preferences.getString("pref_aziendacap", "") + " ";
			companyAddress+=preferences.getString("pref_aziendacitta", "") + " ";
			companyAddress+="("+preferences.getString("pref_aziendaprov", "")+")";
		}
		else
		{
			if( preferences.getString("pref_aziendaindirizzo", "").equals("") && preferences.getString("pref_aziendacap", "").equals("") && preferences.getString("pref_aziendacitta", "").equals("") && preferences.getString("pref_aziendaprov", "").equals(""))
			{
				companyAddress+="";
			}
			else
			{
				companyAddress+="\n";
				if(!preferences.getString("pref_aziendaindirizzo", "").equals(""))
				{
					companyAddress+=preferences.getString("pref_aziendaindirizzo", "");
					companyAddress+="\n";
				}
				if(!preferences.getString("pref_aziendacap", "").equals(""))
				{
					companyAddress+=preferences.getString("pref_aziendacap", "");
				}
				if(!preferences.getString("pref_aziendacitta", "").equals(""))
				{
					companyAddress+=" "+preferences.getString("pref_aziendacitta", "");
				}
				if(!preferences.getString("pref_aziendaprov", "").equals(""))
				{
					companyAddress+=" ("+preferences.getString("pref_aziendaprov", "")+")";
				}
			}
		}

		// The country is appended on its own line even when no address parts exist. For example,
		// country N alone gives "\nN", which is non-empty and keeps the address view visible.
		if(!preferences.getString("pref_aziendanazione", "").equals(""))
		{
			companyAddress+="\n";
			companyAddress+=preferences.getString("pref_aziendanazione", "" );
		}

		// When both numbers are set, each view gets "label number " with a trailing space. When
		// only one is set, the other view is hidden and the remaining one is centred. The fax-only
		// text has no trailing space. With neither set, both views are hidden.
		if(!preferences.getString("pref_aziendatel", "").equals("") && !preferences.getString("pref_aziendafax", "").equals(""))
		{
			String tel="";
			tel+=getResources().getString(R.string.lbl_telcontatti)+" ";
			tel+=preferences.getString("pref_aziendatel", "");
			tel+=" ";
			phoneText.setText(tel);

			String fax="";
			fax+=getResources().getString(R.string.lbl_faxcontatti)+" ";
			fax+=preferences.getString("pref_aziendafax", "");
			fax+=" ";
			faxText.setText(fax);
		}
		else
		{
			if(preferences.getString("pref_aziendatel", "").equals("") && preferences.getString("pref_aziendafax", "").equals("") )
			{
				faxText.setVisibility(View.GONE);
				phoneText.setVisibility(View.GONE);
			}
			else if(!preferences.getString("pref_aziendatel", "").equals(""))
			{
				String tel="";

				tel+="";
				tel+=getResources().getString(R.string.lbl_telcontatti)+" ";
				tel+=preferences.getString("pref_aziendatel", "");
				tel+=" ";
				phoneText.setText(tel);
				phoneText.setGravity(Gravity.CENTER);
				faxText.setVisibility(View.GONE);
			}
			else
			{
				String fax="";
				fax+=getResources().getString(R.string.lbl_faxcontatti)+" ";
				fax+=preferences.getString("pref_aziendafax", "");
				faxText.setText(fax);
				faxText.setGravity(Gravity.CENTER);
				phoneText.setVisibility(View.GONE);
			}
		}

		// An empty email hides its view; otherwise the stored address is shown as is.
		if(!preferences.getString("pref_aziendaemail", "").equals(""))
		{
			String email="";
			email+=preferences.getString("pref_aziendaemail", "");
			emailText.setText(email);
		}else
		{
			emailText.setVisibility(View.GONE);    		
		}

		companyNameText.setText(ragSoc);    	

		// Hidden only when no address part and no country were added.
		if(companyAddress.equals(""))
		{
			addressText.setVisibility(View.GONE);
		}
		else{
			addressText.setText(companyAddress);    			
		}

		// Each free-text line is shown only if its preference is non-empty.
		if(preferences.getString("pref_aziendadescr1", "").equals(""))
		{
			descriptionText1.setVisibility(View.GONE);
		}
		else
		{
			descriptionText1.setText(preferences.getString("pref_aziendadescr1", ""));
		}

		if(preferences.getString("pref_aziendadescr2", "").equals(""))
		{
			descriptionText2.setVisibility(View.GONE);
		}
		else
		{
			descriptionText2.setText(preferences.getString("pref_aziendadescr2", ""));
		}

		connected = false;
		checkNetwork();

		try
		{
			// The company logo comes from the app-private file named by pref_aziendalogo,
			// defaulting to "logo_azienda". If that file cannot be opened or decoded, the bundled
			// logo_contatti image is shown.
			FileInputStream logoStream = openFileInput( preferences.getString("pref_aziendalogo", "logo_azienda"));
			logoBitmap = BitmapFactory.decodeStream(logoStream);
			logoStream.close();
			logoImage.setImageBitmap(logoBitmap) ;    		
		}
		catch(Exception e)
		{
			logoBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.logo_contatti);
			logoImage.setImageBitmap(logoBitmap) ;    		
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The home item opens the slide menu, then the call still falls through to super, whose
		// result is returned.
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

		// Repeats the network check on every resume, refreshing the inherited connected flag.
		checkNetwork();
		if(!connected)
		{
		}
	}
}

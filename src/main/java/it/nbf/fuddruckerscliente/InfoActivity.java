/*
 * Shows an information screen whose colours, texts, images and slide-out menu all come from the
 * default shared preferences, with a bundled resource as the fallback at each step. onCreate binds
 * the views and applies the header, content and button colours. It then builds the menu button's
 * label or icon, initialises and populates the SlideMenu, and finally loads the logo and the two
 * description texts. Images are read from app-private files named by preferences, and any failure
 * to open or decode one falls back to the matching drawable. The action-bar home item opens the
 * slide menu with the same colours used at setup, and onResume rechecks the network.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nbf.app.DefaultValues;
import it.nbf.slidemenu.SlideMenu;
import java.io.FileInputStream;

public class InfoActivity extends it.nbf.app.MainActivity
{
	SharedPreferences preferences;
	private Button menuButton;
	/**
	 * Reused for the decoded menu icon and then for the info logo, so after onCreate it holds the
	 * logo bitmap.
	 */
	private Bitmap bitmap;
	SlideMenu slideMenu;
	private ImageView logoImage;
	private TextView descrText;
	private TextView titleText;
	private TextView emailText;
	private LinearLayout headerLayout;
	private LinearLayout contentLayout;
	private BitmapDrawable menuLogoDrawable;

	@Override
    public void onBackPressed()
    {
		// Back presses go through the inherited double-back handling instead of closing the screen
		// on the first press.
		exitOnDoubleBack();
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(InfoActivity.this);
        menuButton = (Button)findViewById(R.id.info_menuButton);
        logoImage = (ImageView)findViewById(R.id.info_imgLogo);
        descrText = (TextView)findViewById(R.id.info_lblDescr);
        emailText = (TextView)findViewById(R.id.info_lblEmail);
        titleText = (TextView)findViewById(R.id.info_txtTitle);
        
        // These are initial texts only: the title may be replaced by the intent extra, and both
        // labels by the info preferences later in onCreate.
        descrText.setText(getResources().getString(R.string.lbl_info_descr));
        emailText.setText(getResources().getString(R.string.lbl_info_email));
        titleText.setText(getResources().getString(R.string.title_info));
        headerLayout = (LinearLayout)this.findViewById(R.id.info_Header);
        contentLayout =(LinearLayout)this.findViewById(R.id.info_Layout);
        
        // getStringExtra returns null when TITOLO is absent, so toString throws and the catch
        // restores the bundled title.
        try{ titleText.setText(getIntent().getStringExtra("TITOLO").toString()); }catch(Exception ex){ titleText.setText(getResources().getString(R.string.title_info)); }
        
    	// Each colour comes from its preference key and defaults to the bundled string of the
    	// matching lbl_ name; the header and title share pref_c01 and pref_fc01.
    	setLayoutAndTextColors(headerLayout, titleText, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
        setLayoutColor(contentLayout, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));
        setTextViewColor(descrText, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
        setTextViewColor(emailText, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
        setTextViewLinkColor(emailText, preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));
        setButtonColors(menuButton, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_cb06", getResources().getString(R.string.lbl_cb06)));
        
        // A non-empty pref_tb06 turns the menu button into a text button; only when it is empty is
        // an icon drawn on the button's left.
        if(!preferences.getString("pref_tb06", "").equals("")) { menuButton.setText(preferences.getString("pref_tb06", "")); }
        else
        {
        	try
            {
    			FileInputStream iconStream = openFileInput(preferences.getString("pref_menuicon", "ic_menu"));
    			bitmap = BitmapFactory.decodeStream(iconStream);
    			iconStream.close();
    			// The stored icon is scaled to the pixel size of the bundled ic_menu, so a 200x200
    			// file shown where ic_menu is 48x48 ends up 48x48, and is then tinted with
    			// pref_cb06.
    			BitmapDrawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu).getWidth(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu).getHeight(), true));
    			menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(drawable, preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
            }
            catch (Exception ex)
            {
                // A missing or undecodable icon file, or a failed scale, falls back to the bundled
                // ic_menu with the same tint.
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu);
                menuButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), bitmap), null, null, null);
				BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
				menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(drawable, preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
            }
        }

        // Any failure while finding, initialising or populating the slide menu is caught below and
        // hides the menu button.
        try
        {
        	slideMenu = (SlideMenu)findViewById(R.id.info_slideMenu);
            try
            {
            	// pref_tad03 holds seconds as a decimal string and is converted to milliseconds,
            	// so "0.5" becomes 500; a value that fails to parse falls through to
            	// DefaultValues.defaultValue times 1000. Both colours are the lbl_prefcolor string
            	// followed by the stored colour.
            	slideMenu.initialize(this, R.menu.activity_menu, this, (int)(Double.parseDouble(preferences.getString("pref_tad03", "")) * 1000), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
            }
            catch (Exception ex)
            {
            	slideMenu.initialize(this, R.menu.activity_menu, this, DefaultValues.defaultValue * 1000, getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
            }
            try
            {
            	// The menu header logo is read from the private file named by pref_menulogo; on
            	// any failure the bundled logo_menu is used instead.
            	FileInputStream logoStream = openFileInput(preferences.getString("pref_menulogo", ""));
            	Bitmap bitmap = BitmapFactory.decodeStream(logoStream);
            	logoStream.close();
            	menuLogoDrawable = new BitmapDrawable(getResources(), bitmap);
            }
            catch (Exception ex)
            { menuLogoDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.logo_menu)); }
            
            // This relies on menuLogoDrawable having been set by the block above, and only its
            // bitmap is passed on.
            populateMenu(slideMenu, getString(R.string.lbl_prefcolor) + preferences.getString("pref_c03", getResources().getString(R.string.lbl_c03)), menuLogoDrawable.getBitmap());
            // The listener is installed only after the menu is populated, so a failed setup never
            // leaves a clickable button.
            menuButton.setOnClickListener(new InfoMenuClickListener(this));
        }
        catch(Exception ex){ menuButton.setVisibility(View.INVISIBLE); }
        
        // The inherited connected flag is cleared before checkNetwork, the same check that
        // onResume repeats each time the screen returns.
        connected = false;
        checkNetwork();
        try
        {
            // Loads the info logo from the private file named by pref_infologo (default "logo"),
            // falling back to the bundled logo drawable.
            FileInputStream logoStream = openFileInput(preferences.getString("pref_infologo", "logo"));
            bitmap = BitmapFactory.decodeStream(logoStream);
            logoStream.close();
            logoImage.setImageBitmap(bitmap);
        }
        catch (Exception ex)
        {
        	bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            logoImage.setImageBitmap(bitmap);
        }
        
        // An empty or missing pref_infodescr1 keeps the bundled description, otherwise the stored
        // text overrides it; pref_infodescr2 does the same for the email label.
        if(preferences.getString("pref_infodescr1", "").equals("")){ descrText.setText(getString(R.string.lbl_info_descr)); }
        else{ descrText.setText(preferences.getString("pref_infodescr1", getString(R.string.lbl_info_descr))); }
        if(preferences.getString("pref_infodescr2", "").equals("")){ emailText.setText(getString(R.string.lbl_info_email)); }
        else{ emailText.setText(preferences.getString("pref_infodescr2", getString(R.string.lbl_info_email))); }
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// The home item opens the slide menu with the same colour pair given to
				// initialize. The event is then still passed to the superclass, whose result is
				// returned.
				slideMenu.open(getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Connectivity is rechecked whenever the activity comes back to the foreground.
		checkNetwork();
		if(!connected){ }
	}
}

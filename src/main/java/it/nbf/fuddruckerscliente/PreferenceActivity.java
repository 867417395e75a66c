/*
 * Shows a themed login screen. onCreate colors the header, labels and buttons from stored
 * preference colors, with string resources as defaults. It tints the login, logout and menu icons,
 * prefills the login and password fields from SharedPreferences and sets up the slide menu. The
 * save and exit buttons hand control to LoginButtonClickListener and LogoutClickListener, and the
 * menu button to PreferenceMenuClickListener, each given this activity. The Home action reopens
 * the slide menu with the same stored colors, a touch that no view handles hides the keyboard, and
 * back goes through exitOnDoubleBack. deleteRecursive is a standalone static helper that removes a
 * file tree.
 */
package it.nbf.fuddruckerscliente;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nbf.app.DefaultValues;
import it.nbf.app.MainActivity;
import it.nbf.slidemenu.SlideMenu;

import java.io.File;
import java.io.FileInputStream;

/**
 *
 * Activity della schermata delle preferenze con login e password.
 *
 *
 */
public class PreferenceActivity extends MainActivity{
	
	TextView errorsText;
	EditText loginInput; 
    EditText passwordInput;
    private Button menuButton;
	SharedPreferences preferences;	
	private LinearLayout layout, header;
	private TextView titleText;
	private TextView loginLabel, passwordLabel;
	private Button exitButton, saveButton;
	private BitmapDrawable logoDrawable;
	private Bitmap bitmap;
	/**
	 * Read from pref_firstconnect in onCreate; stays empty when the key is absent.
	 */
	private String firstConnect = "";
	SlideMenu slideMenu;
	
	 /**
	  * Deletes depth first: each child is removed, recursively, before its parent, since
	  * File.delete refuses a non-empty directory. It returns false at the first child that cannot
	  * be deleted, so entries already removed stay gone and the rest stay in place; for a plain
	  * file it just returns the result of delete.
	  */
	 public static boolean deleteRecursive(File directory)
	 {
        if (directory != null && directory.isDirectory())
        {
            String[] children = directory.list();
            for (int i = 0; i < children.length; i++)
            {
                if (!deleteRecursive(new File(directory, children[i])))
                    return false;
            }
        }
        return directory.delete();
	 }
	
	@Override
	public void onBackPressed()
	{
		exitOnDoubleBack();
	}
	
	 @Override
	 public void onCreate(Bundle savedInstanceState)
	 {	
		 super.onCreate(savedInstanceState);		 
		 setContentView(R.layout.pref_layout);
		 
		 checkNetwork();
		 
		 preferences = PreferenceManager.getDefaultSharedPreferences(this);
		 
		 exitButton = (Button) findViewById(R.id.pref_btnEsci);
		 saveButton = (Button) findViewById(R.id.pref_btnSave);
		 loginLabel = (TextView) findViewById(R.id.pref_lblLogin);
		 passwordLabel = (TextView) findViewById(R.id.pref_lblPwd);
		 errorsText = (TextView) findViewById( R.id.pref_txtErrors);
		 loginInput = (EditText) findViewById(R.id.pref_txtLogin);
		 passwordInput = (EditText) findViewById(R.id.pref_txtPwd);
		 titleText = (TextView) findViewById(R.id.pref_txtTitle);
		 firstConnect = preferences.getString("pref_firstconnect" , "");
		 
		 layout = (LinearLayout) findViewById(R.id.pref_Layout);
		 header = (LinearLayout) findViewById(R.id.pref_Header);
		 menuButton = (Button) findViewById(R.id.pref_menuButton);
		
		 try
		 {
			 // getStringExtra gives null when TITOLO is missing, so equals throws and the catch
			 // sets the default title; an empty TITOLO also gets the default.
			 if (!getIntent().getStringExtra("TITOLO").equals(""))
				 titleText.setText(getIntent().getStringExtra("TITOLO"));				
			 else
			 	titleText.setText(getResources().getString(R.string.title_preference));
		 }
		 catch (Exception e)
		 {
			titleText.setText(getResources().getString(R.string.title_preference));
		 }
		 
		 // Each color is read by preference key with a string resource as default: pref_c01 and
		 // pref_fc01 for the header and title, pref_c02 for the body, and pref_fc02 for the labels
		 // and the error text.
		 setLayoutAndTextColors(header, titleText,preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
 
		 setLayoutColor(layout,preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));
		 
		 setTextViewColor(loginLabel,preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
		 setTextViewColor(passwordLabel,preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
		 setTextViewColor(errorsText,preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
				 
		 // Save and exit both get the body color pref_c02 with pref_bc02, while the menu button
		 // below gets the header color pref_c01 with pref_cb06.
		 setButtonLinkColors(saveButton,preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)), preferences.getString("pref_bc02",getResources().getString(R.string.lbl_bc02)));
		 setButtonLinkColors(exitButton,preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)), preferences.getString("pref_bc02",getResources().getString(R.string.lbl_bc02)));
		 
		 setButtonColors(menuButton,preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_cb06",getResources().getString(R.string.lbl_cb06)));
		 
		 try
		 {
			// The plain icon is set first and then replaced by a tinted one built from the same
			// bitmap, so if tinting throws, the button keeps the plain icon and the screen still
			// loads.
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_login);			
			Drawable iconeMenu = new BitmapDrawable(getResources(), bitmap);
			saveButton.setCompoundDrawablesWithIntrinsicBounds(iconeMenu,null, null,null);
				
			BitmapDrawable tintedIcon = new BitmapDrawable(getResources(), bitmap);
			saveButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(tintedIcon, preferences.getString("pref_bc02" , this.getString(R.string.lbl_bc02))), null , null, null);
		 }
		 catch (Exception e)
		 {
			 
		 }
		 
		 try
		 {
			// Same two-step icon setup as the save button, using the logout image.
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_logout);			
			Drawable iconeMenu = new BitmapDrawable(getResources(), bitmap);
			exitButton.setCompoundDrawablesWithIntrinsicBounds(iconeMenu,null, null,null);
				
			BitmapDrawable tintedIcon = new BitmapDrawable(getResources(), bitmap);
			exitButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(tintedIcon, preferences.getString("pref_bc02" , this.getString(R.string.lbl_bc02))), null , null, null);
		 }
		 catch (Exception e)
		 {
			 
		 }
		 
		 
		// A non-empty pref_tb06 puts text on the menu button instead of an icon; an icon is loaded
		// only when it is empty.
		if (!(preferences.getString("pref_tb06", "").equals("")))
			menuButton.setText(preferences.getString("pref_tb06", ""));
		else
		{
			try
			 {
				// The icon is read from the app's private files under the name stored in
				// pref_menuicon, default "ic_menu"; if that file is missing or cannot be decoded,
				// the catch uses the bundled ic_menu drawable, tinted the same way.
				FileInputStream is = openFileInput(preferences.getString("pref_menuicon" , "ic_menu"));				
				bitmap = BitmapFactory.decodeStream(is);				
				is.close();
				
				// The stored bitmap is scaled to the width and height of the bundled ic_menu, so
				// an image of any size, e.g. 512x512, shows at the default icon size.
				int scaledWidth = BitmapFactory.decodeResource(getResources(),R.drawable.ic_menu).getWidth();
				int scaledHeight = BitmapFactory.decodeResource(getResources(),R.drawable.ic_menu).getHeight();
	
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
				BitmapDrawable iconeMenu = new BitmapDrawable(getResources(), scaledBitmap);
								
				Drawable tintedIcon = tintDrawable(iconeMenu, preferences.getString("pref_cb06" , this.getString(R.string.lbl_cb06)));
				menuButton.setCompoundDrawablesWithIntrinsicBounds(tintedIcon, null , null, null);					
			 }
			 catch (Exception e)
			 {
				bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_menu);			
				Drawable iconeMenu = new BitmapDrawable(getResources(), bitmap);
				menuButton.setCompoundDrawablesWithIntrinsicBounds(iconeMenu,null, null,null);
					
				BitmapDrawable tintedIcon = new BitmapDrawable(getResources(), bitmap);
				menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(tintedIcon, preferences.getString("pref_cb06" , this.getString(R.string.lbl_cb06))), null , null, null);
			 }
		}
		
		 /** Precompila le due input box con login e password *
		  */
		 loginInput.setText(preferences.getString("pref_login",""));	
		 // The password comes from pref_password, or from pref_pwd when that key is absent, and
		 // otherwise is empty.
		 passwordInput.setText(preferences.getString("pref_password", preferences.getString("pref_pwd","")));	
		 
		 try
		 {
			 // Setting the selection to the text length puts the cursor after any prefilled text.
			 loginInput.setSelection(loginInput.getText().toString().length());
			 passwordInput.setSelection(passwordInput.getText().toString().length());
		 }
		 catch (Exception e)
		 {

		 }
		 
		 saveButton.setText(getResources().getString(R.string.lbl_applica));			 
		
		try
		{
			// Everything in this block needs the slide menu; any exception, such as a failed cast
			// or initialize, makes the menu button invisible and leaves it without a click
			// listener.
			slideMenu = (SlideMenu)findViewById(R.id.pref_slideMenu );
			try
			{
				// pref_tad03 holds seconds as a decimal string, e.g. "0.5" becomes 500 ms. An
				// empty or unparsable value throws, and the catch uses
				// DefaultValues.defaultValue seconds times 1000.
				slideMenu.initialize( this, R.menu.activity_menu, this,(int)(Double.parseDouble(preferences.getString("pref_tad03", "")) * 1000), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
			}
			catch (Exception e)
			{
				slideMenu.initialize( this, R.menu.activity_menu, this, DefaultValues.defaultValue.intValue() * 1000, getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
			}
			
			try
			{
				// The menu logo is read from the private file named in pref_menulogo; when that
				// file cannot be read, the bundled logo_menu is used, so logoDrawable is set
				// either way before populateMenu.
				FileInputStream is = openFileInput(preferences.getString("pref_menulogo" , ""));				
				Bitmap bitmapLogo = BitmapFactory.decodeStream(is);
				is.close();
				logoDrawable =  new BitmapDrawable(getResources(), bitmapLogo);
			}
			catch (Exception e)
			{
				logoDrawable =  new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.logo_menu));
			}
			
			// Colors passed to the slide menu are the lbl_prefcolor string followed by the stored
			// value: pref_c03 here, pref_cc03 and pref_cbc03 in initialize.
			populateMenu(slideMenu, getString(R.string.lbl_prefcolor) + preferences.getString("pref_c03", getResources().getString(R.string.lbl_c03)), logoDrawable.getBitmap());

			 menuButton.setOnClickListener(new PreferenceMenuClickListener(this));
		}
		catch (Exception e)
		{
			menuButton.setVisibility(View.INVISIBLE);
		} 
		 
		/** Gestisce il click sul pulsante Esci
		  */ 
		exitButton.setOnClickListener(new LogoutClickListener(this));
		
		/** Gestisce il click sul pulsante Salva
		 */
		saveButton.setOnClickListener(new LoginButtonClickListener(this));				
	}	

	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	     switch (item.getItemId()) {
	         // Respond to the action bar's Up/Home button
	         case android.R.id.home:
	        	 // Opens the slide menu with the same pref_cc03 and pref_cbc03 colors used in
	        	 // initialize.
	        	 slideMenu.open(getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));		             		        	 
	        	 break;
	     }
	     // Every item, Home included, is still passed to super, and its result is returned.
	     return super.onOptionsItemSelected(item);
	 }
	 
	 @Override
	 public boolean onTouchEvent(MotionEvent event) 
	{
		// Runs only for touches that no child view handled; hiding the keyboard and returning true
		// marks such taps on empty space as consumed.
		hideKeyboard();
	    return true;
	}
	 
 
}

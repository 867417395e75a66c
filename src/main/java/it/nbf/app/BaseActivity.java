/*
 * Base activity that subclasses extend for shared screen behaviour: view colouring, building the
 * slide menu, routing menu choices to other screens, and a double-press exit. Each colour helper
 * appends a colour key to the lbl_prefcolor resource and falls back to a fixed resource key when
 * parsing fails. populateSlideMenu reads the menu file through loadMenuItems and readFileContents,
 * refreshes the network flag, and turns each visible entry into a MenuItem with an icon and
 * preference-based colours. navigateTo, the MenuItemListener callback, builds an explicit intent
 * from the chosen action code, reading prefs, which this class assigns only in populateSlideMenu.
 */
package it.nbf.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.nbf.slidemenu.MenuItem;
import it.nbf.slidemenu.MenuItemListener;
import it.nbf.slidemenu.SlideMenu;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Implements MenuItemListener so a SlideMenu item can call navigateTo on the activity that
 * populated it; every helper here is inherited by concrete screens.
 */
public class BaseActivity extends FragmentActivity implements MenuItemListener {
	
	/**
	 * Holds the result of the last updateNetworkState call; it stays false until that method first
	 * runs.
	 */
	protected boolean online = false;
	/**
	 * Default shared preferences, assigned by populateSlideMenu and read by navigateTo for the PDV
	 * and PDVPERS targets.
	 */
	protected SharedPreferences prefs;
	/**
	 * Static, so the back-press window is shared by every instance and subclass; starting at 0
	 * means the first press always falls into the toast branch.
	 */
	private static long lastBackPressTime = 0;
	
	/**
	 * A connection that is still being set up already counts as online; getActiveNetworkInfo
	 * returns null when no network is active, which leaves the flag false.
	 */
	protected void updateNetworkState() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		// Resetting first keeps an earlier true from surviving when the network has since gone
		// away.
		online = false;
		if (ni != null && ni.isConnectedOrConnecting())
			online = true;		
	}
	
	/**
	 * Color.parseColor throws IllegalArgumentException on text it cannot parse, so a bad or null
	 * key (which concatenates as the text null) lands in the catch and the layout gets the lbl_c02
	 * default instead.
	 */
	public void setLayoutColor(LinearLayout layout, String colorKey) {
		try {
			layout.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor)+colorKey));
		} catch (Exception e) {
			layout.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor)+getString(R.string.lbl_c02)));
		}
	}
	
	/**
	 * Same parse-or-fallback rule as setLayoutColor, for a RelativeLayout, again falling back to
	 * lbl_c02.
	 */
	public void setRelativeLayoutColor(RelativeLayout layout, String colorKey) {
		try {
			layout.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor)+colorKey));
		} catch (Exception e) {
			layout.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor)+getString(R.string.lbl_c02)));
		}
	}
	
	/**
	 * Background and text colour are parsed in separate try blocks, so a bad background key falls
	 * back to lbl_c01 while a valid text key is still applied, and the reverse.
	 */
	public void setButtonColors(Button button, String colorKey, String txtcolorKey) {
		try {
			button.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor)+colorKey));
		} catch (Exception e) {
			button.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor)+getString(R.string.lbl_c01)));			
		}
		try {
			button.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor)+txtcolorKey));
		} catch (Exception e) {
			button.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor)+getString(R.string.lbl_fc01)));			
		}
	}
	
	/**
	 * Unlike setButtonColors the fallbacks are lbl_c02 for the background and lbl_bc02 for text,
	 * and the link colour reuses txtcolorKey, so text and links always share one colour.
	 */
	public void setButtonColorsWithLink(Button button, String colorKey, String txtcolorKey) {
		try {
			button.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor)+colorKey));
		} catch (Exception e) {
			button.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor)+getString(R.string.lbl_c02)));			
		}
		try {
			button.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor)+txtcolorKey));
		} catch (Exception e) {
			button.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor)+getString(R.string.lbl_bc02)));			
		}
		try {
			button.setLinkTextColor(Color.parseColor(getString(R.string.lbl_prefcolor)+txtcolorKey));
		} catch (Exception e) {
			button.setLinkTextColor(Color.parseColor(getString(R.string.lbl_prefcolor)+getString(R.string.lbl_bc02)));			
		}
	}
	
	/**
	 * One try covers all three calls: if txtcolorKey fails after both backgrounds were set, the
	 * catch resets everything, so a valid layoutColorKey with a bad text key still ends as lbl_c01
	 * on both views.
	 */
	public void setLayoutAndTextColors(LinearLayout layout, TextView tv, String layoutColorKey, String txtcolorKey) {
		try {
			layout.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor)+layoutColorKey));
			tv.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor)+layoutColorKey));
			tv.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor)+txtcolorKey));
		} catch (Exception e) {
			layout.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor)+getString(R.string.lbl_c01)));
			tv.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor)+getString(R.string.lbl_c01)));
			tv.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor)+getString(R.string.lbl_fc01)));			
		}
	}
	
	/**
	 * The filter is set on the drawable passed in, which is also the value returned; SRC_ATOP
	 * paints the colour over the drawable's own pixels and keeps its transparency.
	 */
	public Drawable applyColorFilter(Drawable drawable, String colorKey) {
		try {
			drawable.setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor)+colorKey), PorterDuff.Mode.SRC_ATOP);
		} catch (Exception e) {
			drawable.setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor)+getString(R.string.lbl_bc02)), PorterDuff.Mode.SRC_ATOP);			
		}	
		return drawable;
	}
	
	/**
	 * Sets the text colour, with lbl_fc02 as the default when the key cannot be parsed.
	 */
	public void setTextViewColor(TextView txt, String colorKey) {
		try {
			txt.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor)+colorKey));
		} catch (Exception e) {
			txt.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor)+getString(R.string.lbl_fc02)));
		}
	}
	
	/**
	 * Same as setTextViewColor but for link text, with the same lbl_fc02 default.
	 */
	public void setTextLinkColor(TextView txt, String colorKey) {
		try {
			txt.setLinkTextColor(Color.parseColor(getString(R.string.lbl_prefcolor)+colorKey));
		} catch (Exception e) {
			txt.setLinkTextColor(Color.parseColor(getString(R.string.lbl_prefcolor)+getString(R.string.lbl_fc02)));
		}
	}
	
	/**
	 * Any exception escaping the per-entry handling is swallowed by the outer catch, so the menu
	 * can end up with only the items added before the failure.
	 */
	public void populateSlideMenu(SlideMenu slidemenu, String headerTitle, Bitmap headerBitmap) {			
		try {
			Drawable icon = null;
			List<MenuEntry> menuEntryList = new LinkedList<MenuEntry>();
			// Header and clearing happen before the file is read, so a failure while loading still
			// leaves the new header over an empty list.
			slidemenu.setHeader(headerTitle, headerBitmap);
			slidemenu.clearItems();	
			
			// Reads the entries from the app-private file named menu_data; loadMenuItems returns
			// an empty list when the file is missing or empty.
			menuEntryList = loadMenuItems("menu_data");
			// prefs is set here, and navigateTo reads it later for the PDV and PDVPERS branches.
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			
			// The flag is refreshed just before filtering so the online-only test below uses the
			// current connection state.
			updateNetworkState();
			
			// i indexes the full list, hidden entries included, so item ids can skip numbers: with
			// three entries where the second is online-only and the device is offline, the ids are
			// 0 and 2.
			for (int i=0; i<menuEntryList.size(); i++) {
    			// online-only entries ("S") are shown only when a connection is available
    			if (online || (!online && !menuEntryList.get(i).getOnlineOnly().equals("S"))) {					
    				MenuItem menuItem = new MenuItem();
    				icon = null;					
    				try {						
    					String imgfile = "";
					    imgfile = menuEntryList.get(i).getIcon();
						// openFileInput looks up the icon name as a file in app-private storage
						// and throws when no such file exists, which sends the entry to the
						// action-based fallback in the catch below.
						Bitmap bm = BitmapFactory.decodeStream(openFileInput(imgfile));
						// decodeStream yields a Bitmap, or null when the data cannot be decoded,
						// and the drawable is built from whatever it returned.
						icon = new BitmapDrawable(getResources(), bm);	
						if (icon == null) {
							if (menuEntryList.get(i).getAction().toUpperCase().equals("HOME"))
								icon = getResources().getDrawable(R.drawable.ic_menu_home);
							else if (menuEntryList.get(i).getAction().toUpperCase().equals("CARD"))
								icon = getResources().getDrawable(R.drawable.ic_menu_card);
							else if (menuEntryList.get(i).getAction().toUpperCase().equals("GAME"))
								icon = getResources().getDrawable(R.drawable.ic_menu_game);
							else if (menuEntryList.get(i).getAction().toUpperCase().equals("PDVLIST"))
								icon = getResources().getDrawable(R.drawable.ic_menu_pdvlist);
							else if (menuEntryList.get(i).getAction().toUpperCase().equals("PDV"))
								icon = getResources().getDrawable(R.drawable.ic_menu_pdv);	
							else if (menuEntryList.get(i).getAction().toUpperCase().equals("PDVLISTPERS"))
								icon = getResources().getDrawable(R.drawable.ic_menu_pdvlistpers);
							else if (menuEntryList.get(i).getAction().toUpperCase().equals("PDVPERS"))
								icon = getResources().getDrawable(R.drawable.ic_menu_pdvpers);	
							else if (menuEntryList.get(i).getAction().toUpperCase().equals("MAP"))
								icon = getResources().getDrawable(R.drawable.ic_menu_map);								
							else if (menuEntryList.get(i).getAction().toUpperCase().equals("MAPPERS"))
								icon = getResources().getDrawable(R.drawable.ic_menu_mappers);								
							else if (menuEntryList.get(i).getAction().toUpperCase().equals("MOVLIST"))
								icon = getResources().getDrawable(R.drawable.ic_menu_movlist);								
							else if (menuEntryList.get(i).getAction().toUpperCase().equals("CONTACTS"))
								icon = getResources().getDrawable(R.drawable.ic_menu_contatti);	
							else if (menuEntryList.get(i).getAction().toUpperCase().equals("PROFILE"))
								icon = getResources().getDrawable(R.drawable.ic_menu_profilo);									
							else if (menuEntryList.get(i).getAction().toUpperCase().equals("INVITEFRIEND"))
								icon = getResources().getDrawable(R.drawable.ic_menu_invitaamico);									
							else if (menuEntryList.get(i).getAction().toUpperCase().equals("SETTINGS"))
								icon = getResources().getDrawable(R.drawable.ic_menu_impostazioni);								
							else if (menuEntryList.get(i).getAction().toUpperCase().equals("CREDITS"))
								icon = getResources().getDrawable(R.drawable.ic_menu_info);								
							else if (menuEntryList.get(i).getAction().toUpperCase().equals("CATALOG"))
								icon = getResources().getDrawable(R.drawable.ic_menu_catalog);								
							else if (menuEntryList.get(i).getAction().toUpperCase().equals("COUPONLIST"))
								icon = getResources().getDrawable(R.drawable.ic_menu_couponlist);
							else if (menuEntryList.get(i).getAction().toUpperCase().equals("REFERENZELIST"))
								icon = getResources().getDrawable(R.drawable.ic_menu_referenzelist);
							else if (menuEntryList.get(i).getAction().toUpperCase().equals("NEWSLIST"))
								icon = getResources().getDrawable(R.drawable.ic_menu_newslist);
							else if (menuEntryList.get(i).getAction().toUpperCase().equals("PREMIOLIST"))
								icon = getResources().getDrawable(R.drawable.ic_menu_premiolist);							
						}	
					} catch (Exception e) {
						// Maps the action code, upper-cased so matching ignores case, to a bundled
						// drawable; an action with no match leaves icon null and the item is still
						// added without an icon.
						try {
							// If getAction returns null, toUpperCase throws here and the inner
							// catch skips this entry entirely.
							if (menuEntryList.get(i).getAction().toUpperCase().equals("HOME")) {
								icon = getResources().getDrawable(R.drawable.ic_menu_home);
							} else if (menuEntryList.get(i).getAction().toUpperCase().equals("CARD")) {
								icon = getResources().getDrawable(R.drawable.ic_menu_card);
							} else if (menuEntryList.get(i).getAction().toUpperCase().equals("GAME")) {
								icon = getResources().getDrawable(R.drawable.ic_menu_game);
							} else if (menuEntryList.get(i).getAction().toUpperCase().equals("PDVLIST")) {
								icon = getResources().getDrawable(R.drawable.ic_menu_pdvlist);
							} else if (menuEntryList.get(i).getAction().toUpperCase().equals("PDV")) {
								icon = getResources().getDrawable(R.drawable.ic_menu_pdv);	
							} else if (menuEntryList.get(i).getAction().toUpperCase().equals("PDVLISTPERS")) {
								icon = getResources().getDrawable(R.drawable.ic_menu_pdvlistpers);
							} else if (menuEntryList.get(i).getAction().toUpperCase().equals("PDVPERS")) {
								icon = getResources().getDrawable(R.drawable.ic_menu_pdvpers);	
							} else if (menuEntryList.get(i).getAction().toUpperCase().equals("MAP")) {
								icon = getResources().getDrawable(R.drawable.ic_menu_map);								
							} else if (menuEntryList.get(i).getAction().toUpperCase().equals("MAPPERS")) {
								icon = getResources().getDrawable(R.drawable.ic_menu_mappers);								
							} else if (menuEntryList.get(i).getAction().toUpperCase().equals("MOVLIST")) {
								icon = getResources().getDrawable(R.drawable.ic_menu_movlist);								
							} else if (menuEntryList.get(i).getAction().toUpperCase().equals("CONTACTS")) {
								icon = getResources().getDrawable(R.drawable.ic_menu_contatti);
							} else if (menuEntryList.get(i).getAction().toUpperCase().equals("PROFILE")) {
								icon = getResources().getDrawable(R.drawable.ic_menu_profilo);									
							} else if (menuEntryList.get(i).getAction().toUpperCase().equals("INVITEFRIEND")) {
								icon = getResources().getDrawable(R.drawable.ic_menu_invitaamico);									
							} else if (menuEntryList.get(i).getAction().toUpperCase().equals("SETTINGS")) {
								icon = getResources().getDrawable(R.drawable.ic_menu_impostazioni);								
							} else if (menuEntryList.get(i).getAction().toUpperCase().equals("CREDITS")) {
								icon = getResources().getDrawable(R.drawable.ic_menu_info);								
							} else if (menuEntryList.get(i).getAction().toUpperCase().equals("CATALOG")) {
								icon = getResources().getDrawable(R.drawable.ic_menu_catalog);								
							} else if (menuEntryList.get(i).getAction().toUpperCase().equals("COUPONLIST")) {
								icon = getResources().getDrawable(R.drawable.ic_menu_couponlist);
							} else if (menuEntryList.get(i).getAction().toUpperCase().equals("REFERENZELIST")) {
								icon = getResources().getDrawable(R.drawable.ic_menu_referenzelist);
							} else if (menuEntryList.get(i).getAction().toUpperCase().equals("NEWSLIST")) {
								icon = getResources().getDrawable(R.drawable.ic_menu_newslist);
							} else if (menuEntryList.get(i).getAction().toUpperCase().equals("PREMIOLIST")) {
								icon = getResources().getDrawable(R.drawable.ic_menu_premiolist);	
							}
						} catch (Exception ex) {
							// skip the entry whose icon cannot be resolved
							continue;
						}
					}					
					// A failure while filling or adding this item drops only this item, and the
					// loop goes on with the next entry.
					try {
						// The id is the entry's position in the loaded list, not a count of the
						// items shown.
						menuItem.id = i;
						menuItem.icon = icon;
						// Each of the four colours is the lbl_prefcolor prefix plus a stored
						// preference value, defaulting to the matching resource when the
						// preference has never been saved.
						menuItem.backgroundColor = getString(R.string.lbl_prefcolor)+prefs.getString("pref_c03", getResources().getString(R.string.lbl_c03));
						menuItem.highlightBackgroundColor = getString(R.string.lbl_prefcolor)+prefs.getString("pref_cc03", getResources().getString(R.string.lbl_cc03));
						menuItem.textColor = getString(R.string.lbl_prefcolor)+prefs.getString("pref_fc03", getResources().getString(R.string.lbl_fc03));
						menuItem.highlightTextColor = getString(R.string.lbl_prefcolor)+prefs.getString("pref_cfc03", getResources().getString(R.string.lbl_cfc03));
						// caption and label both take the entry's label, and name takes its
						// section title.
						menuItem.caption = menuEntryList.get(i).getLabel();
	    				menuItem.action = menuEntryList.get(i).getAction();
	    				menuItem.sectionCode = menuEntryList.get(i).getSectionCode();
	    				menuItem.name = menuEntryList.get(i).getSectionTitle();
	    				menuItem.label = menuEntryList.get(i).getLabel();
	    				menuItem.title = menuEntryList.get(i).getTitle();
	    				// The six free parameters are copied as they are; navigateTo chooses which
	    				// of them each target screen receives.
	    				menuItem.param1 = menuEntryList.get(i).getParam1();
	    				menuItem.param2 = menuEntryList.get(i).getParam2();
	    				menuItem.param3 = menuEntryList.get(i).getParam3();
	    				menuItem.param4 = menuEntryList.get(i).getParam4(); 
	    				menuItem.param5 = menuEntryList.get(i).getParam5();
	    				menuItem.param6 = menuEntryList.get(i).getParam6();
	    				menuItem.type = menuEntryList.get(i).getType();
	    				
	    				// Items are added in file order, so the menu keeps the order of the
	    				// entries in menu_data.
	    				slidemenu.addItem(menuItem);
					} catch (Exception e) {}
    			}
			}
		} catch (Exception ex) {}	
	}
	
	/**
	 * Gets the fields of the chosen MenuItem; destAction picks the target activity and only the
	 * parameters that target needs are copied into the extras.
	 */
	@Override
	public void navigateTo(int id, String destAction, String sectionCode, String sectionTitle, String label, String destTitle, String param1, String param2, String param3, String param4, String param5, String param6, String currentAction) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// When the chosen action is the one this screen was opened for, nothing happens, so
		// picking the current screen neither restarts nor finishes it.
		if (!destAction.equals(currentAction)) {
		if (destAction.equals("HOME")) {		
			// Each target class name is the application package name plus a fixed activity name.
			intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".HomeActivity");
			// HOME, GAME and PDVLIST pass all six parameters as PARAM01 to PARAM06.
			intent.putExtra("PARAM01", param1);
			intent.putExtra("PARAM02", param2);
			intent.putExtra("PARAM03", param3);				
			intent.putExtra("PARAM04", param4);	
			intent.putExtra("PARAM05", param5);
			intent.putExtra("PARAM06", param6);
		} else if (destAction.equals("CARD")) {
			intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".CardDetailActivity");
			// CARD passes only the fourth parameter.
			intent.putExtra("PARAM04", param4);
		} else if (destAction.equals("GAME")) {
			intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".GameActivity");
			intent.putExtra("PARAM01", param1);
			intent.putExtra("PARAM02", param2);
			intent.putExtra("PARAM03", param3);				
			intent.putExtra("PARAM04", param4);	
			intent.putExtra("PARAM05", param5);
			intent.putExtra("PARAM06", param6);
		} else if (destAction.equals("PDVLIST")) {
			intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".PdvActivity");
			intent.putExtra("PARAM01", param1);
			intent.putExtra("PARAM02", param2);
			intent.putExtra("PARAM03", param3);				
			intent.putExtra("PARAM04", param4);	
			intent.putExtra("PARAM05", param5);
			intent.putExtra("PARAM06", param6);
		} else if (destAction.equals("PDV")) {
			// PDV ignores the menu parameters and sends the point details stored under pref_pdv_
			// keys; any key never saved is sent as an empty string.
			intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".PdvDetailActivity");			
		    intent.putExtra("IDPDV", prefs.getString("pref_pdv_idpdv", ""));
		    intent.putExtra("RAGSOC", prefs.getString("pref_pdv_ragsoc", ""));
		    intent.putExtra("INDIRIZZO", prefs.getString("pref_pdv_indirizzo", ""));
		    intent.putExtra("INDIRIZZOPERCORSO", prefs.getString("pref_pdv_indirizzopercorso", ""));
		    intent.putExtra("CAP", prefs.getString("pref_pdv_cap", ""));
		    intent.putExtra("CITTA", prefs.getString("pref_pdv_citta", ""));
		    intent.putExtra("PROV", prefs.getString("pref_pdv_prov", ""));
		    intent.putExtra("NAZIONE", prefs.getString("pref_pdv_nazione", ""));
		    intent.putExtra("TEL", prefs.getString("pref_pdv_tel", ""));
		    intent.putExtra("FAX", prefs.getString("pref_pdv_fax", ""));   
		    intent.putExtra("EMAIL", prefs.getString("pref_pdv_email", ""));
		    intent.putExtra("PIVA", prefs.getString("pref_pdv_piva", "")); 
		    intent.putExtra("DESCRAGG", prefs.getString("pref_pdv_descragg", ""));    		    
		    intent.putExtra("RIGATESTO03", prefs.getString("pref_pdv_rigatesto03", ""));    		    
		    intent.putExtra("LAT", prefs.getString("pref_pdv_lat", ""));
		    intent.putExtra("LON", prefs.getString("pref_pdv_lon", ""));
		    intent.putExtra("URL", prefs.getString("pref_pdv_url", ""));
		    intent.putExtra("PREF", prefs.getString("pref_pdv_pref", ""));
		    intent.putExtra("GALLERIA", prefs.getString("pref_pdv_galleria", ""));
		    intent.putExtra("PC01", prefs.getString("pref_pdv_pc01", ""));
		    // PREVACT is fixed to N for navigation started from the menu.
		    intent.putExtra("PREVACT", "N");	
		} else if (destAction.equals("PDVLISTPERS")) {
			// PDVLISTPERS passes the first five parameters, without PARAM06.
			intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".PdiActivity");
			intent.putExtra("PARAM01", param1);
			intent.putExtra("PARAM02", param2);
			intent.putExtra("PARAM03", param3);				
			intent.putExtra("PARAM04", param4);	
			intent.putExtra("PARAM05", param5);
		} else if (destAction.equals("PDVPERS")) {
			// PDVPERS works like PDV but reads the pref_pdi_ keys and has no RIGATESTO03 extra.
			intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".PdvDetailPersActivity");
		    intent.putExtra("IDPDV", prefs.getString("pref_pdi_idpdv", ""));
		    intent.putExtra("RAGSOC", prefs.getString("pref_pdi_ragsoc", ""));
		    intent.putExtra("INDIRIZZO", prefs.getString("pref_pdi_indirizzo", ""));
		    intent.putExtra("INDIRIZZOPERCORSO", prefs.getString("pref_pdi_indirizzopercorso", ""));
		    intent.putExtra("CAP", prefs.getString("pref_pdi_cap", ""));
		    intent.putExtra("CITTA", prefs.getString("pref_pdi_citta", ""));
		    intent.putExtra("PROV", prefs.getString("pref_pdi_prov", ""));
		    intent.putExtra("NAZIONE", prefs.getString("pref_pdi_nazione", ""));
		    intent.putExtra("TEL", prefs.getString("pref_pdi_tel", ""));
		    intent.putExtra("FAX", prefs.getString("pref_pdi_fax", ""));   
		    intent.putExtra("EMAIL", prefs.getString("pref_pdi_email", ""));
		    intent.putExtra("PIVA", prefs.getString("pref_pdi_piva", "")); 
		    intent.putExtra("DESCRAGG", prefs.getString("pref_pdi_descragg", ""));
		    intent.putExtra("LAT", prefs.getString("pref_pdi_lat", ""));
		    intent.putExtra("LON", prefs.getString("pref_pdi_lon", ""));
		    intent.putExtra("URL", prefs.getString("pref_pdi_url", ""));
		    intent.putExtra("PREF", prefs.getString("pref_pdi_pref", ""));
		    intent.putExtra("GALLERIA", prefs.getString("pref_pdi_galleria", ""));
		    intent.putExtra("PC01", prefs.getString("pref_pdi_pc01", ""));
		    intent.putExtra("PREVACT", "N");	
		} else if (destAction.equals("MAP")) {
			intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".MappaActivity");
			// MAP and MAPPERS pass only the first parameter.
			intent.putExtra("PARAM01", param1);
		} else if (destAction.equals("MAPPERS")) {
			intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".MappaPersActivity");
			intent.putExtra("PARAM01", param1);
		} else if (destAction.equals("MOVLIST")) {
			// MOVLIST and, further down, CATALOG pass the first three parameters.
			intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".MovimentoActivity");
			intent.putExtra("PARAM01", param1);		
			intent.putExtra("PARAM02", param2);		
			intent.putExtra("PARAM03", param3);
		} else if (destAction.equals("CONTACTS")) {
			// CONTACTS, PROFILE, REFERENZELIST, SETTINGS and CREDITS get no extras besides the
			// title added below.
			intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".ContattiActivity");					
		} else if (destAction.equals("PROFILE")) {
			intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".ProfileActivity");
		} else if (destAction.equals("INVITEFRIEND")) {
			// INVITEFRIEND passes the first four parameters.
			intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".AmicoActivity");
			intent.putExtra("PARAM01", param1);		
			intent.putExtra("PARAM02", param2);		
			intent.putExtra("PARAM03", param3);
			intent.putExtra("PARAM04", param4);				
		} else if (destAction.equals("REFERENZELIST")) {
			intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".ReferenzeActivity");
		} else if (destAction.equals("SETTINGS")) {
			intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".PreferenceActivity");
		} else if (destAction.equals("CREDITS")) {
			intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".InfoActivity");
		} else if (destAction.equals("CATALOG")) {
			intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".CatalogoActivity");
			intent.putExtra("PARAM01", param1);		
			intent.putExtra("PARAM02", param2);		
			intent.putExtra("PARAM03", param3);
		} else if (destAction.equals("PREMIOLIST")) {
			// PREMIOLIST, COUPONLIST and NEWSLIST pass only the second and third parameters.
			intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".PremioActivity");
			intent.putExtra("PARAM02", param2);		
			intent.putExtra("PARAM03", param3);
		} else if (destAction.equals("COUPONLIST")) {
			intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".CouponActivity");
			intent.putExtra("PARAM02", param2);		
			intent.putExtra("PARAM03", param3);
		} else if (destAction.equals("NEWSLIST")) {
			intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".NewsActivity");
			intent.putExtra("PARAM02", param2);		
			intent.putExtra("PARAM03", param3);
		}  
			try {
				// The title is added whatever the target, so each destination gets TITOLO.
				intent.putExtra("TITOLO", destTitle);
				// The current activity is finished once the next one has started, with the
				// transition animation turned off. Menu navigation therefore replaces the screen
				// instead of stacking activities; a start that fails leaves the screen in place.
				startActivity(intent);
				finish();
			    overridePendingTransition(0, 0);
	    	} catch (Exception e) {}
		}
	}	
	
	/**
	 * This parses the menu file from app-private storage into entries in file order. fileName is
	 * used directly as the file name.
	 */
	protected List<MenuEntry> loadMenuItems(String fileName) {
		// Starts empty so that a failed read yields an empty string and the length check below
		// turns it into an empty list.
		String fileContents = "";
		// Entries are separated by ;_; and fields by ;-;; a full entry has 15 fields, field 2
		// being the action code and field 6 the icon file name.
		String entrySeparator = ";_;";
		String fieldSeparator = ";-;";
		Boolean enabled = false;		
		MenuEntry mEntry;		
		String[] fTokens;
		
		List<MenuEntry> menuEntryList = new LinkedList<MenuEntry>();
		
		try {
			fileContents = readFileContents(fileName);
			// The -1 limit keeps trailing empty pieces, so a file ending in ;_; produces a final
			// empty entry, which fails the 15-field read below.
			String[] menuEntryData = fileContents.split(entrySeparator, -1);
			// Splitting an empty string still gives one empty element, so without this check an
			// empty file would be parsed as one empty entry.
			if (fileContents.length() > 0) {
				for(int iEntry = 0; iEntry < menuEntryData.length; iEntry++) {
					// Fields are split with -1 as well, so empty fields keep their positions and
					// field 6 is still the icon.
					fTokens = menuEntryData[iEntry].split(fieldSeparator, -1);
					if (fTokens.length > 0) {
						String imgfile = "";
						try {
							// Reading index 6 throws when the entry has fewer than seven fields;
							// the catch then maps the action, and the constructor below throws
							// because the later fields are missing.
							imgfile = fTokens[6];
							// The icon name is kept only when a file of that name exists in app
							// storage and decodes to a bitmap; otherwise it is cleared and
							// replaced by a bundled icon name.
							if (BitmapFactory.decodeStream(openFileInput(imgfile)) != null)
								imgfile = fTokens[6];
							else
								imgfile = "";
							enabled = imgfile.equals("");							
							if (imgfile.equals("")) {
						    	// Upper-casing makes the action match case-insensitive, so home
						    	// and HOME both get ic_menu_home.
						    	if (fTokens[2].toUpperCase().equals("HOME")) {
						    		imgfile = "ic_menu_home";
						    		enabled = false;
						    	}
						    	else if (fTokens[2].toUpperCase().equals("CARD")) {
						    		imgfile = "ic_menu_card";
						    		enabled = false;
						    	}
						    	else if (fTokens[2].toUpperCase().equals("GAME")) {
						    		imgfile = "ic_menu_game";
						    		enabled = false;
						    	}
						    	else if (fTokens[2].toUpperCase().equals("PDVLIST")) {
						    		imgfile = "ic_menu_pdvlist";
						    		enabled = false;
						    	}
						    	else if (fTokens[2].toUpperCase().equals("PDV")) {	
						    		imgfile = "ic_menu_pdv";
						    		enabled = false;										
						    	}
						    	else if (fTokens[2].toUpperCase().equals("PDVLISTPERS")) {
						    		imgfile = "ic_menu_pdvlistpers";
						    		enabled = false;
						    	}
						    	else if (fTokens[2].toUpperCase().equals("PDVPERS")) {	
						    		imgfile = "ic_menu_pdvpers";
						    		enabled = false;										
						    	}
						    	else if (fTokens[2].toUpperCase().equals("MAP")) {								
						    		imgfile = "ic_menu_map";
						    		enabled = false;													
						    	}
						    	else if (fTokens[2].toUpperCase().equals("MAPPERS")) {
						    		imgfile = "ic_menu_mappers";
						    		enabled = false;													
						    	}
						    	else if (fTokens[2].toUpperCase().equals("MOVLIST")) {
						    		imgfile = "ic_menu_movlist";
						    		enabled = false;													
						    	}
						    	else if (fTokens[2].toUpperCase().equals("CONTACTS")) {	
						    		imgfile = "ic_menu_contatti";
						    		enabled = false;										
						    	}
						    	else if (fTokens[2].toUpperCase().equals("PROFILE")) {	
						    		imgfile = "ic_menu_profilo";
						    		enabled = false;										
						    	}
						    	else if (fTokens[2].toUpperCase().equals("INVITEFRIEND")) {	
						    		imgfile = "ic_menu_invitaamico";
						    		enabled = false;										
						    	}
						    	else if (fTokens[2].toUpperCase().equals("SETTINGS")) {									
						    		imgfile = "ic_menu_impostazioni";
						    		enabled = false;										
						    	}
						    	else if (fTokens[2].toUpperCase().equals("CREDITS")) {									
						    		imgfile = "ic_menu_info";
						    		enabled = false;										
						    	}
						    	else if (fTokens[2].toUpperCase().equals("CATALOG")) {									
						    		imgfile = "ic_menu_catalog";
						    		enabled = false;										
						    	}
						    	else if (fTokens[2].toUpperCase().equals("COUPONLIST")) {
						    		imgfile = "ic_menu_couponlist";
						    		enabled = false;											
						    	}
						    	else if (fTokens[2].toUpperCase().equals("REFERENZELIST")) {
						    		imgfile = "ic_menu_referenzelist";
						    		enabled = false;											
						    	}
						    	else if (fTokens[2].toUpperCase().equals("NEWSLIST")) {
						    		imgfile = "ic_menu_newslist";
						    		enabled = false;											
						    	}
						    	else if (fTokens[2].toUpperCase().equals("PREMIOLIST")) {							
						    		imgfile = "ic_menu_premiolist";
						    		enabled = false;											
						    	}	
						    	else {
						    		imgfile = "";									
						    		enabled = true;	
						    	}								
							}
						} catch (Exception ex) {
							if (fTokens[2].toUpperCase().equals("HOME")) {
					    		imgfile = "ic_menu_home";
					    		enabled = false;
					    	}
					    	else if (fTokens[2].toUpperCase().equals("CARD")) {
					    		imgfile = "ic_menu_card";
					    		enabled = false;
					    	}
					    	else if (fTokens[2].toUpperCase().equals("GAME")) {
					    		imgfile = "ic_menu_game";
					    		enabled = false;
					    	}
					    	else if (fTokens[2].toUpperCase().equals("PDVLIST")) {
					    		imgfile = "ic_menu_pdvlist";
					    		enabled = false;
					    	}
					    	else if (fTokens[2].toUpperCase().equals("PDV")) {	
					    		imgfile = "ic_menu_pdv";
					    		enabled = false;										
					    	}
					    	else if (fTokens[2].toUpperCase().equals("PDVLISTPERS")) {
					    		imgfile = "ic_menu_pdvlistpers";
					    		enabled = false;
					    	}
					    	else if (fTokens[2].toUpperCase().equals("PDVPERS")) {	
					    		imgfile = "ic_menu_pdvpers";
					    		enabled = false;										
					    	}
					    	else if (fTokens[2].toUpperCase().equals("MAP")) {								
					    		imgfile = "ic_menu_map";
					    		enabled = false;													
					    	}
					    	else if (fTokens[2].toUpperCase().equals("MAPPERS")) {
					    		imgfile = "ic_menu_mappers";
					    		enabled = false;													
					    	}
					    	else if (fTokens[2].toUpperCase().equals("MOVLIST")) {
					    		imgfile = "ic_menu_movlist";
					    		enabled = false;													
					    	}
					    	else if (fTokens[2].toUpperCase().equals("CONTACTS")) {	
					    		imgfile = "ic_menu_contatti";
					    		enabled = false;										
					    	}
					    	else if (fTokens[2].toUpperCase().equals("PROFILE")) {	
					    		imgfile = "ic_menu_profilo";
					    		enabled = false;										
					    	}
					    	else if (fTokens[2].toUpperCase().equals("INVITEFRIEND")) {	
					    		imgfile = "ic_menu_invitaamico";
					    		enabled = false;										
					    	}
					    	else if (fTokens[2].toUpperCase().equals("SETTINGS")) {									
					    		imgfile = "ic_menu_impostazioni";
					    		enabled = false;										
					    	}
					    	else if (fTokens[2].toUpperCase().equals("CREDITS")) {									
					    		imgfile = "ic_menu_info";
					    		enabled = false;										
					    	}
					    	else if (fTokens[2].toUpperCase().equals("CATALOG")) {									
					    		imgfile = "ic_menu_catalog";
					    		enabled = false;										
					    	}
					    	else if (fTokens[2].toUpperCase().equals("COUPONLIST")) {
					    		imgfile = "ic_menu_couponlist";
					    		enabled = false;											
					    	}
					    	else if (fTokens[2].toUpperCase().equals("REFERENZELIST")) {
					    		imgfile = "ic_menu_referenzelist";
					    		enabled = false;											
					    	}
					    	else if (fTokens[2].toUpperCase().equals("NEWSLIST")) {
					    		imgfile = "ic_menu_newslist";
					    		enabled = false;											
					    	}
					    	else if (fTokens[2].toUpperCase().equals("PREMIOLIST")) {							
					    		imgfile = "ic_menu_premiolist";
					    		enabled = false;											
					    	}	
					    	else {
					    		imgfile = "";									
					    		enabled = true;	
					    	}									
						}								
						
						// Fields are passed in file order with index 6 replaced by the resolved
						// icon name; any entry with fewer than 15 fields throws here, which ends
						// parsing at the outer catch and returns only the earlier entries.
						mEntry = new MenuEntry(
								fTokens[0],
								fTokens[1],
								fTokens[2],
								fTokens[3],
								fTokens[4],
								fTokens[5],
								imgfile,
								fTokens[7],								
								fTokens[8],
								fTokens[9],
								fTokens[10],
								fTokens[11],
								fTokens[12],
								fTokens[13],
								fTokens[14]);
						// Entries are added in file order; populateSlideMenu uses each entry's
						// index here as its item id.
						menuEntryList.add(mEntry);
					}					
				}				
			}
		} catch (Exception ex) {}
		
		return menuEntryList;
	}
	
	/**
	 * Lines are joined with no separator, so a break in the middle of a field disappears: "a;-;b"
	 * then "c" reads as "a;-;bc". A missing file or read error returns what was read so far, often
	 * an empty string.
	 */
	protected String readFileContents(String fileName) {
		String retVal = "";
		try {			
			InputStream inputStream = openFileInput(fileName);
			if ( inputStream != null ) {
				// The reader uses the platform default charset, since no encoding is given.
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				while ((receiveString = bufferedReader.readLine()) != null ) {
					retVal += receiveString;
				}
				// Closing the underlying stream also releases the readers wrapped around it.
				inputStream.close();
			}
		}
		catch (Exception ex) {}
		
		return retVal;
	}
	
	/**
	 * Does nothing here; screens that receive XML responses override it to handle the parsed
	 * Document or error text.
	 */
	public void handleDocument(Boolean success, Document response, String operation, String errorText) {
	}
	
	
	/**
	 * Called by subclasses in place of the default back handling. Example: a press at 10000 ms
	 * shows the toast and stores the time; a second at 11500 exits because 12000 > 11500, while
	 * one at 12500 shows the toast again and restarts the window.
	 */
	public void handleBackPressed() {
		// exit only on a second back press within two seconds
		if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
			// Calls the FragmentActivity back handling directly, so an onBackPressed override in a
			// subclass is not reached through this path.
			super.onBackPressed();
		} else {
			// The message comes from the msg_alert_exit resource and is shown through the base
			// context.
			Toast.makeText(getBaseContext(), getResources().getString(R.string.msg_alert_exit), Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		}
	}
	
}

/*
 * Shows a themed, paged news list fetched from the server, optionally narrowed by up to five
 * filter buttons. onCreate applies colours and icons from shared preferences (with string and
 * drawable resources as defaults) and builds the slide menu. Then, when the network is up, it
 * either hides the filter bar and loads code "01", or fills the filter buttons from the
 * '|'-separated PARAM02 titles and PARAM03 codes and loads the first code. loadNews sends a
 * NEWSLIST request through ServerRequestTask, and handleDocument parses the reply into
 * newsResponse and binds its items to the list or shows an error dialog. newsResponse is shared
 * between the two: its next-block value sets the block number of the following request.
 */
package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import it.nbf.app.DefaultValues;
import it.nbf.app.MainActivity;
import it.nbf.app.NewsItem;
import it.nbf.app.NewsListParser;
import it.nbf.app.RequestParam;
import it.nbf.app.ServerRequestTask;
import it.nbf.slidemenu.SlideMenu;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import java.io.FileInputStream;

public class NewsActivity extends MainActivity {

	SlideMenu slideMenu;
	/**
	 * Scratch holder for the parameter being built in loadNews; reassigned on every call.
	 */
	private RequestParam param;
	SharedPreferences preferences;
	private BitmapDrawable logoDrawable;
    private Bitmap menuIconBitmap;
	private TextView titleView;
	private Button menuButton;
	ListView newsList;
	/**
	 * Rebuilt by each loadNews call, so parameters never carry over from one request to the next.
	 */
	private List<RequestParam> requestParams;
	
	private LinearLayout filterLayout;
	private LinearLayout header;
	private LinearLayout newsLayout;
	/**
	 * Parallel arrays split from PARAM02 and PARAM03: entry i of filterTitles labels the button
	 * that receives code i of filterValues.
	 */
	private String[] filterTitles;
	private String[] filterValues;
	private GradientDrawable filterBackground;
	
	/**
	 * Server codes bound to the five filter buttons, in the order the buttons were filled.
	 */
	String filterCode1, filterCode2, filterCode3, filterCode4, filterCode5;
	Button filterButton1, filterButton2, filterButton3, filterButton4, filterButton5;
	
	private Integer currentPage = 1;
	private NewsAdapter newsAdapter;
	/**
	 * Row the list is scrolled to after each reply is bound; 0 keeps it at the top.
	 */
	Integer listSelection = 0;
	Integer selectedFilter = 0;
	NewsItem selectedItem;
	
	/**
	 * Last parsed reply. It stays null until the first NEWSLIST reply arrives, and loadNews relies
	 * on that to start at block 1.
	 */
	NewsListParser newsResponse;
	/**
	 * Passed into every NewsListParser, so each parse works on this same list instance.
	 */
	List<NewsItem> newsItems = new LinkedList<>();
	
    
	/**
	 * Sends one NEWSLIST request for the given filter code. The block number comes from the last
	 * parsed reply, whatever filter it was for; before any reply newsResponse is null, the call
	 * throws, and block "1" is used. Only codes "01" to "05" send a request, each with its own
	 * flag: for example, "03" sends nbloc plus v03=S. Any other code, or null, sends nothing, and
	 * the outer catch swallows the error.
	 */
	public void loadNews(String filterCode) {
		try {
			requestParams = new ArrayList<>();

			try {
				param = new RequestParam("nbloc", newsResponse.getNextBlock().toString());
			} catch (Exception e) {
				param = new RequestParam("nbloc", "1");
			}
			requestParams.add(param);
				
			// The request is only sent for a known filter code
			if (filterCode.equals("01")) {
				param = new RequestParam("v01", "S");
				requestParams.add(param);
				// handleDocument's NEWSLIST branch processes replies that carry this operation
				// code.
				loadTask = new ServerRequestTask(this, "NEWSLIST", requestParams).execute();
				
			} else if (filterCode.equals("02")) {
				param = new RequestParam("v02", "S");
				requestParams.add(param);
				loadTask = new ServerRequestTask(this, "NEWSLIST", requestParams).execute();
				
			} else if (filterCode.equals("03")) {
				param = new RequestParam("v03", "S");
				requestParams.add(param);
				loadTask = new ServerRequestTask(this, "NEWSLIST", requestParams).execute();
				
			} else if (filterCode.equals("04")) {
				param = new RequestParam("v04", "S");
				requestParams.add(param);
				loadTask = new ServerRequestTask(this, "NEWSLIST", requestParams).execute();
				
			} else if (filterCode.equals("05")) {
				param = new RequestParam("v05", "S");
				requestParams.add(param);
				loadTask = new ServerRequestTask(this, "NEWSLIST", requestParams).execute();
				
			}
		} catch (Exception e) {
		}
	}

	 @Override
	 public void onBackPressed() {
		 exitOnDoubleBack();
	 }
	 
	/**
	 * Steps run in a fixed order: views are found first, then colours, the menu icon and the slide
	 * menu, and only then the network check and first load, because the filter setup and loadNews
	 * use the views found here.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.news_layout);
	    
	    preferences = PreferenceManager.getDefaultSharedPreferences(this);
	    
	    menuButton = (Button) findViewById(R.id.news_menuButton);
	    filterButton1 = (Button) findViewById(R.id.news_btnFiltro1);
	    filterButton2 = (Button) findViewById(R.id.news_btnFiltro2);
	    filterButton3 = (Button) findViewById(R.id.news_btnFiltro3);
	    filterButton4 = (Button) findViewById(R.id.news_btnFiltro4);
	    filterButton5 = (Button) findViewById(R.id.news_btnFiltro5);
	    filterLayout = (LinearLayout) findViewById(R.id.news_lytFiltri);
	    newsList = (ListView) findViewById(R.id.lst_news);
	    
	    titleView = (TextView) findViewById(R.id.news_txtTitle);

	    
		newsLayout = (LinearLayout) findViewById(R.id.news_Layout);
		header = (LinearLayout) findViewById(R.id.news_Header);
		
		// A missing TITOLO extra throws here, so the fallback title applies.
		try {
			titleView.setText(getIntent().getStringExtra("TITOLO").toString());
		} catch (Exception e) {
			titleView.setText(getResources().getString(R.string.title_news));
		}

		// Each colour is read from preferences with a string resource as its default, so a fresh
		// install still gets a full theme.
		setLayoutAndTextColors(header, titleView, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
		setLayoutColor(newsLayout, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));
		setButtonColors(menuButton, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_cb06", getResources().getString(R.string.lbl_cb06)));
		
		// The filter bar's background drawable is recoloured in place. The stored colour is
		// appended to the lbl_prefcolor string before Color.parseColor reads it.
		filterBackground = (GradientDrawable) filterLayout.getBackground();
		filterBackground.setColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));

		// A non-empty pref_tb06 puts text on the menu button; otherwise an icon is loaded.
		if (!(preferences.getString("pref_tb06", "").equals(""))){
			menuButton.setText(preferences.getString("pref_tb06", ""));
		} else {
			try {
				// The icon is an app-private file named by pref_menuicon. It is scaled to the
				// width and height of the bundled ic_menu so an image of any size fits the button,
				// then tinted with pref_cb06.
				FileInputStream iconStream = openFileInput(preferences.getString("pref_menuicon", "ic_menu"));
				menuIconBitmap = BitmapFactory.decodeStream(iconStream);
				iconStream.close();
				Bitmap bitmapResized = Bitmap.createScaledBitmap(menuIconBitmap, BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu).getWidth(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu).getHeight(), true);
				BitmapDrawable resizedDrawable = new BitmapDrawable(getResources(), bitmapResized);
				menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(resizedDrawable, preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
			} catch (Exception e){
				// Any failure opening or decoding the custom file falls back to the bundled
				// ic_menu, still tinted. The second setCompoundDrawablesWithIntrinsicBounds call
				// replaces the untinted drawable set just before it.
				menuIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu);
				menuButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), this.menuIconBitmap), null, null, null);
				BitmapDrawable resizedDrawable = new BitmapDrawable(getResources(), menuIconBitmap);
				menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(resizedDrawable, preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
			}
		}

	    // If anything in the slide menu setup throws, the catch hides the menu button.
	    try {
		    slideMenu = (SlideMenu) findViewById(R.id.news_slideMenu);

		    try {
			    // pref_tad03 holds seconds as text and is turned into milliseconds: "0.5" gives
			    // 500. An empty or non-numeric value throws, and DefaultValues.defaultValue
			    // seconds is used instead.
			    slideMenu.initialize(this, R.menu.activity_menu, this, (int)(Double.parseDouble(preferences.getString("pref_tad03",""))*1000), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
		    } catch (Exception ex) {
			    slideMenu.initialize(this, R.menu.activity_menu, this, DefaultValues.defaultValue*1000, getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
		    }
		    
		    try {
		    	// The menu logo comes from the app-private file named by pref_menulogo, or else
		    	// from the bundled logo_menu drawable.
		    	FileInputStream logoStream = openFileInput(preferences.getString("pref_menulogo", ""));
		    	Bitmap bitmap = BitmapFactory.decodeStream(logoStream);
		    	logoStream.close();
		    	logoDrawable = new BitmapDrawable(getResources(), bitmap);
		    } catch (Exception ex1) {
		    	logoDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.logo_menu));
		    }
			populateMenu(slideMenu, getString(R.string.lbl_prefcolor) + preferences.getString("pref_c03", getResources().getString(R.string.lbl_c03)), logoDrawable.getBitmap());
			menuButton.setOnClickListener(new NewsMenuClickListener(this));
	    } catch (Exception e) {
	    	menuButton.setVisibility(View.INVISIBLE);
	    }

	    checkNetwork();
		// Without a connection, no request is made and only the offline dialog appears.
		if (connected) {
			// Filters are used only when PARAM02 and PARAM03 are both present and non-empty.
			// Otherwise the filter bar is removed from the layout and code "01" is loaded.
			if (getIntent().getStringExtra("PARAM02") == null || getIntent().getStringExtra("PARAM02").equals("") || getIntent().getStringExtra("PARAM03") == null || getIntent().getStringExtra("PARAM03").equals("")) {
				filterLayout.setVisibility(View.GONE);
				filterCode1 = "01";
				loadNews(filterCode1);

			} else {
				try {
					applyButtonTheme(0, filterBackground, filterButton1, filterButton2, filterButton3, filterButton4, filterButton5);
					// The -1 limit keeps trailing empty entries, so "A|B|" gives three titles,
					// matching three codes.
					filterTitles = getIntent().getStringExtra("PARAM02").split("\\|", -1);
					filterValues = getIntent().getStringExtra("PARAM03").split("\\|", -1);
					
					// Each filter goes to the first button that is still hidden
					for (int i=0; i<filterValues.length; i++) {
						// A button that is already visible is skipped, and once all five are
						// visible, further entries change nothing. If filterTitles is shorter than
						// filterValues, the index error is caught and the loop moves on to the
						// next entry.
						try {
							if (filterButton1.getVisibility() != View.VISIBLE) {
								filterButton1.setVisibility(View.VISIBLE);
								filterButton1.setText(filterTitles[i]);
								filterCode1 = filterValues[i];
								
							} else if (filterButton2.getVisibility() != View.VISIBLE) {
								filterButton2.setVisibility(View.VISIBLE);
								filterButton2.setText(filterTitles[i]);
								filterCode2 = filterValues[i];
								
							} else if (filterButton3.getVisibility() != View.VISIBLE) {
								filterButton3.setVisibility(View.VISIBLE);
								filterButton3.setText(filterTitles[i]);
								filterCode3 = filterValues[i];
								
							} else if (filterButton4.getVisibility() != View.VISIBLE) {
								filterButton4.setVisibility(View.VISIBLE);
								filterButton4.setText(filterTitles[i]);
								filterCode4 = filterValues[i];
							
							} else if (filterButton5.getVisibility() != View.VISIBLE) {
								filterButton5.setVisibility(View.VISIBLE);
								filterButton5.setText(filterTitles[i]);
								filterCode5 = filterValues[i];
							}
						} catch (Exception e) {
						}
					}
					
					loadNews(filterCode1);
					
				} catch (Exception e) {
				}
				
		
				// These lines run after the catch, so the listeners are attached even if filling
				// the buttons failed.
				filterButton1.setOnClickListener(new NewsFilterAllListener(this));
				filterButton2.setOnClickListener(new NewsFilterTwoListener(this));
				filterButton3.setOnClickListener(new NewsFilterThreeListener(this));
				filterButton4.setOnClickListener(new NewsFilterFourListener(this));
				filterButton5.setOnClickListener(new NewsFilterFiveListener(this));
			}
			
		} else {
		    AlertDialog myAlert = new AlertDialog.Builder(this).create(); 
		    myAlert.setMessage(getString(R.string.msg_alert_offline_ko));
		    myAlert.setButton(getString(R.string.btn_ok), new NewsOfflineCancelListener(this));
		    myAlert.show();               
		}
	 }
	 
	/**
	 * A false status shows moreInfo in a dialog. For NEWSLIST, the reply is parsed, then an app
	 * error, a host error, or the item list is shown, checked in that order. Other operation codes
	 * are ignored. Any exception thrown while handling the reply ends in a generic error dialog.
	 */
	@Override
	public void handleDocument(Boolean status, Document document, String operationCode, String moreInfo) {
		
		try{
			if (status) {
				if (operationCode.equals("NEWSLIST")) {
					// newsResponse is replaced here, so the next loadNews asks for the block this
					// reply names.
					newsResponse = new NewsListParser(document, this, newsItems);

					if (!newsResponse.getAppError().equals("")){
				        AlertDialog myAlert = new AlertDialog.Builder(this).create(); 
				        myAlert.setMessage(newsResponse.getAppError());
				        myAlert.setButton(getString(R.string.btn_ok), new NewsAppErrorCancelListener(this));
				        myAlert.show();  	
					} else if (!newsResponse.getHostError().equals("")){
				        AlertDialog myAlert = new AlertDialog.Builder(this).create(); 
				        myAlert.setMessage(newsResponse.getHostError());
				        myAlert.setButton(getString(R.string.btn_ok), new NewsHostErrorCancelListener(this));
				        myAlert.show();  	
					} else {
						// A new adapter is built from getNews for every reply.
						newsAdapter = new NewsAdapter(this, R.layout.newsrow_layout, newsResponse.getNews(), this);
						newsList.setAdapter(newsAdapter);
						
						try{
							newsList.setSelection(listSelection);
						}catch (Exception e){
						}
						
						// downloadImageTo gets each item's image with "pref_news" plus the item id
						// as both name arguments: id 7 gives pref_news7. The row click listener is
						// set only when the reply has items.
						if (newsResponse.getNews().size() > 0){
							for (int i=0; i<newsResponse.getNews().size(); i++){
								downloadImageTo(newsResponse.getNews().get(i).getImage(), "pref_news" + newsResponse.getNews().get(i).getId(), "pref_news" + newsResponse.getNews().get(i).getId(), newsResponse.getNews().get(i).getId());
							}
							
							NewsItemClickListener newsClick = new NewsItemClickListener(this);
							newsList.setOnItemClickListener(newsClick);
						}
					}
					
				} 
				
			} else {	
				AlertDialog myAlert = new AlertDialog.Builder(this).create(); 
				myAlert.setMessage(moreInfo);
				myAlert.setButton(getString(R.string.btn_ok), new NewsDialogCancelListener(this));
				myAlert.show(); 
			}
			
		} catch (Exception ex) {
			AlertDialog myAlert = new AlertDialog.Builder(this).create(); 
			myAlert.setMessage(getString(R.string.lbl_erroreope));
			myAlert.setButton(getString(R.string.btn_ok), new NewsReplyErrorCancelListener(this));
			myAlert.show(); 
		}
		
	}
	
	/**
	 * Repeats the network check each time the screen returns to the foreground.
	 */
	@Override
	public void onResume() {
	    super.onResume(); 
	    checkNetwork();
		if (!connected) {

			
		}
	}
	
	/**
	 * The home item opens the slide menu with the same colours used at initialisation. Every item
	 * is still passed on to the superclass.
	 */
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
		// Handle presses on the action bar items 
		switch (item.getItemId()) { 
	    	case android.R.id.home: 
	    		slideMenu.open(getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
	    		break; 
			default: 
				break; 
		} 
		return super.onOptionsItemSelected(item); 
	} 

}

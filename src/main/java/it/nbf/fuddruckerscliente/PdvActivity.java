/*
 * Loads a list of points of sale (Pdv) from a server and shows it with up to five filter buttons
 * and a search box. onCreate applies colours and icons from shared preferences, sets up the slide
 * menu, assigns a filter code to each button and starts the first load with button 1's code.
 * loadPdvList builds the request parameters and starts a "PDVLIST" ServerRequestTask, kept in
 * loadTask. The reply arrives in handleDocument, which parses it into response and pdvList and
 * then either shows an error dialog or binds a PdvRowAdapter to the list. Each request reads the
 * next block number from the previous response, so the parsed reply is shared state between loads.
 */
package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import it.nbf.app.DefaultValues;
import it.nbf.app.MainActivity;
import it.nbf.app.Pdv;
import it.nbf.app.PdvListParser2;
import it.nbf.app.RequestParam;
import it.nbf.app.ServerRequestTask;
import it.nbf.slidemenu.SlideMenu;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;

public class PdvActivity extends MainActivity {

	// Variabili interne
	private LinearLayout filterLayout, mainLayout, headerLayout;
	/**
	 * Both are created only when a "02" load runs, and are released in onPause; until then they
	 * are null.
	 */
	private LocationListener locationListener;
	private LocationManager locationManager;
	private Integer initialIndex = 1; 
	/**
	 * selectedPosition is the row the list is moved to after each successful load; scrollPosition
	 * is not read here.
	 */
	Integer selectedPosition = 0, scrollPosition = 0;
	/**
	 * Both are rebuilt on every loadPdvList call; requestParam is a scratch holder reused for each
	 * parameter before it is added to params.
	 */
	private List<RequestParam> params;
	private RequestParam requestParam;
	private Bitmap menuIcon;
	private BitmapDrawable logoDrawable;
	/**
	 * Holds the last parsed reply and is null before the first one, which makes the next-block
	 * lookup in loadPdvList fail and fall back to block "1".
	 */
	PdvListParser2 response;
	
	// Controlli interfaccia utente
	Button filterButton1, filterButton2, filterButton3, filterButton4, filterButton5;
	private Button menuButton, searchButton; 
	private EditText searchText;
	private GradientDrawable backgroundShape;
	TextView emptyView;
	private TextView titleView;
	ListView listView;
	SharedPreferences preferences;
	/**
	 * Filled from PARAM02 and PARAM03 and paired by index: label i goes with code i.
	 */
	private String[] buttonLabels, buttonFilterCodes;
	SlideMenu slideMenu;

	// RowAdapter
	private PdvRowAdapter adapter;
	
	/**
	 * Passed into each PdvListParser2 and cleared at the start of onCreate.
	 */
	List<Pdv> pdvList = new LinkedList<Pdv>();
	/**
	 * Stays "01" unless the second field of PARAM06 overrides it, and is handed to every
	 * PdvRowAdapter.
	 */
	private String defaultFilterCode = "01";
	/**
	 * Holds one code per filter button; a button that gets no code leaves its field null, and
	 * filterCode1 drives the first load.
	 */
	String filterCode1, filterCode2, filterCode3, filterCode4, filterCode5;
	Pdv selectedPdv;
	int selectedTab = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pdv_layout);
		// Every preference read below passes a resource string as the default, so a missing key
		// uses the bundled value.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		menuButton = (Button)this.findViewById(R.id.pdv_menuButton);
		filterButton1 = (Button)this.findViewById(R.id.pdv_btnFiltro1);
		filterButton2 = (Button)this.findViewById(R.id.pdv_btnFiltro2);
		filterButton3 = (Button)this.findViewById(R.id.pdv_btnFiltro3);
		filterButton4 = (Button)this.findViewById(R.id.pdv_btnFiltro4);
		filterButton5 = (Button)this.findViewById(R.id.pdv_btnFiltro5);
		searchButton = (Button)this.findViewById(R.id.pdv_btnSearch);
		searchText = (EditText)this.findViewById(R.id.pdv_txtSearchText);
		listView = (ListView)this.findViewById(R.id.lst_pdv);
		emptyView = (TextView)this.findViewById(R.id.pdv_lblEmpty);
		titleView = (TextView)this.findViewById(R.id.pdv_txtTitle);
		filterLayout = (LinearLayout)this.findViewById(R.id.pdv_lytFiltri);
		mainLayout = (LinearLayout)this.findViewById(R.id.pdv_Layout);
		headerLayout = (LinearLayout)this.findViewById(R.id.pdv_Header);

		pdvList.clear();
		
		try {
			// A missing title throws here, so the default below is shown.
			titleView.setText(getIntent().getStringExtra("TITOLO").toString());
		} catch (Exception e) {
			titleView.setText(getResources().getString(R.string.title_pdv));
		}
		setLayoutAndTextColors(headerLayout, titleView, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)),
								preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
		setLayoutColor(mainLayout, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));
		backgroundShape = (GradientDrawable) filterLayout.getBackground();
		// Colour strings are built by prefixing lbl_prefcolor to the stored value before
		// Color.parseColor; an unparsable result throws IllegalArgumentException, and this call
		// has no catch.
		backgroundShape.setColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor)+preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
		setButtonColors(menuButton, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)),
									preferences.getString("pref_cb06", getResources().getString(R.string.lbl_cb06)));
		// If the stored pref_bc02 value does not parse, the catch tints the search icon with the
		// bundled lbl_bc02 instead.
		try {
			getResources().getDrawable(R.drawable.ic_btn_search).setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor)+preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))), PorterDuff.Mode.SRC_ATOP);
		} catch (Exception e) {
			getResources().getDrawable(R.drawable.ic_btn_search).setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor)+getString(R.string.lbl_bc02)), PorterDuff.Mode.SRC_ATOP);
		}
		
		// A non-empty pref_tb06 puts text on the menu button instead of an icon; otherwise an
		// image file from internal storage named by pref_menuicon (default "ic_menu") is scaled to
		// the size of the bundled ic_menu and tinted with pref_cb06.
		if (!preferences.getString("pref_tb06", "").equals("")) {
			menuButton.setText(preferences.getString("pref_tb06", ""));
		} else {
			try {
				FileInputStream iconStream = openFileInput(preferences.getString("pref_menuicon", "ic_menu"));
				menuIcon = BitmapFactory.decodeStream(iconStream);
				iconStream.close();
				BitmapDrawable bmpLeft = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(menuIcon, BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu).getWidth(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu).getHeight(), true));
				menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable( bmpLeft, preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
				// Renderizzazione dei colori
			} catch (Exception e) {
				// Any failure opening or decoding the stored icon lands here and uses the bundled
				// ic_menu; the untinted drawable set first is replaced by the tinted one two lines
				// below.
				menuIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu);
				menuButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), menuIcon), null, null, null);
				// Renderizzazione dei colori
				BitmapDrawable bmpLeft = new BitmapDrawable(getResources(), menuIcon);
				menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable( bmpLeft, preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
			}
		}
		
		// A failure anywhere in the slide-menu setup hides the menu button, so the click listener
		// is attached only after populateMenu succeeds.
		try {
			// Inizializzazione del menu personalizzato
			slideMenu = (SlideMenu) findViewById(R.id.pdv_slideMenu);
			try {
				// pref_tad03 is read as seconds and converted to milliseconds, e.g. "0.3" gives
				// 300. An empty or non-numeric value throws, and the catch uses
				// DefaultValues.defaultValue instead.
				slideMenu.initialize(this, R.menu.activity_menu, this, (int)(Double.parseDouble(preferences.getString("pref_tad03", ""))*1000), getString(R.string.lbl_prefcolor)+preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor)+preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
			} catch (Exception e) {
				slideMenu.initialize(this, R.menu.activity_menu, this, DefaultValues.defaultValue.intValue()*1000, getString(R.string.lbl_prefcolor)+preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor)+preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
			}
			// Personalizzazione delle icone e dei colori
			try {
				// An empty pref_menulogo name or a missing file throws and falls back to the
				// bundled logo_menu bitmap.
				FileInputStream logoStream = openFileInput(preferences.getString("pref_menulogo", ""));
				Bitmap logo = BitmapFactory.decodeStream(logoStream);
				logoStream.close();
				logoDrawable = new BitmapDrawable(getResources(), logo);
			} catch (Exception e) {
				logoDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.logo_menu));
			}
			// Popola Menu
			populateMenu(slideMenu, getString(R.string.lbl_prefcolor)+preferences.getString("pref_c03", getResources().getString(R.string.lbl_c03)), logoDrawable.getBitmap());
			// The listener is given this activity so its clicks can act on the activity.
			menuButton.setOnClickListener(new PdvMenuClickListener(this));
		} catch (Exception e) {
			menuButton.setVisibility(View.INVISIBLE);
		}

		// Unless both PARAM02 and PARAM03 are non-empty, three built-in filters are used with
		// codes "00", "01" and "02". Button 1 is drawn with the two colours swapped (background
		// pref_bc02, text pref_c02) to mark it selected, and the first load uses "00".
		if (getIntent().getStringExtra("PARAM02")==null || getIntent().getStringExtra("PARAM02").equals("") ||
				getIntent().getStringExtra("PARAM03")==null || getIntent().getStringExtra("PARAM03").equals("")) {

			backgroundShape = (GradientDrawable) filterButton1.getBackground();
			backgroundShape.setColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor)+preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
			filterButton1.setTextColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor)+preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
			filterButton1.setText(getString(R.string.lbl_pdvtutti));
			filterCode1 = "00";
			filterButton1.setVisibility(View.VISIBLE);
			backgroundShape = (GradientDrawable) filterButton2.getBackground();
			backgroundShape.setColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor)+preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
			filterButton2.setTextColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor)+preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
			filterButton2.setText(getString(R.string.lbl_pdvpref));
			filterCode2 = "01";
			filterButton2.setVisibility(View.VISIBLE);
			backgroundShape = (GradientDrawable) filterButton3.getBackground();
			backgroundShape.setColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor)+preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
			filterButton3.setTextColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor)+preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
			filterButton3.setText(getString(R.string.lbl_pdvvicini));
			filterCode3 = "02";
			filterButton3.setVisibility(View.VISIBLE);
			loadPdvList(filterCode1);

		} else {
			// Se i dati vengono valorizzati tramite i parametri della chiamata
			try {
				applyButtonTheme(0, backgroundShape, filterButton1, filterButton2, filterButton3, filterButton4, filterButton5);
				// The limit -1 keeps trailing empty fields, so "A|B|" gives three entries with a
				// blank third one.
				buttonLabels = getIntent().getStringExtra("PARAM02").split("\\|", -1);
				buttonFilterCodes = getIntent().getStringExtra("PARAM03").split("\\|", -1);
				// The loop runs once per code; a missing label throws inside the inner try, which
				// is caught so the remaining entries are still handled.
				for (int i = 0; i < buttonFilterCodes.length; i++) {
					try {
						// Each code goes to the first button that is not yet VISIBLE, so buttons
						// are filled in order only if they start not visible, and codes after the
						// fifth are dropped. Example: labels "All|Near" with codes "00|02" give
						// button 1 code "00" and button 2 code "02".
						if (filterButton1.getVisibility() != View.VISIBLE) {
							filterButton1.setVisibility(View.VISIBLE);
							filterButton1.setText(buttonLabels[i]); 
							filterCode1 = buttonFilterCodes[i];
						} else if (filterButton2.getVisibility() != View.VISIBLE) {
							filterButton2.setVisibility(View.VISIBLE);
							filterButton2.setText(buttonLabels[i]); 
							filterCode2 = buttonFilterCodes[i];
						} else if (filterButton3.getVisibility() != View.VISIBLE) {
							filterButton3.setVisibility(View.VISIBLE);
							filterButton3.setText(buttonLabels[i]); 
							filterCode3 = buttonFilterCodes[i];
						} else if (filterButton4.getVisibility() != View.VISIBLE) {
							filterButton4.setVisibility(View.VISIBLE);
							filterButton4.setText(buttonLabels[i]); 
							filterCode4 = buttonFilterCodes[i];
						} else if (filterButton5.getVisibility() != View.VISIBLE) {
							filterButton5.setVisibility(View.VISIBLE);
							filterButton5.setText(buttonLabels[i]); 
							filterCode5 = buttonFilterCodes[i];
						}
					} catch (Exception e) {
					}
				}
				// The first load always uses button 1's code; if no code was read, filterCode1 is
				// null and the load starts no request.
				loadPdvList(filterCode1);
			} catch (Exception e2) {}
			
		}
		
		try {
			// PARAM06 is split on "|": a non-empty first field becomes the search hint and the
			// second field replaces defaultFilterCode, while later fields are ignored. Example:
			// "Search|03" sets hint "Search" and code "03". A missing extra throws
			// NullPointerException, which is swallowed and keeps the defaults.
			if (!getIntent().getStringExtra("PARAM06").equals("")){
				String[] filterParams = getIntent().getStringExtra("PARAM06").split("\\|", -1);
				for (int i = 0; i < filterParams.length; i++) {
					if (i==0) {
						if (!filterParams[i].equals(""))
							searchText.setHint(filterParams[i]);
					} else if (i==1) {
						defaultFilterCode = filterParams[i];
					}
				}
			}
		} catch (Exception e){
		}
		
		// Focus goes to the search box, then hideKeyboard runs so the box has focus as the screen
		// opens.
		searchText.requestFocus();
		hideKeyboard();
		
		// The password is read from pref_password and falls back to pref_pwd; if either credential
		// is empty, the preferences screen opens and this activity finishes.
		if (preferences.getString("pref_login", "").equals("") || preferences.getString("pref_password", preferences.getString("pref_pwd", "")).equals("")) {
			// Se mancano le credenziali apriamo la preferenceActivity per l'inserimento
			startActivity(new Intent(PdvActivity.this, PreferenceActivity.class));
			finish();
		}  else {
			// Controllo disponibilità di rete
			checkNetwork();
			// connected is set by checkNetwork. Filter and search clicks get listeners only while
			// online; offline, only the alert dialog is shown.
			if (connected) {
				filterButton1.setOnClickListener(new PdvTab0ClickListener(this));
				filterButton2.setOnClickListener(new PdvTab1ClickListener(this));
				filterButton3.setOnClickListener(new PdvTab2ClickListener(this));
				filterButton4.setOnClickListener(new PdvTab3ClickListener(this));
				filterButton5.setOnClickListener(new PdvTab4ClickListener(this));
				// Icona per il button di ricerca
				searchButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_btn_search), null, null, null);
				// The search button triggers a refresh through PdvRefreshClickListener, and the
				// text in searchText becomes the v02 parameter.
				searchButton.setOnClickListener(new PdvRefreshClickListener(this));
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setMessage(getString(R.string.msg_alert_offline_ko));
				alertDialog.setButton(getString(R.string.btn_ok), new PdvOfflineCancelListener(this));
				alertDialog.show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back presses go to exitOnDoubleBack instead of the default behaviour.
		exitOnDoubleBack();
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {

    	// Every touch that reaches the activity hides the keyboard and is reported as consumed by
    	// returning true.
    	hideKeyboard();
    	return true;
    	
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume calls checkNetwork again, which updates connected.
		checkNetwork();
		if (!connected){
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch(item.getItemId()) {
	    	case android.R.id.home:
	    		// The home item opens the slide menu with the same two colour values that were
	    		// passed to initialize.
	    		slideMenu.open(getString(R.string.lbl_prefcolor)+preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor)+preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
	    	    break;
	    	default :
	    		break;
	    }
	    
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// locationManager is null if no "02" load has run, so the call throws and the catch
			// ignores it.
			locationManager.removeUpdates(locationListener);
		} catch (Exception e) {
		}
	}


	/**
	 * Builds the parameter list: "nbloc" is always sent, "v02" only when searchText is non-empty,
	 * and at most one flag parameter depending on the filter code. A code not listed below, or a
	 * null one, starts no request. Any exception ends the load silently.
	 */
	public void loadPdvList(String filterCode) {
		
		try {
			
			params = new ArrayList<RequestParam>();
			
			// Parametri variabili che dipendono dal numero di pagina e dal filtro
			try {
				// After a reply, the parser's next block number is sent as nbloc; before any
				// reply, response is null, the call throws and "1" is sent.
				requestParam = new RequestParam("nbloc", response.getNextBlock().toString());
			} catch (Exception e) {
				requestParam = new RequestParam("nbloc", "1");
			}
			params.add(requestParam);
			
			if (!searchText.getText().toString().equals("")) {
				requestParam = new RequestParam("v02", searchText.getText().toString());
				params.add(requestParam);
			}

			// Codes map to flag parameters set to "S": "01" to v04, "02" to v03, "03" to v05, "04"
			// to v06, "05" to v07, "06" to v08, "07" to v09; "00" adds none.
			if (filterCode.equals("00")) { // tutti
				loadTask = new ServerRequestTask(this, "PDVLIST", params).execute();
			} else if (filterCode.equals("01")) { // preferiti
				requestParam = new RequestParam("v04", "S");
				params.add(requestParam);
				loadTask = new ServerRequestTask(this, "PDVLIST", params).execute();
			} else if (filterCode.equals("02")) { // vicini
				try {
					// Aggiungo la latitudine e la longitudine se possibile
					Double longitude = 0.0, latitude = 0.0;
					try {
						// The last known fix comes from the network provider, or from GPS if that
						// has none. Updates are then requested from that provider with zero
						// minimum time and distance.
						locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
						// The listener of an earlier tap is released, so onPause has only one to remove.
						if (locationListener != null) locationManager.removeUpdates(locationListener);
						locationListener = new LocationUpdateListener(this);
						Location location = null;
						if (locationManager != null) {
							location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
							String locationProv = LocationManager.NETWORK_PROVIDER;
							// Se non riesce con il provider della rete prova con GPS
							if (location == null) {
								location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
								locationProv = LocationManager.GPS_PROVIDER;
							}
							locationManager.requestLocationUpdates(locationProv, 0, 0, locationListener);
						}
						// With no fix, or on any exception, latitude and longitude stay 0.0 and
						// those values are stored.
						if (location != null){
							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					} catch (Exception e) {
						longitude = 0.0;
						latitude = 0.0;
					}
					// The coordinates are not added to params; they are saved as strings under
					// s_lat and s_lon.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("s_lat", latitude.toString());
					editor.putString("s_lon", longitude.toString());
					// commit writes synchronously, so the values are stored before the request
					// task starts below.
					editor.commit();
				} catch (Exception e) {
				}

				// Aggiungo il parametro v03 per chiedere l'elenco dei PDV più vicini
				requestParam = new RequestParam("v03", "S");
				params.add(requestParam);

				loadTask = new ServerRequestTask(this, "PDVLIST", params).execute();
				
			} else if (filterCode.equals("03")) {
				requestParam = new RequestParam("v05", "S");
				params.add(requestParam);
				loadTask = new ServerRequestTask(this, "PDVLIST", params).execute();
			} else if (filterCode.equals("04")) {
				requestParam = new RequestParam("v06", "S");
				params.add(requestParam);
				loadTask = new ServerRequestTask(this, "PDVLIST", params).execute();
			} else if (filterCode.equals("05")) {
				requestParam = new RequestParam("v07", "S");
				params.add(requestParam);
				loadTask = new ServerRequestTask(this, "PDVLIST", params).execute();
			} else if (filterCode.equals("06")) {
				requestParam = new RequestParam("v08", "S");
				params.add(requestParam);
				loadTask = new ServerRequestTask(this, "PDVLIST", params).execute();
			} else if (filterCode.equals("07")) {
				requestParam = new RequestParam("v09", "S");
				params.add(requestParam);
				loadTask = new ServerRequestTask(this, "PDVLIST", params).execute();
			}
		} catch (Exception e1) { }
		
	} // fine loadPdvList
	
    @Override
    public void handleDocument(Boolean responseOK, Document doc, String operation, String responseMessage) {
    	
    	// Called with the result of a request. A failed response shows responseMessage; for
    	// PDVLIST the parser fills pdvList and the list is rebuilt only when neither error field
    	// is set. Any exception, including one from parsing, ends in the generic lbl_erroreope
    	// dialog.
    	try {
	    	if (responseOK) {
	    		
	    		// A seconda dell'operazione effettuata il parsing di quello che è stato restituito
				if (operation.equals("PDVLIST")) {
	
					// Carico il documento
	    			response = new PdvListParser2(doc, this, pdvList);
	    			// An application error is checked before a host error, so when both are set
	    			// only the application error is shown.
	    			if (!response.getApplicationError().equals("")){ // Errore dell'applicativo
	   					// COMUNICAZIONE A OUTPUT
	   					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	   					alertDialog.setMessage(response.getApplicationError());
	   					alertDialog.setButton(getString(R.string.btn_ok), new PdvAppErrorCancelListener(this));
	   					alertDialog.show();
	   				} else if (!response.getHostError().equals("")){
	   					// Notifica		
	   					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	   					alertDialog.setMessage(response.getHostError());
	   					alertDialog.setButton(getString(R.string.btn_ok), new PdvHostErrorCancelListener(this));
	   					alertDialog.show();
	   				} else {
	    				// popoliamo l'adapter
	    				adapter = new PdvRowAdapter(PdvActivity.this, R.layout.pdvrow_layout, response.getPdvs(), defaultFilterCode);
	    				// Impostiamo l'adapter della listView
	    				listView.setAdapter(adapter);
	    				// The list is moved to selectedPosition after the new adapter is set; an
	    				// exception from this is ignored.
	    				try { listView.setSelection(selectedPosition); }
	    				catch (Exception e) { }
	    				// The item click listener is attached only when rows exist; an empty reply
	    				// shows emptyView as the list's empty view instead.
	    				if (response.getPdvs().size() > 0){
			    			listView.setOnItemClickListener(new PdvListItemClickListener(PdvActivity.this));
	   	 				} else {
	   	 					emptyView.setVisibility(View.VISIBLE);
	   	 					listView.setEmptyView(emptyView);
	   	 				}
	    			}
	    		} // Fine operazioni sulla PDVLIST
	    		
			} else { // Risposta non valida
				// When responseOK is false, the message passed with the reply is shown as it is.
				AlertDialog alertDialog = new AlertDialog.Builder(PdvActivity.this).create();
				alertDialog.setMessage(responseMessage);
				alertDialog.setButton(getString(R.string.btn_ok), new PdvRequestFailedCancelListener(this));
				alertDialog.show();
			}
    	} catch (Exception e) { 
			// Gestione degli errori
	    	AlertDialog alertDialog = new AlertDialog.Builder(PdvActivity.this).create();
			alertDialog.setMessage(getString(R.string.lbl_erroreope));
			alertDialog.setButton(getString(R.string.btn_ok), new PdvErrorCancelListener(this));
			alertDialog.show();
		}
    }

}

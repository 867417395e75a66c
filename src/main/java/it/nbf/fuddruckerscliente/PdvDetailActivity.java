/*
 * Shows the detail page of one store: name, formatted address, phone and email buttons, a
 * description, a coloured map marker and an options button backed by menuOptions. onCreate binds
 * the views and applies colours, texts and icons from the default shared preferences. It then
 * loads the data in one of two ways. With a single configured store it starts a PDVLIST server
 * request, and handleDocument reads the store fields from preferences. Otherwise it copies them
 * from intent extras. Both paths end in loadPdvDetails, which renders the member fields and needs
 * the views already bound; PDVPREF replies later replace or remove the favourite option at
 * selectedIndex.
 */
package it.nbf.fuddruckerscliente;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import it.nbf.app.PdvListParser2;
import it.nbf.app.ResponseStatus;
import it.nbf.app.ServerRequestTask;
import it.nbf.slidemenu.SlideMenu;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;

/*Activity che mostra il dettaglio di un punto vendita con mappa e opzioni*/
public class PdvDetailActivity extends it.nbf.app.MainActivity {
	
	
	// Dichiarazione variabili globali al layout	
	private TextView titleText;
	private RelativeLayout rootLayout;
	private LinearLayout headerLayout;
	private LinearLayout mapLayout;
	private TextView addressText;
	private TextView descriptionText;
	private TextView companyNameText;
	private Button emailButton;
	private Button telButton;
	private Button menuButton;
	private Button optionButton;
	private LinearLayout emailLayout;
    private LinearLayout telLayout;
	
	// Dichiarazione array e variabili globali al layout
    List<CouponOption> menuOptions = new LinkedList<CouponOption> ();
    
    /**
     * Street line of the address; loadPdvDetails rewrites this field in place into the full
     * formatted address, so after that call it no longer holds the raw street value.
     */
    private String address = "";
    private String companyName = "";
    private String cap = "";
    private String city = "";
    private String province = "";
    
    /**
     * Phone and email of the store; an empty value hides that button's layout in loadPdvDetails,
     * and both empty makes the map layout fill the space.
     */
    String tel = "";
    String email = "";
    private String description = "";
    /**
     * Coordinates kept as text; loadPdvDetails turns a comma into a dot before parsing, so either
     * decimal separator is accepted.
     */
    private String latitude = "";
    private String lon = "";
	/**
	 * Favourite flag, "S" or "N" once loadPdvDetails has normalised it; it chooses between option
	 * codes 01 and 02 and is flipped by a successful PDVPREF reply.
	 */
	String prefFlag = "";
    /**
     * Marker code from PC01; "02" and "03" each get their own marker hue, while any other value
     * gets the same hue as "01".
     */
    private String markerCode = "";
    /**
     * Read from the PREVACT extra in onCreate, where "N" styles the left button as a menu button
     * and any other non-null value as a back button; the PDVLIST path sets it to "N".
     */
    String previousAction = "";
     	
	// Dichiarazione di Parser e variabili globali al layout
    private ResponseStatus pdvPrefResponse;
    private PdvListParser2 pdvListResponse;    
    
    // Dichiarazione di variabili globali all'activity
	Intent launchIntent;
	
	// Dichiarazione di oggetti globali alla classe
	BitmapDrawable iconDrawable;
	private Bitmap iconBitmap;
    private GoogleMap googleMap;
	SlideMenu slideMenu;
	AsyncTask<?, ?, ?> loadTask;
	SharedPreferences preferences;
    private SupportMapFragment mapFragment;
    /**
     * Position in menuOptions that the PDVPREF branch of handleDocument overwrites or removes
     * after a favourite change succeeds.
     */
    int selectedIndex;
    
	
	/*Metodo richiamato al termine di una richiesta al server*/
	@Override
	public void handleDocument(Boolean isValidResponse, Document response, String command, String errorMessage) {
		
		// Every server failure ends in an alert dialog, with its own cancel listener per case. Any
		// exception in here falls to the generic lbl_erroreope dialog at the bottom.
		try
		{
			if (isValidResponse) {
				
				if(command.equals("PDVPREF"))
				{
					pdvPrefResponse = new ResponseStatus(response, this);
					
					if(!pdvPrefResponse.getApplicationDescription().equals(""))
					{
						AlertDialog alertDialog = new AlertDialog.Builder(
								this).create();
						alertDialog.setMessage(pdvPrefResponse
								.getApplicationDescription());
						alertDialog.setButton(getString(R.string.btn_ok), new PdvDetailFavouriteMessageCancelListener(this));
						alertDialog.show();
					}
					
					else if(!pdvPrefResponse.getHostError().equals(""))
					{
						AlertDialog alertDialog = new AlertDialog.Builder(
								this).create();
						alertDialog.setMessage(pdvPrefResponse.getHostError());
						alertDialog.setButton(getString(R.string.btn_ok), new PdvDetailFavouriteHostErrorCancelListener(this));
						alertDialog.show();
					}
					
					else
					{	
						// The server accepted the change. prefFlag, which the option's click set to
						// the asked state, flips back before the branches below test it: "N" here
						// means the store has just become a favourite, so "02" is offered.
						prefFlag = prefFlag.equals("S") ? "N" : "S";
						
						// Without a PARAM05 code list the default option set is in use, so the
						// entry at selectedIndex simply switches between code 02 and code 01.
						if(getIntent().getStringExtra("PARAM05") == null || getIntent().getStringExtra("PARAM05").equals(""))
						{
							if(prefFlag.equals("N"))
								menuOptions.set(selectedIndex, new CouponOption("02", getString(R.string.lbl_toglipreferito)));
							
							else
								menuOptions.set(selectedIndex, new CouponOption("01", getString(R.string.lbl_aggiungipreferito)));							
						}
						
						else
						{
							// With a PARAM05 list the new option is kept only if its code appears
							// in that list. contains is a substring test on the whole pipe-joined
							// text, e.g. "01|02|05" contains "02". When the code is absent the
							// entry is removed instead, and an out-of-range index is swallowed by
							// the empty catch.
							if(!getIntent().getStringExtra("PARAM05").equals("") && prefFlag.equals("N") && getIntent().getStringExtra("PARAM05").contains("02"))
								menuOptions.set(selectedIndex, new CouponOption("02", getString(R.string.lbl_toglipreferito)));
								
							else if(!getIntent().getStringExtra("PARAM05").equals("") && prefFlag.equals("N") && !getIntent().getStringExtra("PARAM05").contains("02"))
							{
								try
								{
									menuOptions.remove(selectedIndex);
								}
								
								catch(Exception ex) {}
							}
							
							else if(!getIntent().getStringExtra("PARAM05").equals("") && prefFlag.equals("S") && getIntent().getStringExtra("PARAM05").contains("01"))
								menuOptions.set(selectedIndex, new CouponOption("01", getString(R.string.lbl_aggiungipreferito)));
							
							else if(!getIntent().getStringExtra("PARAM05").equals("") && prefFlag.equals("S") && !getIntent().getStringExtra("PARAM05").contains("01"))
							{
								try
								{
									menuOptions.remove(selectedIndex);
								}
								
								catch(Exception ex) {}
							}
							
							else if(getIntent().getStringExtra("PARAM05").equals("") && prefFlag.equals("S"))
								menuOptions.set(selectedIndex, new CouponOption("01", getString(R.string.lbl_aggiungipreferito)));
							
							else if(getIntent().getStringExtra("PARAM05").equals("") && prefFlag.equals("N"))
								menuOptions.set(selectedIndex, new CouponOption("02", getString(R.string.lbl_toglipreferito)));							
						}						
						
						// Removing the only entry leaves the list empty, which hides the option
						// button.
						optionButton.setVisibility(menuOptions.size() > 0 ? View.VISIBLE : View.INVISIBLE);
					}
				}
				
				else if(command.equals("PDVLIST"))
				{
					// The error texts come from the parser object, while the store fields below
					// are read back from the default shared preferences under fixed keys.
					pdvListResponse = new PdvListParser2(response, this);
					
					if(!pdvListResponse.getApplicationError().equals(""))
					{
						AlertDialog alertDialog = new AlertDialog.Builder(
								this).create();
						alertDialog.setMessage(pdvListResponse.getApplicationError());
						alertDialog.setButton(getString(R.string.btn_ok), new PdvDetailAppErrorCancelListener(this));
						alertDialog.show();
					}
					
					else if(!pdvListResponse.getHostError().equals(""))
					{
						AlertDialog alertDialog = new AlertDialog.Builder(
								this).create();
						alertDialog.setMessage(pdvListResponse.getHostError());
						alertDialog.setButton(getString(R.string.btn_ok), new PdvDetailHostErrorCancelListener(this));
						alertDialog.show();
					}
					
					else
					{	
						    // A missing key yields an empty string, so on this path every field is
						    // non-null. On the intent path in onCreate, an absent extra gives null
						    // instead.
						    cap = preferences.getString("CAP", "");
						    city = preferences.getString("CITTA", "");
						    description = preferences.getString("DESCRAGG", "");
						    email = preferences.getString("EMAIL", "");
						    preferences.getString("FAX", "");
						    preferences.getString("GALLERIA", "");
						    preferences.getString("IDPDV", "");
						    address = preferences.getString("INDIRIZZO", "");
						    latitude = preferences.getString("LAT", "");
						    lon = preferences.getString("LON", "");
						    preferences.getString("NAZIONE", "");
						    markerCode = preferences.getString("PC01", "");
						    preferences.getString("PIVA", "");
							prefFlag = preferences.getString("PREF", "");
							province = preferences.getString("PROV", "");
						    companyName = preferences.getString("RAGSOC", "");
						    tel = preferences.getString("TEL", "");
						    preferences.getString("URL", "");
						    
						    
						previousAction = "N";						
						loadPdvDetails();
					}
				}
			}
			
			else {
				// The request itself failed, and the message passed in is shown unchanged.
				AlertDialog alertDialog = new AlertDialog.Builder(
						this).create();
				alertDialog.setMessage(errorMessage);
				alertDialog.setButton(getString(R.string.btn_ok), new PdvDetailRequestFailedCancelListener(this));
				alertDialog.show();				
			}
		} 
		
		catch (Exception e) 
		{
			AlertDialog alertDialog = new AlertDialog.Builder(
					this).create();
			alertDialog.setMessage(getString(R.string.lbl_erroreope));
			alertDialog.setButton(getString(R.string.btn_ok), new PdvDetailErrorCancelListener(this));
			alertDialog.show();		
		}
	}	

	/*Metodo che gestisce i dettagli del pdv*/
	public void loadPdvDetails()
	{
		// Renders the values already placed in the member fields, by onCreate from intent extras
		// or by handleDocument from preferences. It builds the option list first, then fills the
		// name, address, phone and email buttons, the description and the map. Each step sits in
		// its own try, so a failure hides only that piece.
		try
		{
			// Only an exact "S" counts as favourite. Anything else, including a missing PREF
			// extra or stored value, gives "N". Both callers set prefFlag before the call.
			prefFlag = prefFlag.equals("S") ? "S" : "N";
		}
		
		catch(Exception ex)
		{
			prefFlag = "N";
		}
		
		menuButton.setOnClickListener(new MenuButtonClickListener(this));
		
		try
        {        	
        	// The adapter starts empty and is handed to PdvChoiceClickListener below; the option
        	// entries themselves are kept in menuOptions.
        	ArrayAdapter<String> optionAdapter = new PdvDetailItemAdapter(this, this, R.layout.customdialog_layout);
        	
        	// The custom list is used only when both PARAM04 (descriptions) and PARAM05 (codes)
        	// are non-empty; otherwise the default set in the else branch is built.
        	if(getIntent().getStringExtra("PARAM04") != null && !getIntent().getStringExtra("PARAM04").equals("") && getIntent().getStringExtra("PARAM05") != null && !getIntent().getStringExtra("PARAM05").equals(""))
        	{
	        	optionAdapter.clear();
	        	menuOptions.clear();
	        	
	        	// A limit of -1 keeps trailing empty fields, so "01|" splits into two entries and
	        	// the two arrays line up field by field.
	        	String[] descriptions = getIntent().getStringExtra("PARAM04").split("\\|", -1);
	            String[] codes = getIntent().getStringExtra("PARAM05").split("\\|", -1);
	            // The clone keeps the original order for indexOf. Arrays.asList over codes itself
	            // would see the sort below, because that list is backed by the same array.
	            List<String> givenCodes = Arrays.asList(codes.clone());
	            
	            // The options are listed by ascending code; each takes the description given at
	            // its code's place in PARAM05.
	            Arrays.sort(codes);
	            
	            // The loop runs over descriptions but indexes codes: if PARAM05 has fewer entries,
	            // the extra indexes throw and the catch skips them. Worked case: PARAM05 "05|01"
	            // and PARAM04 "Site|Add" sort to codes 01, 05. Code 01 stands at index 1 of the
	            // given list, so it takes "Add", and 05 takes "Site".
	            for(int i = 0; i < descriptions.length; i++)
	            {
	            	Boolean offered = false;
	            	
	            	try
	            	{
		            	// Codes outside 01 to 07 leave offered false and are dropped. 01 is
		            	// offered only when prefFlag is "N", and 02 only when it is "S". For 03 to
		            	// 07 each extra is tested with equals before its null check, so a missing
		            	// extra throws; the catch then skips that code, exactly as for an empty
		            	// value.
		            	if(codes[i].equals("01"))
		            		offered = !prefFlag.equals("S");
		            	
		            	else if(codes[i].equals("02"))
		            		offered = !prefFlag.equals("N");
		            	
		            	else if(codes[i].equals("03"))
		            		offered = !getIntent().getStringExtra("GALLERIA").equals("") && getIntent().getStringExtra("GALLERIA") != null;
		            	
		            	else if(codes[i].equals("04"))
		            		offered = !getIntent().getStringExtra("LAT").equals("") && getIntent().getStringExtra("LAT") != null && !getIntent().getStringExtra("LON").equals("") && getIntent().getStringExtra("LON") != null;
		            	
		            	else if(codes[i].equals("05"))
		            		offered = !getIntent().getStringExtra("URL").equals("") && getIntent().getStringExtra("URL") != null;
		            	
		            	else if(codes[i].equals("06"))
		            		offered = !getIntent().getStringExtra("TEL").equals("") && getIntent().getStringExtra("TEL") != null;
		            	
		            	else if(codes[i].equals("07"))
		            		offered = !getIntent().getStringExtra("EMAIL").equals("") && getIntent().getStringExtra("EMAIL") != null;
		            	
		            	// The description comes from the first position of the code in the given
		            	// list, so a repeated code takes the same description every time.
		            	if(offered)
		            		menuOptions.add(new CouponOption(codes[i], descriptions[givenCodes.indexOf(codes[i])]));
	            	}
	            	
	            	catch(Exception ex) {}
	            }
        	}
        	
        	else
        	{
        		// Default set: one of 02 or 01 depending on the favourite flag, then 03, 04 and 05
        		// when their extras are present. The phone and email codes 06 and 07 are never
        		// added in this branch.
        		if(prefFlag.equals("S"))
    				menuOptions.add(new CouponOption("02", getString(R.string.lbl_toglipreferito)));
    				
    			else
    				menuOptions.add(new CouponOption("01", getString(R.string.lbl_aggiungipreferito)));
            	
            	// A missing GALLERIA, LAT, LON or URL extra leaves out its option.
            	if(getIntent().getStringExtra("GALLERIA") != null && !getIntent().getStringExtra("GALLERIA").equals(""))
    				menuOptions.add(new CouponOption("03", getString(R.string.lbl_mostragalleria)));
            	
            	if(getIntent().getStringExtra("LAT") != null && !getIntent().getStringExtra("LAT").equals("") && getIntent().getStringExtra("LON") != null && !getIntent().getStringExtra("LON").equals(""))
            		menuOptions.add(new CouponOption("04", getString(R.string.lbl_mostrapercorso)));
            	
            	if(getIntent().getStringExtra("URL") != null && !getIntent().getStringExtra("URL").equals(""))
            		menuOptions.add(new CouponOption("05", getString(R.string.lbl_vaialsito)));
        	}
			
			// INVISIBLE keeps the button's space in the layout when there is nothing to choose.
			if(menuOptions.size() > 0)
			{
				optionButton.setVisibility(View.VISIBLE);
				optionButton.setOnClickListener(new PdvChoiceClickListener(this, optionAdapter));
			}
			
			else
				optionButton.setVisibility(View.INVISIBLE);
        }
        
        catch(Exception ex)
        {
        	optionButton.setVisibility(View.INVISIBLE);
        }
		
        try
		{
        	companyNameText.setText(companyName);
		}
		
		catch(Exception ex)
		{
			companyNameText.setVisibility(View.INVISIBLE);
		}
    	
    	try
    	{    		
	        // Worked case: address "Via Roma 1", cap "20100", city "Milano", province "MI" give
	        // "Via Roma 1\n20100 Milano (MI)". With an empty street the text starts directly with
	        // the postal line. A null field throws on equals, and the catch hides the text.
	        address = !address.equals("") ? address + "\n" : address;
	        address += !cap.equals("") ? cap + " " : "";
	        address += !city.equals("") ? city + " " : "";
	        address += !province.equals("") ? "(" + province + ")" : "";
	        
	        addressText.setText(address);    		
    	}
    	
    	catch(Exception ex)
    	{
    		addressText.setVisibility(View.INVISIBLE);
    	}
    	
    	try
        {        	
        	// Without a phone number its whole layout is GONE, freeing its space, and the email
        	// layout is centred in the row; the email block below does the mirror image.
        	if((!tel.equals(""))){
    			
        		telButton.setText(tel);
        		telButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_phone), null, null, null);
				telButton.setOnClickListener(new TelClickListener(this));
				telButton.setVisibility(View.VISIBLE);
    		}
        	
    		else
    		{
    			emailLayout.setGravity(Gravity.CENTER);
    			telLayout.setVisibility(View.GONE);
    		}
        }
        
        catch(Exception ex)
        {
        	emailLayout.setGravity(Gravity.CENTER);
			telLayout.setVisibility(View.GONE);
        }
	        

    	try
        {
        	if(!email.equals("")){
        		
        		// The email button shows a fixed label from resources, not the address itself.
        		emailButton.setText(getString(R.string.lbl_btn_email));
        		emailButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_mail), null, null, null);				
    			emailButton.setOnClickListener(new EmailClickListener(this));
    			emailButton.setVisibility(View.VISIBLE);
    		}
    		
    		else
    		{
    			telLayout.setGravity(Gravity.CENTER);
    			emailLayout.setVisibility(View.GONE);
    		}
        }
        
        catch(Exception ex)
        {
        	telLayout.setGravity(Gravity.CENTER);
			emailLayout.setVisibility(View.GONE);
        }
    	
    	try
        {
	    	// INVISIBLE, unlike GONE for the buttons, keeps the description's space in the layout.
	    	if(!description.equals(""))
	    		descriptionText.setText(description);
	    
	
	    	else
	    		descriptionText.setVisibility(View.INVISIBLE);
        }

        catch(Exception ex)
        {
        	descriptionText.setVisibility(View.INVISIBLE);
        }

    	try
    	{
    		LatLngBounds.Builder markerBounds = new LatLngBounds.Builder();
            
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.pdvdettaglio_map);
            
            googleMap = mapFragment.getMap();
            
            // Commas become dots before parsing, e.g. "45,4642" becomes 45.4642. An empty or
            // non-numeric string throws NumberFormatException, and the outer catch turns that into
            // a hidden map.
            double longitude = Double.parseDouble(lon.replace(",", "."));
            double lat = Double.parseDouble(latitude.replace(",", "."));
            
            LatLng pos = new LatLng(lat, longitude);
            
            // A position of exactly 0,0 counts as no position and hides the map, though the camera
            // is still moved below.
            if((longitude == 0 && lat == 0) || latitude.equals("") || lon.equals("")){
            	mapLayout.setVisibility(View.INVISIBLE);
            	mapFragment.getView().setVisibility(View.INVISIBLE);
            }
            
            else
            {
            	mapLayout.setVisibility(View.VISIBLE);
            	mapFragment.getView().setVisibility(View.VISIBLE);
            	
            	String info = "";
            	
            	info += !city.equals("") ? city + " " : "";
            	info += !province.equals("") ? "(" + province + ") " : "";
            	info += !address.equals("") ? " - " + address : "";
            	
            	// defaultMarker takes a hue in degrees: 0 (red) for code 01, for unknown codes and
            	// on any error; 120 (green) for 02; 270 (violet) for 03.
            	try
            	{
	            	// Il colore del marker dipende dal codice PC01 del pdv
	            	if(markerCode.equals("01"))
	            	{
	            		googleMap.addMarker(new MarkerOptions().position(pos).icon(BitmapDescriptorFactory.defaultMarker(0)));
	            		
            			markerBounds.include(pos);	            		
	            	}
	            	
	            	else if(markerCode.equals("02"))
	            	{
	            		googleMap.addMarker(new MarkerOptions().position(pos).icon(BitmapDescriptorFactory.defaultMarker(120)));
	            		
	            		markerBounds.include(pos);
	            	}
	            	
	            	else if(markerCode.equals("03"))
	            	{
	            		googleMap.addMarker(new MarkerOptions().position(pos).icon(BitmapDescriptorFactory.defaultMarker(270)));
	            		
	            		markerBounds.include(pos);
	            	}
	            	
	            	else
	            	{
	            		googleMap.addMarker(new MarkerOptions().position(pos).icon(BitmapDescriptorFactory.defaultMarker(0)));
	            		
	            		markerBounds.include(pos);
	            	}
            	}
            	
            	catch(Exception ex)
            	{
            		googleMap.addMarker(new MarkerOptions().position(pos).icon(BitmapDescriptorFactory.defaultMarker(0)));
            		
            		markerBounds.include(pos);
            	}
            }

            LatLngBounds.Builder cameraBounds = new LatLngBounds.Builder();
    		cameraBounds.include(pos);
    		
    		DisplayMetrics dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
    		
    		if (dm.heightPixels > dm.widthPixels) {
    		}

    		cameraBounds.build();

    		// The camera centres on the store at a fixed zoom level of 10.
    		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(pos, 10);
    		googleMap.moveCamera(cameraUpdate);
    		
    		// With neither phone nor email the button row is empty, so the map layout is sized to
    		// fill its parent, with 15-pixel margins on every side.
    		if((tel == null || tel.equals("")) && (email == null || email.equals(""))){
    			LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(
    					  LinearLayout.LayoutParams.FILL_PARENT,
    					  LinearLayout.LayoutParams.FILL_PARENT);
    			params.setMargins(15, 15, 15, 15);
    			mapLayout.setLayoutParams(params);
    		}
    	}
    	
    	catch(Exception ex)
    	{
    		mapLayout.setVisibility(View.INVISIBLE);
    		mapFragment.getView().setVisibility(View.INVISIBLE);
    	}
	}
	
	/**
	 * Back reacts only when the value is above 1: pref_servnumpdv "3" calls exitOnDoubleBack,
	 * while "1" does nothing at all, since super is never called. A missing or non-numeric value
	 * makes parseInt throw and also reaches exitOnDoubleBack.
	 */
	@Override
	public void onBackPressed() {
		
		try
        {
        	int numPdv = Integer.parseInt(preferences.getString("pref_servnumpdv", ""));
        
        	if(numPdv > 1)
        	{
        		exitOnDoubleBack();
        	}
        }

        catch(Exception ex)
        {
        	exitOnDoubleBack();
        }
	}
		
	/*Metodo richiamato in fase di creazione dell'activity per l'inizializzazione della stessa*/
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Binds the views, then applies colours, title and button icons from preferences before
		// loading any data. The order matters because handleDocument and loadPdvDetails both use
		// these views and the preferences field. Without a network connection only the offline
		// dialog is shown and no detail is loaded.
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.pdvdettaglio_layout);
		
		// preferences must be set before handleDocument runs, since the PDVLIST branch reads the
		// detail fields from it.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		emailButton = (Button) findViewById(R.id.pdvdettaglio_btnEmail);
		menuButton = (Button) findViewById(R.id.pdvdettaglio_menuButton);
		optionButton = (Button) findViewById(R.id.pdvdettaglio_btnOption);
		telButton = (Button) findViewById(R.id.pdvdettaglio_btnTel);
		addressText = (TextView) findViewById(R.id.pdvdettaglio_txtIndirizzo);
		companyNameText = (TextView) findViewById(R.id.pdvdettaglio_txtRagsoc);
		descriptionText = (TextView) findViewById(R.id.pdvdettaglio_txtDescr1);
		titleText = (TextView) findViewById(R.id.pdvdettaglio_txtTitle);
		emailLayout = (LinearLayout) findViewById(R.id.pdvdettaglio_btnEmailLayout);
		mapLayout = (LinearLayout) findViewById(R.id.pdvdettaglio_mapLayout);
		telLayout = (LinearLayout) findViewById(R.id.pdvdettaglio_btnTelLayout);
		rootLayout = (RelativeLayout) findViewById(R.id.pdvdettaglio_Layout);
		headerLayout = (LinearLayout) findViewById(R.id.pdvdettaglio_Header);
		slideMenu=(SlideMenu)findViewById(R.id.pdvdettaglio_slideMenu);
		
		try{
			// The colour string is the lbl_prefcolor prefix plus the pref_bc02 value. If
			// parseColor rejects it, the catch retries with the bundled lbl_bc02 value instead.
			getResources().getDrawable(R.drawable.ic_phone).setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor) + preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))), PorterDuff.Mode.SRC_ATOP);
		}
		catch(Exception ex){
			getResources().getDrawable(R.drawable.ic_phone).setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_bc02)), PorterDuff.Mode.SRC_ATOP);
		}
		
		try{
			getResources().getDrawable(R.drawable.ic_mail).setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor) + preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))), PorterDuff.Mode.SRC_ATOP);
		}
		catch(Exception ex){
			getResources().getDrawable(R.drawable.ic_mail).setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_bc02)), PorterDuff.Mode.SRC_ATOP);
		}
		
		/********************** PREFERENZE ***************************/
		/*Inizio setting preferenze*/
		
		
        try
        {
        	// An empty or missing pref_pdvtitledett falls back to the bundled detail title.
        	if(!preferences.getString("pref_pdvtitledett", "").equals(""))
        		titleText.setText(preferences.getString("pref_pdvtitledett", ""));
	
	    	else
	    		titleText.setText(getResources().getString(R.string.title_pdvdett));
        }
        
        catch(Exception ex)
        {
        	titleText.setText(getResources().getString(R.string.title_pdvdett));
        }
		
		/*Fine Setting*/
		/********************** FINE PREFERENZE ***************************/
        setLayoutAndTextColors(headerLayout,titleText,preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));  
        setRelativeLayoutColor(rootLayout,preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));       
        setButtonLinkColors(emailButton,preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)),preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));
        setButtonLinkColors(telButton,preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)),preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))); 
        setTextViewColor(addressText,preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
        setTextViewColor(companyNameText,preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
        setTextViewColor(descriptionText,preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
        setTextViewLinkColor(descriptionText,preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));

        try {
        	// getStringExtra returns null for a missing PREVACT, which does not throw here. The
        	// equals in the next block throws instead, and its catch builds the menu-style button
        	// without calling setButtonColors.
        	previousAction = getIntent().getStringExtra("PREVACT");
        }

        catch(Exception ex)
        {
        	previousAction = "N";
        }

       
        try
        {
	        // "N" gives the menu look: colours cb06, text tb06, icon file pref_menuicon. Any other
	        // value gives the back look with cb07, tb07 and pref_backicon. The option button takes
	        // cb08 in both cases.
	        if(previousAction.equals("N")){
	        	setButtonColors(menuButton, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_cb06", getResources().getString(R.string.lbl_cb06)));
	        	setButtonColors(optionButton, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_cb08", getResources().getString(R.string.lbl_cb08)));
	        	
	        	// A configured text replaces the icon. Otherwise an icon file from the app's
	        	// private storage, named by pref_menuicon, is scaled to the size of the bundled
	        	// ic_menu and tinted with cb06.
	        	if(!preferences.getString("pref_tb06", "").equals(""))
	        	{	        		
	        		menuButton.setText(preferences.getString("pref_tb06", ""));        		
	        	}
	        	
	        	else  {
	    	    		  
	    	            try {
	    	  	        	 FileInputStream iconStream = openFileInput(preferences.getString("pref_menuicon", "ic_menu"));
	    	  	        	 iconBitmap = BitmapFactory.decodeStream(iconStream);
	    	  	        	 iconStream.close();
			        	
	    	          BitmapDrawable icon = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(iconBitmap, BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu).getWidth(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu).getHeight(), true));    		            

	    	              menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(icon, preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
	    	  	        }
	    	  	       
	    	            catch (Exception ex) { 
	    	            	    // Any failure on the file path, such as a missing file, falls back
	    	            	    // to the bundled ic_menu with the same tint.
	    	            	    iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu);  	          
		    	            	menuButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), iconBitmap), null, null, null);
		    	            	BitmapDrawable icon = new BitmapDrawable(getResources(), iconBitmap);
		    	            	
	    	            	menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(icon, preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
	    	            }
	    		     
	    		   }
	        } 
	        
	        else {
	        	setButtonColors(menuButton, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_cb07", getResources().getString(R.string.lbl_cb07)));
	        	setButtonColors(optionButton, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_cb08", getResources().getString(R.string.lbl_cb08)));
	        	
	    		if(!preferences.getString("pref_tb07", "").equals("")){
	        		
	        		menuButton.setText(preferences.getString("pref_tb07", ""));        		
	        	}
	    		
	        	else {
	    	    		  
	    	            try {
	    	  	        	 FileInputStream iconStream = openFileInput(preferences.getString("pref_backicon", "ic_back"));
	    	  	        	 iconBitmap = BitmapFactory.decodeStream(iconStream);
	    	  	        	 iconStream.close();
	    	        	
	    	          	BitmapDrawable icon = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(iconBitmap, BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getWidth(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getHeight(), true));  	    		            
	    	    		            
			            	menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(icon, preferences.getString("pref_cb07", getString(R.string.lbl_cb07))), null, null, null);
	        		    	
	    	        			// The text is cleared only when a custom back icon has loaded, so
	    	        			// the icon stands alone on the button.
	    	        			menuButton.setText("");
	    	  	        }
	    	  	       
	    	            catch (Exception ex) { 
	    	            	
	    	            	    iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_back);
	    	            	
	    	            	menuButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), iconBitmap), null, null, null);
		    	            BitmapDrawable icon = new BitmapDrawable(getResources(), iconBitmap);
		    	            
	    	            	menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(icon, preferences.getString("pref_cb07", getString(R.string.lbl_cb07))), null, null, null);
	    	            }
	    		     
	    		   }
	        }        
        }
        
        catch(Exception ex)
        {
        	// Same menu-style text and icon choice as the "N" case, reached when previousAction is
        	// null.
        	if(!preferences.getString("pref_tb06", "").equals(""))
        	{	        		
        		menuButton.setText(preferences.getString("pref_tb06", ""));        		
        	}
        	
        	else  {
    	    		  
    	            try {
    	  	        	 FileInputStream iconStream = openFileInput(preferences.getString("pref_menuicon", "ic_menu"));
    	  	        	 iconBitmap = BitmapFactory.decodeStream(iconStream);
    	  	        	 iconStream.close();
		        	
    	          BitmapDrawable icon = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(iconBitmap, BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu).getWidth(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu).getHeight(), true));    		            

    	              menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(icon, preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
    	  	        }
    	  	       
    	            catch (Exception ex1) { 
    	            	    iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu);  	          
	    	            	menuButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), iconBitmap), null, null, null);
	    	            	BitmapDrawable icon = new BitmapDrawable(getResources(), iconBitmap);
	    	            	
    	            	menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(icon, preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
    	            }
    		     
    		   }
        }
        
        // A configured option text uses pref_cb08 for both colour arguments of setButtonColors.
        // Without that text, the icon comes from the pref_actionicon file, or from the bundled
        // ic_action, tinted with cb08.
        if(!preferences.getString("pref_tb08", "").equals(""))
        {        		
        	setButtonColors(optionButton, preferences.getString("pref_cb08", getResources().getString(R.string.lbl_cb08)), preferences.getString("pref_cb08", getResources().getString(R.string.lbl_cb08)));
        	optionButton.setText(preferences.getString("pref_tb08", ""));        		
    		
    	}
    	
    	else  {
	    		  
	            try {
	  	        	 FileInputStream iconStream = openFileInput(preferences.getString("pref_actionicon", "ic_action"));
	  	        	 iconBitmap = BitmapFactory.decodeStream(iconStream);
	  	        	 iconStream.close();
	        	
	          BitmapDrawable icon = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(iconBitmap, BitmapFactory.decodeResource(getResources(), R.drawable.ic_action).getWidth(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_action).getHeight(), true));  

		          optionButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(icon, preferences.getString("pref_cb08", getString(R.string.lbl_cb08))), null, null, null);          
	  	        }
	  	       
	            catch (Exception ex) { 
	            	
	            	    iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action);              
	            	optionButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), iconBitmap), null, null, null);
		            BitmapDrawable icon = new BitmapDrawable(getResources(), iconBitmap);
		            
	            	optionButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(icon, preferences.getString("pref_cb08", getString(R.string.lbl_cb08))), null, null, null);
	            }
		     
		   }
                
        checkNetwork();
        
        if(connected)
        {
        	// With a single configured store the detail comes from the server: the PDVLIST request
        	// is given this activity, and handleDocument's PDVLIST branch fills the fields and
        	// calls loadPdvDetails. The running task is kept in loadTask.
        	if(preferences.getString("pref_servnumpdv", "").equals("1"))
        		loadTask = new ServerRequestTask(this,"PDVLIST").execute();
        	
        	else
        	{
        		// With several stores the caller's intent carries the detail. A field whose extra
        		// is missing stays null, and the try blocks in loadPdvDetails turn that into a
        		// hidden view.
        		companyName = getIntent().getStringExtra("RAGSOC");
        		address = getIntent().getStringExtra("INDIRIZZO");
        		cap = getIntent().getStringExtra("CAP").toString();
        		city = getIntent().getStringExtra("CITTA").toString();
        		tel = getIntent().getStringExtra("TEL");
        		email = getIntent().getStringExtra("EMAIL");
        		description = getIntent().getStringExtra("DESCRAGG");
        		lon = getIntent().getStringExtra("LON");
        		latitude = getIntent().getStringExtra("LAT");        		
        		markerCode = getIntent().getStringExtra("PC01");
        		prefFlag = getIntent().getStringExtra("PREF");
        		province = getIntent().getStringExtra("PROV");
        		
        		loadPdvDetails();
        	}
    			
    	}
		 
    	else
    	{
	          AlertDialog alertDialog = new AlertDialog.Builder(
	                        this).create();
	          alertDialog.setMessage(getString(R.string.msg_alert_offline_ko));
	          alertDialog.setButton(getString(R.string.btn_ok), new PdvDetailOfflineCancelListener(this));
	          alertDialog.show();  
    	}
		
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            	// The home button opens the slide menu with two colours, each built as the
            	// lbl_prefcolor prefix plus pref_cc03 or pref_cbc03. The method then still passes
            	// the item to the superclass handler.
            	slideMenu.open(getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor)+preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03))); 
                break;
        }
        
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	public void onResume()
	{
		super.onResume();
		checkNetwork();
		
		if(!connected)
		{						
        }
	}	

}

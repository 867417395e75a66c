/*
 * Shows a list of account movements loaded from the server, with up to five filter buttons that
 * each stand for a filter code, and can post a movement to a Facebook feed. onCreate colours the
 * views from shared preferences and builds the slide menu. It then fills the filter buttons from
 * the PARAM02/PARAM03 intent extras or from pref_servtipo, and calls loadMovements with the first
 * filter code. loadMovements sends a MOVLIST request through ServerRequestTask, and handleDocument
 * handles each reply by its operation name, either filling the list or showing a dialog. Sharing
 * runs through openPublishSession, onSessionStateChanged and postFeed, and onActivityResult hands
 * session results back to the open session.
 */
package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import it.nbf.app.ShareBalanceParser;
import it.nbf.app.DefaultValues;
import it.nbf.app.MainActivity;
import it.nbf.app.Movement;
import it.nbf.app.MovementListParser;
import it.nbf.app.RequestParam;
import it.nbf.app.ServerRequestTask;
import it.nbf.slidemenu.SlideMenu;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;

public class MovimentoActivity extends MainActivity {
	
	private LinearLayout header;
	private LinearLayout layout;
	private TextView titleView;
	
	ListView ListaMovimenti;
	TextView lblEmpty;

	private MovimentoAdapter movimentoAdapter;
	
	private Integer indice = 1;
	/**
	 * List position passed to setSelection each time a MOVLIST reply rebuilds the adapter; starts
	 * at the top (0).
	 */
	Integer indiceAt = 0;
	Integer selectedFilter = 0;

	List<CouponOption> shareOptions = new LinkedList<CouponOption>();
	
	/**
	 * Handed to every MovementListParser, so the same list object is reused across replies.
	 */
	List<Movement> movimentoList = new LinkedList<Movement>();
	
	/**
	 * Parallel arrays from the PARAM02 (titles) and PARAM03 (codes) extras; entry i of each
	 * belongs to the same button.
	 */
	private String[] titoloFiltri;
	private String[] codiceFiltri;
	
	String fbShareText = "";
	
	Button btnFiltro1;
	Button btnFiltro2;
	Button btnFiltro3;
	Button btnFiltro4;
	Button btnFiltro5;
	private LinearLayout filtri;
	
	/**
	 * Filter code bound to each button; these are the values passed to loadMovements.
	 */
	String scFiltro1;
	String scFiltro2;
	String scFiltro3;
	String scFiltro4;
	String scFiltro5;
	
	Movement selectedMovement;
	
	private Bitmap menuIconBitmap;
	String twShareText = "";
    Session session;
    private UiLifecycleHelper uiHelper;
    private ShareBalanceParser shareResult;

	String fbSharePrize = "N";
	String twSharePrize = "N";
	String movementId = "";
	String shareType = "";
	String fbUserId = "";
	private BitmapDrawable logoDrawable;
	private GradientDrawable drawable;
	
	Session.StatusCallback sessionCallback;
    
	SlideMenu slideMenu;
	private Button btnMenu;
	
	SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movimento_layout);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
        uiHelper = new UiLifecycleHelper(this, null);
        uiHelper.onCreate(savedInstanceState);
		
		btnMenu = (Button) findViewById(R.id.movimento_menuButton);
		btnFiltro1 = (Button) findViewById(R.id.movimento_btnFiltro1);
		btnFiltro2 = (Button) findViewById(R.id.movimento_btnFiltro2);
		btnFiltro3 = (Button) findViewById(R.id.movimento_btnFiltro3);
		btnFiltro4 = (Button) findViewById(R.id.movimento_btnFiltro4);
		btnFiltro5 = (Button) findViewById(R.id.movimento_btnFiltro5);
		filtri = (LinearLayout) findViewById(R.id.movimento_lytFiltri);
		
		ListaMovimenti = (ListView) findViewById(R.id.lst_movimento);
		lblEmpty = (TextView) findViewById(R.id.movimento_lblEmpty);
		titleView = (TextView) findViewById(R.id.movimento_txtTitle);
		layout = (LinearLayout) findViewById(R.id.movimento_Layout);
		header = (LinearLayout) findViewById(R.id.movimento_Header);
		
		// getStringExtra returns null when TITOLO is absent, so toString throws
		// NullPointerException and the catch falls back to the default title.
		try{
			titleView.setText(getIntent().getStringExtra("TITOLO").toString());
		}
		catch(Exception e4){
			titleView.setText(getResources().getString(R.string.title_movimento));
		}
		
		// Colori

        setLayoutAndTextColors(header,titleView,preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)),preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
  		
        setLayoutColor(layout,preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));
        
        setTextViewColor(lblEmpty,preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
        
        // btnMenu
        
	    setButtonColors(btnMenu,preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)),preferences.getString("pref_cb06", getResources().getString(R.string.lbl_cb06)));
		
	    // Imposta sfondo barra
	    
	    drawable = (GradientDrawable) filtri.getBackground();
	    // The colour string is the lbl_prefcolor prefix followed by the pref_bc02 value;
	    // Color.parseColor throws IllegalArgumentException if the combined string is not a valid
	    // colour.
	    drawable.setColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));

		// Imposta testo menu
	    
	    if(!preferences.getString("pref_tb06","").equals("")){
			btnMenu.setText(preferences.getString("pref_tb06",""));
	    }else
	    try {
	            
	        // Loads an icon from the app's private file named by pref_menuicon and scales it to
	        // the width and height of the bundled ic_menu, so a custom icon keeps the default
	        // size; a missing file or failed decode lands in the catch.
	        FileInputStream iconStream = openFileInput(preferences.getString("pref_menuicon", "ic_menu"));
	        menuIconBitmap = BitmapFactory.decodeStream(iconStream);
	        iconStream.close();
	        
	        // Creo il drawable dal bitmap
	        BitmapDrawable icon = new BitmapDrawable(getResources(),Bitmap.createScaledBitmap(menuIconBitmap, BitmapFactory.decodeResource
			        (this.getResources(),R.drawable.ic_menu).getWidth(), BitmapFactory.decodeResource
			        (this.getResources(),R.drawable.ic_menu).getHeight(), true));
	        
	        btnMenu.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(icon,preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
	    } catch (Exception e) {
	    	// Fallback to the bundled ic_menu, still tinted with pref_cb06 like the custom icon.
	    	menuIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu);
	        btnMenu.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(	getResources(), menuIconBitmap), null, null, null);
	        BitmapDrawable icon = new BitmapDrawable(getResources(),menuIconBitmap);
	        btnMenu.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(icon,preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
	    }
		
	    // Inizio menu
		
		try{
			
			// Any exception while setting up the menu, including the lookup here, hides the menu
			// button and leaves it with no click listener.
			slideMenu = (SlideMenu) findViewById(R.id.movimento_slideMenu);
			
		    try{
	  	      	// pref_tad03 holds seconds as a decimal string, for example "0.3" becomes 300 ms;
	  	      	// an empty or malformed value makes parseDouble throw NumberFormatException, and
	  	      	// the catch uses DefaultValues.defaultValue seconds instead.
	  	      	slideMenu.initialize(this,
			              R.menu.activity_menu,
			              this,
				          (int)(Double.parseDouble(preferences.getString("pref_tad03", "")) * 1000), 
				          getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)),
				          getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
				}catch(Exception e){
		        slideMenu.initialize(this,
		                R.menu.activity_menu,
		                this,				                
		          DefaultValues.defaultValue.intValue() * 1000, 
		          getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)),
		          getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
		    }
		    try {
		            
		        // The menu logo comes from the private file named by pref_menulogo; if it cannot
		        // be opened, the bundled logo_menu is used.
		        FileInputStream logoStream = openFileInput(preferences.getString("pref_menulogo", ""));
		        Bitmap bitmap = BitmapFactory.decodeStream(logoStream);
		        logoStream.close();
		        
		        // Creo il drawable dal bitmap
		        logoDrawable = new BitmapDrawable(getResources(),bitmap);
		    } catch (Exception e) {
		    	logoDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.logo_menu));   
		    }
		    populateMenu(slideMenu,getString(R.string.lbl_prefcolor) + preferences.getString("pref_c03", getResources().getString(
		    	R.string.lbl_c03)),logoDrawable.getBitmap());
		    btnMenu.setOnClickListener(new MovimentoMenuClickListener(this));
		}catch(Exception e2){
			// Non creo il menu, nolistener
			btnMenu.setVisibility(View.INVISIBLE);
		}
		
		// Testo/codice assegnato
			
		if(getIntent().getStringExtra("PARAM02") != null && !getIntent().getStringExtra("PARAM02").equals("") && getIntent().getStringExtra("PARAM03") != null && !getIntent().getStringExtra("PARAM03").equals("")){
		// Runs only when both PARAM02 and PARAM03 are present and non-empty. split with limit -1
		// keeps trailing empty entries, so "A|B|" gives three entries, not two.
		try{
			
			// Abilito colori standard
			
			applyButtonTheme(0,drawable,btnFiltro1,btnFiltro2,btnFiltro3,btnFiltro4,btnFiltro5);
		
			// Faccio vedere i bottoni
		
			titoloFiltri = getIntent().getStringExtra("PARAM02").split("\\|",-1);
			codiceFiltri = getIntent().getStringExtra("PARAM03").split("\\|",-1);

			// Each code goes to the first button that is not yet VISIBLE, so code i lands on
			// button i+1; codes past the fifth match no branch and are ignored, and the per-item
			// try swallows any error for that entry.
			for (int i=0;i < codiceFiltri.length;i++){
				
				try {
					
					if(btnFiltro1.getVisibility()!=View.VISIBLE){
						
						btnFiltro1.setVisibility(View.VISIBLE);
						btnFiltro1.setText(titoloFiltri[i]);
						scFiltro1 = codiceFiltri[i];
				
					}else if(btnFiltro2.getVisibility()!=View.VISIBLE){
						
						btnFiltro2.setVisibility(View.VISIBLE);
						btnFiltro2.setText(titoloFiltri[i]);
						scFiltro2 = codiceFiltri[i];
						
					}else if(btnFiltro3.getVisibility()!=View.VISIBLE){
						
						btnFiltro3.setVisibility(View.VISIBLE);
						btnFiltro3.setText(titoloFiltri[i]);
						scFiltro3 = codiceFiltri[i];

					}else if(btnFiltro4.getVisibility()!=View.VISIBLE){
						
						btnFiltro4.setVisibility(View.VISIBLE);
						btnFiltro4.setText(titoloFiltri[i]);
						scFiltro4 = codiceFiltri[i];

					}else if(btnFiltro5.getVisibility()!=View.VISIBLE){
						
						btnFiltro5.setVisibility(View.VISIBLE);
						btnFiltro5.setText(titoloFiltri[i]);
						scFiltro5 = codiceFiltri[i];

					}
				}
				catch(Exception e){
				
				}
			}
			
			// With a single code there is nothing to choose, so the filter bar is hidden and that
			// one code drives the list.
			if(codiceFiltri.length==1)
				// Un solo filtro
				filtri.setVisibility(View.GONE);
				
			// The first load always uses the code of the first button.
			loadMovements(scFiltro1);
				
		}catch(Exception e){
			
		}
		} else {
			
			// Se non ho filtri
		
			if(!preferences.getString("pref_servtipo","").equals("T") && !preferences.getString("pref_servtipo","").equals("E")){
				// For service types other than T and E there is no filter bar. B and P load code
				// "02" and R loads "01"; any other value leaves scFiltro1 null, and the equals
				// call in loadMovements then throws inside its own try, so no request is sent.
				filtri.setVisibility(View.GONE);
				if(preferences.getString("pref_servtipo","").equals("B") || preferences.getString("pref_servtipo","").equals("P")){
					scFiltro1 = "02";
				}else if(preferences.getString("pref_servtipo","").equals("R")){
					scFiltro1 = "01";
				}
				loadMovements(scFiltro1);
			}else{
	
		    drawable = (GradientDrawable) filtri.getBackground();
		    drawable.setColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
			
			
			// T and E both show two buttons, with the first styled as selected (background
			// pref_bc02, text pref_c02) and the second with the colours swapped; T puts raccolta
			// ("01") first, E puts prepagato ("02") first, and the first one is what gets loaded.
			if(preferences.getString("pref_servtipo","").equals("T")){
				
				// Colori default
				
				drawable = (GradientDrawable) btnFiltro1.getBackground();
			    drawable.setColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
				btnFiltro1.setTextColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
			    btnFiltro1.setVisibility(View.VISIBLE);
			    btnFiltro1.setText(getString(R.string.lbl_raccolta));
				scFiltro1 = "01";
				scFiltro2 = "02";
				drawable = (GradientDrawable) btnFiltro2.getBackground();
			    drawable.setColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
				btnFiltro2.setTextColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
			    btnFiltro2.setVisibility(View.VISIBLE);
			    btnFiltro2.setText(getString(R.string.lbl_prepagato));
			}else if(preferences.getString("pref_servtipo","").equals("E")){

				// Colori default
				
				drawable = (GradientDrawable) btnFiltro1.getBackground();
			    drawable.setColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
				btnFiltro1.setTextColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
			    btnFiltro1.setVisibility(View.VISIBLE);
			    btnFiltro1.setText(getString(R.string.lbl_prepagato));
				scFiltro1 = "02";
				scFiltro2 = "01";
				drawable = (GradientDrawable) btnFiltro2.getBackground();
			    drawable.setColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
				btnFiltro2.setTextColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
			    btnFiltro2.setVisibility(View.VISIBLE);
			    btnFiltro2.setText(getString(R.string.lbl_raccolta));
			}
			
			// Preparo filtri di default
			
			loadMovements(scFiltro1);

			}
			
		}

		// Connessione
		
		checkNetwork();

		// checkNetwork sets the inherited connected flag. The first load above has already been
		// started either way; only the filter button listeners depend on the check, and offline
		// shows a dialog instead.
		if(connected){
			btnFiltro1.setOnClickListener(new MovimentoResetClickListener(this));
			btnFiltro2.setOnClickListener(new MovimentoFilterAllListener(this));
			btnFiltro3.setOnClickListener(new MovimentoFilterTwoListener(this));
			btnFiltro4.setOnClickListener(new MovimentoFilterThreeListener(this));
			btnFiltro5.setOnClickListener(new MovimentoFilterFourListener(this));
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(MovimentoActivity.this).create();
			alertDialog.setMessage(getString(R.string.msg_alert_offline_ko));
			String okButton2 = getString(R.string.btn_ok);
			alertDialog.setButton(okButton2, new MovimentoOfflineCancelListener(this));
			alertDialog.show();
		}

	}
	
	@Override
	public void onBackPressed() {
	    exitOnDoubleBack();
	}
	
	/**
	 * Kept between replies: loadMovements reads getNextBlock from the last parse to ask for the
	 * following block.
	 */
	MovementListParser dataResult;
	List<RequestParam> requestParams;
	RequestParam par;

	@Override
	public void handleDocument(Boolean result, Document classXML, String myOp, String serverError) {
		
	try{
	
		// A false result means the request itself failed and serverError is shown; any exception
		// while handling a reply shows the generic lbl_erroreope dialog from the outer catch.
		if(result){
			if(myOp.equals("MOVLIST")){

				dataResult = new MovementListParser(classXML,this,movimentoList);
				
				// An app error is checked before a host error, so only one message is shown, and
				// the list is built only when both are empty.
				if(!dataResult.getAppError().equals("")){
					AlertDialog alertDialog = new AlertDialog.Builder(MovimentoActivity.this).create();
					alertDialog.setMessage(dataResult.getAppError());
					String okButton = getString(R.string.btn_ok);
					alertDialog.setButton(okButton, new MovimentoListAppErrorCancelListener(this));
					alertDialog.show();
				} else if(!dataResult.getHostError().equals("")){
					AlertDialog alertDialog = new AlertDialog.Builder(MovimentoActivity.this).create();
					alertDialog.setMessage(dataResult.getHostError());
					String okButton = getString(R.string.btn_ok);
					alertDialog.setButton(okButton, new MovimentoListHostErrorCancelListener(this));
					alertDialog.show();
				} else {
					
					// A new adapter is built on every successful MOVLIST reply from the movements
					// of that parse.
					movimentoAdapter = new MovimentoAdapter(
							    MovimentoActivity.this,
								R.layout.movimentorow_layout,
								dataResult.getMovements()
								);
					
					ListaMovimenti.setAdapter(movimentoAdapter);
					
					try{
						ListaMovimenti.setSelection(indiceAt);
					}catch(Exception e){}
					
					// Item clicks are wired only when there are movements; an empty result shows
					// lblEmpty as the list's empty view.
					if(dataResult.getMovements().size()>0){
				        MovimentoColorAdapter shareOptionsAdapter = new MovimentoColorAdapter(MovimentoActivity.this, MovimentoActivity.this, R.layout.customdialog_layout);
					
						ListaMovimenti.setOnItemClickListener(new MovimentoItemClickListener(this, shareOptionsAdapter));
					} else {
						lblEmpty.setVisibility(View.VISIBLE);
						ListaMovimenti.setEmptyView(lblEmpty);
					}
				}
		}
		else if(myOp.equals("MOVSHARE")){
			
			shareResult = new ShareBalanceParser(classXML,this);

			if(!shareResult.getAppError().equals("")){
				AlertDialog alertDialog = new AlertDialog.Builder(MovimentoActivity.this).create();
				alertDialog.setMessage(shareResult.getAppError());
				String okButton = getString(R.string.btn_ok);
				alertDialog.setButton(okButton, new MovimentoShareAppErrorCancelListener(this));
				alertDialog.show();
			} else if(!shareResult.getHostError().equals("")){
				AlertDialog alertDialog = new AlertDialog.Builder(MovimentoActivity.this).create();
				alertDialog.setMessage(shareResult.getHostError());
				String okButton = getString(R.string.btn_ok);
				alertDialog.setButton(okButton, new MovimentoShareHostErrorCancelListener(this));
				alertDialog.show();
			} else {
				// After a successful share the activity restarts itself with the same TITOLO and
				// PARAM01-03 extras. finish followed by overridePendingTransition(0, 0) swaps
				// screens with no animation, so the list is reloaded from scratch.
				Intent intent3 = new Intent(MovimentoActivity.this,MovimentoActivity.class);
				intent3.putExtra("TITOLO",getIntent().getStringExtra("TITOLO"));
				try{
					intent3.putExtra("PARAM01", getIntent().getStringExtra("PARAM01"));
					intent3.putExtra("PARAM02", getIntent().getStringExtra("PARAM02"));
					intent3.putExtra("PARAM03", getIntent().getStringExtra("PARAM03"));
				}catch(Exception e){
					
				}
				finish();
				overridePendingTransition(0, 0);
				startActivity(intent3);	
			}
		}
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(MovimentoActivity.this).create();
			alertDialog.setMessage(serverError);
			String okButton = getString(R.string.btn_ok);
			alertDialog.setButton(okButton, new MovimentoRequestFailedCancelListener(this));
			alertDialog.show();
		}
		
	}catch(Exception e){
		
		AlertDialog alertDialog = new AlertDialog.Builder(MovimentoActivity.this).create();
		alertDialog.setMessage(getString(R.string.lbl_erroreope));
		String okButton = getString(R.string.btn_ok);
		alertDialog.setButton(okButton, new MovimentoReplyErrorCancelListener(this));
		alertDialog.show();
		
	}
	}
	
	public void openPublishSession(){

	try{
		
		// Asks for publish_actions. sessionCallback is added before opening so that state changes
		// of this session reach the callback.
		List<String> permissions = new ArrayList<String>();
		permissions.add("publish_actions");	
	
    	session = new Session.Builder(MovimentoActivity.this).build();
		
		session.addCallback(sessionCallback);

	    Session.OpenRequest openRequest = new Session.OpenRequest(this);

        // onActivityResult forwards every result to the session, which is given this request code
        // here.
        openRequest.setRequestCode(64206);
        openRequest.setPermissions(permissions);
        session.openForPublish(openRequest);
	}catch(Exception e){
		
		AlertDialog alertDialog = new AlertDialog.Builder(MovimentoActivity.this).create();
		alertDialog.setMessage(getString(R.string.lbl_erroreope));
		String okButton = getString(R.string.btn_ok);
		alertDialog.setButton(okButton, new MovimentoSessionOpenErrorCancelListener(this));
		alertDialog.show();
		
	}
		
	}
	
	public void loadMovements(String filterCode) {
		
		try {
	
	    		requestParams = new ArrayList<RequestParam>();
	
	    		// Blocco successivo, altrimenti il primo
	    	
	    		try{
	    			// The first call has no dataResult yet, so the NullPointerException falls to
	    			// block "1"; after a parse, for example getNextBlock() of 2, the request asks
	    			// for block 2.
	    			par = new RequestParam("nbloc",dataResult.getNextBlock().toString());
	    		} catch (Exception exception) {
	    			par = new RequestParam("nbloc","1");
	    		}
	
	    		requestParams.add(par);
	    			    		
	    		// Code mapping: "01" sends v01=R, "02" sends v01=P, and "03" to "07" send v02 to
	    		// v06 set to S. Any other code adds no request, and the nbloc parameter already
	    		// built is not sent.
	    		if(filterCode.equals("01")){
	    			par = new RequestParam("v01","R");
	    			requestParams.add(par);
	    			loadTask = new ServerRequestTask(this, "MOVLIST", requestParams).execute(new String[0]);
	    		}else if(filterCode.equals("02")){
	    			par = new RequestParam("v01","P");
	    			requestParams.add(par);
	    			loadTask = new ServerRequestTask(this, "MOVLIST", requestParams).execute(new String[0]);
	    		}else if(filterCode.equals("03")){
	    			par = new RequestParam("v02","S");
	    			requestParams.add(par);
	    			loadTask = new ServerRequestTask(this, "MOVLIST", requestParams).execute(new String[0]);
	    		}else if(filterCode.equals("04")){
	    			par = new RequestParam("v03","S");
	    			requestParams.add(par);
	    			loadTask = new ServerRequestTask(this, "MOVLIST", requestParams).execute(new String[0]);
	    		}else if(filterCode.equals("05")){
	    			par = new RequestParam("v04","S");
	    			requestParams.add(par);
	    			loadTask = new ServerRequestTask(this, "MOVLIST", requestParams).execute(new String[0]);
	    		}else if(filterCode.equals("06")){
	    			par = new RequestParam("v05","S");
	    			requestParams.add(par);
	    			loadTask = new ServerRequestTask(this, "MOVLIST", requestParams).execute(new String[0]);
	    		}else if(filterCode.equals("07")){
	    			par = new RequestParam("v06","S");
	    			requestParams.add(par);
	    			loadTask = new ServerRequestTask(this, "MOVLIST", requestParams).execute(new String[0]);
	    		}

		} catch (Exception exception) {}
		
	}
	
    void onSessionStateChanged(Session session, SessionState state, Exception exception) {
        try{	

        	// Ignores callbacks for any session other than the one opened by openPublishSession;
        	// once it is opened, a "me" request is issued and its result goes to
        	// MovimentoUserCallback.
        	if (session == MovimentoActivity.this.session) {
                if (state.isOpened()) {
        		    Request.executeBatchAsync(Request.newMeRequest(session, new MovimentoUserCallback(this)));
                } else if (state.isClosed()) {
                }
            }	
		}catch(Exception e3){
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(getString(R.string.lbl_erroreope));
			String okButton = getString(R.string.btn_ok);
			alertDialog.setButton(okButton, new MovimentoSessionStateErrorCancelListener(this));
			alertDialog.show();
		}
    }

    final void postFeed() {
      try{
  	    // fbShareText and fbUserId are read when the call runs, so both must be set before
  	    // postFeed is called.
  	    Bundle params = new Bundle();
  	    params.putString("message", fbShareText);
    	// Posts fbShareText to the feed of the node named by fbUserId. The outcome goes to
    	// MovimentoShareRequestCallback.
    	Request request = new Request(session, "/" + fbUserId + "/feed", params, HttpMethod.POST, new MovimentoShareRequestCallback(this));
        request.executeAsync();
      }catch(Exception e){
      		AlertDialog alertDialog = new AlertDialog.Builder(MovimentoActivity.this).create();
  			alertDialog.setMessage(getString(R.string.lbl_erroreope));
  			String okButton = getString(R.string.btn_ok);
  			alertDialog.setButton(okButton, new MovimentoPostFeedErrorCancelListener(this));
  			alertDialog.show();
      }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
	
	try{	
	    // super runs first, then any open session gets the same result so its pending open request
	    // can finish.
	    super.onActivityResult(requestCode, resultCode, intent);
	    
	    if(session != null) {
	        session.onActivityResult(this, requestCode, resultCode, intent);
	    }
	}catch(Exception e){
		
		AlertDialog alertDialog = new AlertDialog.Builder(MovimentoActivity.this).create();
		alertDialog.setMessage(getString(R.string.lbl_erroreope));
		String okButton = getString(R.string.btn_ok);
		alertDialog.setButton(okButton, new MovimentoResultErrorCancelListener(this));
		alertDialog.show();
		
	}
	
	}
	
	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		
		// The home item opens the slide menu with the pref_cc03 and pref_cbc03 colours; every
		// item, home included, still returns the superclass result.
		switch (item.getItemId()) {
	        case android.R.id.home:
	        	slideMenu.open(getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)),
            	getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
	            
                break;
            default:
                break;
		}

		return super.onOptionsItemSelected(item);

	}

	@Override
    public void onResume() {
        super.onResume();
        // Keeps the Facebook UiLifecycleHelper in step with the activity lifecycle, as its
        // onCreate call in onCreate requires.
        uiHelper.onResume();
		checkNetwork();
		if(connected){
		} else {
		}
    }
}

/*
 * Shows a themed list of prizes requested from the server, optionally split by up to five filter
 * tabs. onCreate builds the tab buttons from the pipe-separated PARAM02 labels and PARAM03 codes
 * of the launching intent, or hides the tab bar and uses code "03". It then calls loadPrizes,
 * which starts a ServerRequestTask for operation PREMIOLIST with a block number and the chosen
 * filter flag. handleDocument takes a PREMIOLIST result, parses it with PrizeListParser, and
 * either shows an alert for an application, host or request error or binds the prizes to the list
 * through PremioListAdapter. The parser is kept so that the next loadPrizes call can send the
 * block number it reports.
 */
package it.nbf.fuddruckerscliente;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import it.nbf.app.Prize;
import it.nbf.app.PrizeListParser;
import it.nbf.app.RequestParam;
import it.nbf.app.ServerRequestTask;
import it.nbf.slidemenu.SlideMenu;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 
 * Maschera per la visualizzazione della lista dei premi.
 * 
 *
 */
public class PremioActivity  extends MainActivity
{			
	/**
	 * Cleared in onCreate and handed to every PrizeListParser built in handleDocument.
	 */
	List<Prize> items = new LinkedList<Prize>();
	TextView emptyText;
	PrizeListParser parser;
	private LinearLayout layout,header,filterLayout;
	private TextView titleText;
	private Button menuButton;
	private BitmapDrawable logoDrawable;
	private Bitmap bitmap;
	/**
	 * Button N shows a label, and filterCodeN holds the code from the same position of PARAM02 and
	 * PARAM03; filterCode1 is set to "03" whenever no tabs are built.
	 */
	Button filterButton1,filterButton2,filterButton3,filterButton4,filterButton5;
	String filterCode1,filterCode2,filterCode3,filterCode4,filterCode5;
	private PremioListAdapter adapter;
	SharedPreferences preferences;
	SlideMenu slideMenu;
	private RequestParam currentParam;
	Prize selectedItem;
	int selectedTab = 0;
	private String[] labels;
	private String[] values;
	/**
	 * Rebuilt from scratch by each loadPrizes call; currentParam is reused as a scratch holder
	 * while the list is filled.
	 */
	private List<RequestParam> params;
	private GradientDrawable headerBackground;
            	
    /** Lista dei premi. */
    ListView listView;  
         
    /**
     * Row the list scrolls to each time a new adapter is set; starts at 0.
     */
    Integer selectedPosition=0;
    Integer lastPosition = 0;
    
    /**
     * Checks in order: a failed request shows theErrorMessage; for PREMIOLIST an application error
     * from the parser wins over a host error, and the list is bound only when both are empty.
     * Successful results for other operations are ignored, and any exception ends in the generic
     * lbl_erroreope alert. Each kind of dialog gets its own cancel listener class.
     */
    @Override
    @SuppressWarnings("deprecation")
	public void handleDocument( Boolean theResult, Document theDOM, String theOperation, String theErrorMessage )
    {
    	try
    	{
        	if ( theResult )
    	    {
              if (theOperation.equals("PREMIOLIST"))
    		    {
            	  	// Kept in a field because loadPrizes reads the next block number from the
            	  	// last parser.
            	  	parser = new PrizeListParser(theDOM, this, items);
            	  	
            	  	if (!parser.getApplicationError().equals(""))
            	  	{
            	  		
            	  		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            	    	 
            	    	   // Setting Dialog Message
            	    	   alertDialog.setMessage(parser.getApplicationError());
            	     
            	    	   // Setting OK Button
            	    	   alertDialog.setButton(this.getString(R.string.btn_ok), new PremioAppErrorCancelListener(this));

            	    	   // Showing Alert Message
            	    	   alertDialog.show();
            	  	}
            	  	else
            	  	{
            	  		if (!(parser.getHostError().equals("")))
            	  		{
            				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                       	 
                	    	   // Setting Dialog Message
                	    	   alertDialog.setMessage(parser.getHostError());
                	     
                	    	   // Setting OK Button
                	    	   alertDialog.setButton(this.getString(R.string.btn_ok), new PremioHostErrorCancelListener(this));
        
                	    	   // Showing Alert Message
                	    	   alertDialog.show();
            	  		}
            	  		else
            	  		{	   
                		  // The adapter shows parser.getPrizes(), and a new adapter replaces the
                		  // old one on every successful response.
                		  adapter = new PremioListAdapter(this, R.layout.premirow_layout, parser.getPrizes());
                		  listView.setAdapter(adapter);
                		  try
                		  {
                			  // Scrolls back to selectedPosition; any failure here is ignored and
                			  // the list stays where it is.
                			  listView.setSelection(selectedPosition );
                		  }
                		  catch (Exception e) 
                		  {
                			  
                		  }
                		    
                		  // Rows get a click listener only when there is at least one prize; with
                		  // none, emptyText becomes visible and serves as the list's empty view.
                		  if ( parser.getPrizes().size() > 0)
                		  {			    
                			  
                			  listView.setOnItemClickListener(new PremioItemClickListener(this));                			  						    		
                		  }
                		  else
                		  {
                		      emptyText.setVisibility(View.VISIBLE);
                		      listView.setEmptyView(emptyText);                		      
                		  }  
            	  	   }            	  		            	  		
           	 	    }
    		   } 		  
    	  }
    	else
    	  {
    		 // On a failed request, the message that came with the result is shown as is.
    		 AlertDialog alertDialog = new AlertDialog.Builder(this).create();
      	 
      	     // Setting Dialog Message
    		 alertDialog.setMessage(theErrorMessage);
    	     
      	     // Setting OK Button
    		 alertDialog.setButton(this.getString(R.string.btn_ok), new PremioRequestFailedCancelListener(this));

      	     // Showing Alert Message
    		 alertDialog.show();
    	  }
    	}
    	catch (Exception e)
    	{
    		 AlertDialog alertDialog = new AlertDialog.Builder(this).create();
           	 
       	     // Setting Dialog Message
     		 alertDialog.setMessage(this.getString(R.string.lbl_erroreope));
     	     
       	     // Setting OK Button
     		 alertDialog.setButton(this.getString(R.string.btn_ok), new PremioErrorCancelListener(this));

       	     // Showing Alert Message
     		 alertDialog.show();
    	}
	}
    
    /**
     * Richiede al server la lista dei premi per il filtro indicato.
     */
    public void loadPrizes(String filterCode) 
    {   
    	// nbloc is taken from the last parser's next block, or is "1" when there is no parser yet
    	// or reading it fails; the filter code then adds one flag, v01 to v05, set to "S". For
    	// example, if the last response reported next block 3, loadPrizes("02") sends nbloc=3 and
    	// v02=S. A code other than "01" to "05" sends nothing, and a null code throws and is
    	// swallowed. Each started task is stored in loadTask.
    	try
    	{
    		
    		params = new ArrayList<RequestParam>();
 			
 			try
 			{
 				currentParam = new RequestParam("nbloc", parser.getNextBlock().toString());
 			}
 			catch (Exception e)
 			{
 				currentParam = new RequestParam("nbloc", "1");
 			}
 		
 			
 			params.add(currentParam);	
    		
    		if (filterCode.equals("01"))
			{
				currentParam = new RequestParam("v01", "S");
				params.add(currentParam);
				   
			    loadTask = new ServerRequestTask(this, "PREMIOLIST", params).execute();
			}			
    		else
			if (filterCode.equals("02"))
			{
				currentParam = new RequestParam("v02", "S");
				params.add(currentParam);
			    
			   loadTask = new ServerRequestTask(this, "PREMIOLIST", params).execute();
			}
			else
			if (filterCode.equals("03"))
			{
				currentParam = new RequestParam("v03", "S");
				params.add(currentParam);
			    
			   loadTask = new ServerRequestTask(this, "PREMIOLIST", params).execute();
			}
			else
			if (filterCode.equals("04"))
			{
				currentParam = new RequestParam("v04", "S");
				params.add(currentParam);
			    
			   loadTask = new ServerRequestTask(this, "PREMIOLIST", params).execute();
			}		
			else
			if (filterCode.equals("05"))
			{		
				currentParam = new RequestParam("v05", "S");
				params.add(currentParam);
			    
			   loadTask = new ServerRequestTask(this, "PREMIOLIST", params).execute();
			}
			     
    	}
    	catch (Exception e)
    	{
    		
    	}
	}	
    
    @Override
	public void onBackPressed()
	{
		exitOnDoubleBack();
	}
	
	/**
	 * Sets up the views, title, colors, menu icon and slide menu, then builds the filter tabs and
	 * starts the first load; the slide menu and tab sections have separate fallbacks, so a failure
	 * in one does not stop the other.
	 */
	@SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) 
	 {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.premi_layout);
	        preferences = PreferenceManager.getDefaultSharedPreferences(this);
	        
	        menuButton = (Button) findViewById(R.id.premi_menuButton);
	        
	        filterButton1 = (Button) findViewById(R.id.premi_btnFiltro1);
	        filterButton2 = (Button) findViewById(R.id.premi_btnFiltro2);
	        filterButton3 = (Button) findViewById(R.id.premi_btnFiltro3);
	        filterButton4 = (Button) findViewById(R.id.premi_btnFiltro4);
	        filterButton5 = (Button) findViewById(R.id.premi_btnFiltro5);
	        filterLayout = (LinearLayout) findViewById(R.id.premi_lytFiltri);
	        listView = (ListView)findViewById(R.id.lst_premi );
	        emptyText = (TextView)findViewById(R.id.premi_lblEmpty );
	        titleText = (TextView) findViewById(R.id.premi_txtTitle);
	        layout = (LinearLayout) findViewById(R.id.premi_Layout);
	        header = (LinearLayout) findViewById(R.id.premi_Header);
	          
	        items.clear();
	        
	        //Gestisce il titolo
	        try
			{
				// A missing TITOLO extra makes toString throw on null, and the catch sets
				// title_premi; unlike the preferences screen, an empty TITOLO is shown as an empty
				// title.
				titleText.setText(getIntent().getStringExtra("TITOLO").toString());				
			}
			catch (Exception e)
			{
			 	titleText.setText(getResources().getString(R.string.title_premi));
			}
			
	        
	        setLayoutAndTextColors(header, titleText,preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
 
			 setLayoutColor(layout,preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));
	        
	        setButtonColors(menuButton,preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_cb06",getResources().getString(R.string.lbl_cb06)));
	        
	        // Same menu button choice as the preferences screen: text from pref_tb06, else a
	        // private-file icon scaled to ic_menu's size, else the bundled ic_menu, tinted with
	        // pref_cb06.
	        if (!(preferences.getString("pref_tb06", "").equals("")))
				menuButton.setText(preferences.getString("pref_tb06", ""));
			else
			{
				try
				 {
					FileInputStream is = openFileInput(preferences.getString("pref_menuicon" , "ic_menu"));				
					bitmap = BitmapFactory.decodeStream(is);				
					is.close();
					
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
	        
	        try
	        {
	        	// Any failure here hides the menu button and leaves it without a listener; the tab
	        	// setup below still runs.
	        	slideMenu = (SlideMenu)findViewById(R.id.premi_slideMenu );
	        	
	        	try
				{
					// pref_tad03 holds seconds; "2" gives 2000 ms. An empty or unparsable value
					// falls back to DefaultValues.defaultValue.
					slideMenu.initialize( this, R.menu.activity_menu, this,(int)(Double.parseDouble(preferences.getString("pref_tad03", "")) * 1000), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
				}
				catch (Exception e)
				{
					slideMenu.initialize( this, R.menu.activity_menu, this, DefaultValues.defaultValue.intValue() * 1000, getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
				}
				
				try
				{
					FileInputStream is = openFileInput(preferences.getString("pref_menulogo" , ""));				
					Bitmap bitmapLogo = BitmapFactory.decodeStream(is);
					is.close();
					logoDrawable =  new BitmapDrawable(getResources(), bitmapLogo);
				}
				catch (Exception e)
				{
					logoDrawable =  new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.logo_menu));
				}
				
				populateMenu(slideMenu, getString(R.string.lbl_prefcolor) + preferences.getString("pref_c03", getResources().getString(R.string.lbl_c03)), logoDrawable.getBitmap());

	        	menuButton.setOnClickListener(new PremioMenuClickListener(this));
	        }
	        catch (Exception e)
	        {
	        	menuButton.setVisibility(View.INVISIBLE);
	        }
	        	        	        	        	        	        	        	       	       
	        try
			{
	        	
				// A missing PARAM02 or PARAM03 makes equals throw, so control reaches the outer
				// catch, which loads code "03" with the filter bar hidden and attaches no tab
				// listeners. The tabs are built only when both extras are present and non-empty.
				if (!getIntent().getStringExtra("PARAM02").equals("") && (getIntent().getStringExtra("PARAM02") != null) && !getIntent().getStringExtra("PARAM03").equals("") && (getIntent().getStringExtra("PARAM03") != null) )
				{
					
			        try
					{
 	        			applyButtonTheme(0, headerBackground, filterButton1, filterButton2, filterButton3, filterButton4, filterButton5);  
						
						// The limit -1 keeps trailing empty fields, so "A|B|" gives three entries,
						// and positions in the two arrays line up.
						labels = getIntent().getStringExtra("PARAM02").split("\\|" , -1);
			        	values = getIntent().getStringExtra("PARAM03").split("\\|" , -1);
			        	
			        	// Each value goes to the first button that is not yet VISIBLE, so values
			        	// fill buttons 1 to 5 in order and any after the fifth are dropped. For
			        	// example, labels "A|B" with codes "01|04" give button 1 "A" with code 01
			        	// and button 2 "B" with code 04. An error on one entry is swallowed and
			        	// the loop continues.
			        	for (int i =0; i < values.length; i++)
			        	{
			        		try
			        		{
			        			if (filterButton1.getVisibility() != View.VISIBLE)
			        			{
			        				filterButton1.setVisibility(View.VISIBLE);
			        				filterButton1.setText(labels[i]);
				        			filterCode1 = values[i];
			        			}
			        			else
			        			if (filterButton2.getVisibility() != View.VISIBLE)
			        			{
			        				filterButton2.setVisibility(View.VISIBLE);
			        				filterButton2.setText(labels[i]);
				        			filterCode2 = values[i];
			        			}
			        			else
			        			if (filterButton3.getVisibility() != View.VISIBLE)
			        			{
			        				filterButton3.setVisibility(View.VISIBLE);
			        				filterButton3.setText(labels[i]);
				        			filterCode3 = values[i];
			        			}
			        			else
			        			if (filterButton4.getVisibility() != View.VISIBLE)
			        			{		        				
			        				filterButton4.setVisibility(View.VISIBLE);
			        				filterButton4.setText(labels[i]);
				        			filterCode4 = values[i];
			        			}
			        			else
			        			if (filterButton5.getVisibility() != View.VISIBLE)
			        			{
			        				filterButton5.setVisibility(View.VISIBLE);
			        				filterButton5.setText(labels[i]);
				        			filterCode5 = values[i];
			        			}
			        		}
			        		catch (Exception e)
			        		{
			        			
			        		}
			        	}
			        	
			        	// The first tab's code is loaded first; if filterCode1 got no value,
			        	// loadPrizes receives null and sends no request.
			        	loadPrizes(filterCode1);			        	
					}
					catch (Exception e)
				    {
			        	// When building the tabs fails, the tab bar is removed and filter "03" is
			        	// loaded; the tab listeners below are still attached, because control
			        	// resumes after this inner catch.
			        	filterCode1 = "03";
			        	filterLayout.setVisibility(View.GONE );		            
			        	loadPrizes(filterCode1);
				    }					
				}
				else
				{
		        	filterCode1 = "03";
		        	filterLayout.setVisibility(View.GONE );
		            
		        	loadPrizes(filterCode1);
				}				
			
				// Each button gets its own listener class, one for each tab index from 0 to 4.
				filterButton1.setOnClickListener(new PremioTab0ClickListener(this));
				filterButton2.setOnClickListener(new PremioTab1ClickListener(this));
				filterButton3.setOnClickListener(new PremioTab2ClickListener(this));
				filterButton4.setOnClickListener(new PremioTab3ClickListener(this));
				filterButton5.setOnClickListener(new PremioTab4ClickListener(this));			
				
			}
			catch (Exception e)
		    {
	        	filterCode1 = "03";
	        	filterLayout.setVisibility(View.GONE );
	            
	        	loadPrizes(filterCode1);
		    }
		
	 }		
    
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	     switch (item.getItemId()) {
	         // Respond to the action bar's Up/Home button
	         case android.R.id.home:	        	 
	        	 // Home opens the slide menu with the same pref_cc03 and pref_cbc03 colors used in
	        	 // initialize, and the item is still passed to super.
	        	 slideMenu.open(getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
	        	 
	        	 break;
	     }
	     return super.onOptionsItemSelected(item);
	 }
	
	 @Override
	 public void onResume() {
	     super.onResume();
	     
	     // Connectivity is rechecked on every resume, including the first one right after
	     // onCreate.
	     checkNetwork();
	     
	     if (!connected)
	     {
	     }
	 }
	

}

/*
 * Screen that lists ClientEntry references fetched from the server. onCreate styles the header and
 * menu button from shared preferences. It then sends the user to PreferenceActivity when no login
 * is stored, or shows an offline dialog when there is no network. Otherwise it sets up the slide
 * menu and starts a ServerRequestTask named REFERENZELIST with the nbloc, v01 and v02 parameters.
 * handleDocument reacts to a document with that same name: it parses it with RecordParser, then
 * either shows a dialog for a server or record message or binds a ReferenzaAdapter to the list.
 * slideMenu, preferences, selectedReference, selectedPosition and parser are left package-visible.
 */
package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;

import it.nbf.app.ClientEntry;
import it.nbf.app.DefaultValues;
import it.nbf.app.MainActivity;
import it.nbf.app.RecordParser;
import it.nbf.app.RequestParam;
import it.nbf.app.ServerRequestTask;
import it.nbf.slidemenu.SlideMenu;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;

public class ReferenzeActivity extends MainActivity
{
	/**
	 * Acts only on a successful reply named REFERENZELIST; a successful document with any other
	 * name is ignored. The server message takes precedence over the record error, and the list is
	 * shown only when both are empty. Each dialog gets its own cancel listener class.
	 */
	@Override
	public void handleDocument(Boolean success, Document doc, String filename, String msg)
	{
		try
		{
			if(success)
			{//Server Request eseguita
				if(filename.equals("REFERENZELIST"))
				{
					// The parser receives the same references list that onCreate clears, and it is
					// kept in a field after this method returns.
					parser = new RecordParser(doc, this, references);
					
					if(!parser.getAppMessage().equals(""))
					{//Server Msg
						AlertDialog d = (new AlertDialog.Builder(this)).create();
						d.setMessage(parser.getAppMessage());
						d.setButton(getString(R.string.btn_ok), new ReferenzeMessageCancelListener(this));
						d.show();
					}
					else if(!parser.getErrorMessage().equals(""))
					{//XML Record Error Msg
						AlertDialog d = (new AlertDialog.Builder(this)).create();
						d.setMessage(parser.getErrorMessage());
						d.setButton(getString(R.string.btn_ok), new ReferenzeRecordErrorCancelListener(this));
						d.show();
					}
					else
					{//nessun Msg
						// The adapter is rebuilt from the parsed entries on every reply, replacing
						// any previous one.
						adapter = new ReferenzaAdapter(this, R.layout.referenzerow_layout, parser.getEntries());
						listView.setAdapter(adapter);
						
						// Restores the last selected row, 0 by default. Any exception from
						// setSelection is swallowed, so a bad position never stops the list from
						// showing.
						try
						{
							listView.setSelection(this.selectedPosition);
						}
						catch(Exception e)
						{
							
						}

						// Rows become clickable only when there is at least one entry; an empty
						// result shows the empty-label view instead.
						if(parser.getEntries().size() > 0)
						{
							ReferenzeItemClickListener listener = new ReferenzeItemClickListener(this);
							listView.setOnItemClickListener(listener);
						}
						else
						{
							emptyView.setVisibility(View.VISIBLE);
							listView.setEmptyView(emptyView);
						}
					}
				}
			}
			else
			{//Server Request fallita
				// On a failed request the message from the request layer is shown as it is.
				AlertDialog d = (new AlertDialog.Builder(this)).create();
				d.setMessage(msg);
				d.setButton(getString(R.string.btn_ok), new ReferenzeRequestFailedCancelListener(this));
				d.show();
			}
		}
		catch(Exception e)
		{
			// Any exception in the branches above, such as a null filename or a null parser
			// message, ends here with the generic lbl_erroreope dialog.
			AlertDialog d = (new AlertDialog.Builder(this)).create();
			d.setMessage(getString(R.string.lbl_erroreope));
			d.setButton(getString(R.string.btn_ok), new ReferenzeErrorCancelListener(this));
			d.show();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back does not close the screen directly; it is handed to exitOnDoubleBack.
		this.exitOnDoubleBack();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set before the findViewById lookups below; the styling code depends
		// on those views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.referenze_layout);
		
		/*  Get global preferences  */
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		

		/*  Get views  */
		listView = (ListView) findViewById(R.id.lst_referenze);
		emptyView = (TextView) findViewById(R.id.referenze_lblEmpty);
		titleView = (TextView) findViewById(R.id.referenze_txtTitle);
		menuButton = (Button) findViewById(R.id.referenze_menuButton);
		contentLayout = (LinearLayout) findViewById(R.id.referenze_Layout);
		headerLayout = (LinearLayout) findViewById(R.id.referenze_Header);

		/*  Set the references list  */
		references.clear();

		try
		{
			// A non-empty TITOLO extra replaces the default title. BCLIENTE equal to "S" then
			// picks the back-button style (pref_cb07, pref_tb07, pref_backicon, ic_back). Any
			// other value picks the menu-button style (pref_cb06, pref_tb06, pref_menuicon,
			// ic_menu).
			if(getIntent().getStringExtra("TITOLO") != null && !getIntent().getStringExtra("TITOLO").equals(""))
			{
				titleView.setText(getIntent().getStringExtra("TITOLO"));
				
				/*  Set colors and title  */
				if(getIntent().getStringExtra("BCLIENTE") != null && getIntent().getStringExtra("BCLIENTE").equals("S"))
				{
					setButtonColors(menuButton, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_cb07", getResources().getString(R.string.lbl_cb07)));
					
					// A text set in pref_tb07 wins over any icon; the icon is used only when that
					// text is empty.
					if(!preferences.getString("pref_tb07", "").equals(""))
					{//text preference isn't empty
						menuButton.setText(preferences.getString("pref_tb07", ""));
					}
					else
					{//text preference empty -> try image preference
						try
						{//Loading image preference
							// The custom icon is read from the app's private files, using the name
							// in pref_backicon or "ic_back" by default.
							FileInputStream iconStream = openFileInput(preferences.getString("pref_backicon", "ic_back"));
							backIconBitmap = BitmapFactory.decodeStream(iconStream);
							iconStream.close();
							// The custom icon is resized to the bundled ic_back size so both look
							// alike; for example, a 200x120 file with a 48x48 ic_back becomes
							// 48x48. It is then tinted with the cb07 colour.
							BitmapDrawable d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(backIconBitmap, BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getWidth(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getHeight(), true));
							menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(d, preferences.getString("pref_cb07", getString(R.string.lbl_cb07))), null, null, null);
						}
						catch(Exception e)
						{//Loading default image
							// Runs on any failure above, including a missing file, or decodeStream
							// returning null so that createScaledBitmap throws. The untinted
							// drawable set first is replaced at once by the tinted one.
							backIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_back);
							menuButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), backIconBitmap), null, null, null);
							BitmapDrawable d = new BitmapDrawable(getResources(), backIconBitmap);
							menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(d, preferences.getString("pref_cb07", getString(R.string.lbl_cb07))), null, null, null);
						}
					}
				}
				else
				{
					// Menu-button style: the same text-then-icon order as the BCLIENTE branch, but
					// using the 06 preferences and ic_menu.
					setButtonColors(menuButton, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_cb06", getResources().getString(R.string.lbl_cb06)));
					
					if(!preferences.getString("pref_tb06", "").equals(""))
					{//text preference isn't empty
						menuButton.setText(preferences.getString("pref_tb06", ""));
					}
					else
					{//text preference empty -> try image preference
						try
						{//Loading image preference
							// The custom menu icon is loaded, scaled to the bundled ic_menu size
							// and tinted with cb06, with the same fallback as the back icon.
							FileInputStream iconStream = openFileInput(preferences.getString("pref_menuicon", "ic_menu"));
							backIconBitmap = BitmapFactory.decodeStream(iconStream);
							iconStream.close();
							BitmapDrawable d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(backIconBitmap, BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu).getWidth(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu).getHeight(), true));
							menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(d, preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
						}
						catch(Exception e)
						{//Loading default image
							// Fallback to the bundled ic_menu, tinted with cb06.
							backIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu);
							menuButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), backIconBitmap), null, null, null);
							BitmapDrawable d = new BitmapDrawable(getResources(), backIconBitmap);
							menuButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(d, preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
						}
					}
				}
			}
			else
			{//se non esiste un titolo mostro un generico
				// With no title extra the button shows the lbl_menu text and the header colours,
				// with no icon.
				titleView.setText(getResources().getString(R.string.title_referenze));
				/*  Set header colors  */
				setButtonColors(menuButton, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
				menuButton.setText(getString(R.string.lbl_menu));
			}
		}
		catch(Exception e)
		{//se non esiste un titolo mostro un generico
			// An exception while reading the extras or styling gives the generic title and text,
			// but the button colours are not set.
			titleView.setText(getResources().getString(R.string.title_referenze));
			menuButton.setText(getString(R.string.lbl_menu));
		}

		/*  Set header colors  */
		setLayoutAndTextColors(headerLayout, titleView, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
		
	    /*  Set content color  */
		setLayoutColor(contentLayout, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));
		

		// Both a login and a password are required. The password is read from pref_password, then
		// pref_pwd, then an empty string, so either key is enough.
		if(!preferences.getString("pref_login", "").equals("") && !preferences.getString("pref_password", preferences.getString("pref_pwd", "")).equals(""))
		{  /*  Login data stored  */
			// Refreshes the inherited connected flag read on the next line.
			this.checkNetwork();
			
			if(connected)
			{  /*  Network is connected  */
				// Everything about the slide menu is grouped in one try block, so any failure
				// hides the menu button and the list request still goes out.
				try
				{
					/*  Get slide menu  */
					slideMenu = (SlideMenu) findViewById(R.id.referenze_slideMenu);
					
					try
					{
						// pref_tad03 holds seconds, converted to whole milliseconds: "0.3" becomes
						// 300, and "0.0005" truncates to 0. The empty default makes parseDouble
						// throw, so the catch below uses DefaultValues.defaultValue seconds.
						slideMenu.initialize(this, R.menu.activity_menu, this, (int) (Double.parseDouble(preferences.getString("pref_tad03", "")) * 1000), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
					}
					catch(Exception e)
					{
						// Same call as above, with only the duration replaced by the default.
						slideMenu.initialize(this, R.menu.activity_menu, this, 1000 * DefaultValues.defaultValue, getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
					}
					
					try
					{
						// The menu logo is read from a private file named in pref_menulogo. If
						// opening or reading it throws, the bundled logo_menu is used instead.
						FileInputStream logoStream = openFileInput(preferences.getString("pref_menulogo", ""));
						Bitmap logo = BitmapFactory.decodeStream(logoStream);
						logoStream.close();
						logoDrawable = new BitmapDrawable(getResources(), logo);
					}
					catch(Exception e)
					{
						logoDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.logo_menu));
					}
					
					// The menu items are drawn with the c03 colour and the logo chosen above.
					populateMenu(slideMenu, getString(R.string.lbl_prefcolor) + preferences.getString("pref_c03", getResources().getString(R.string.lbl_c03)), logoDrawable.getBitmap());
					
					/*  Slide menu listener  */
					menuButton.setOnClickListener(new ReferenzeBackClickListener(this));
				}
				catch(Exception e)
				{//Slide menu not enabled
					// INVISIBLE keeps the button's space in the header, so the title does not
					// shift.
					menuButton.setVisibility(Button.INVISIBLE);
				}
				
				/*  Request session variables  */
				List<RequestParam> params = new ArrayList<RequestParam>();
				// branchId is fixed at 1 in this class, so nbloc is always "1".
				params.add(new RequestParam("nbloc", branchId.toString()));
				
				try
				{//from former activity
					// A missing IDCARD extra makes equals throw on null, so the catch below uses
					// the stored card. An empty extra falls back to the stored card in the same
					// way.
					if(!getIntent().getStringExtra("IDCARD").equals(""))
					{//idcard != ""
						params.add(new RequestParam("v01", getIntent().getStringExtra("IDCARD")));
					}
					else
					{//idcard empty -> we get the idcard from the preferences
						params.add(new RequestParam("v01", preferences.getString("pref_clienteidcard", "")));
					}
				}
				catch(Exception e)
				{//if no former activity then we get the idcard from the preferences
					params.add(new RequestParam("v01", preferences.getString("pref_clienteidcard", "")));
				}
				
				// v02 is always sent as "A".
				params.add(new RequestParam("v02", "A"));

				
				/*  Task to get references list and display it  */
		        loadTask = new ServerRequestTask(this, "REFERENZELIST", params).execute();
			}
			else
			{  /*  Network is not connected  */
				// When offline no request is sent, and the screen stays unpopulated behind the
				// dialog.
				AlertDialog d = (new AlertDialog.Builder(this)).create();
				d.setMessage(getString(R.string.msg_alert_offline_ko));
				d.setButton(getString(R.string.btn_ok), new ReferenzeOfflineCancelListener(this));
				d.show();
			}
		}
		else
		{  /*  No login data stored  */
			// finish removes this screen, so returning from the preferences does not reopen an
			// unconfigured list.
			startActivity(new Intent(this, PreferenceActivity.class));
			finish();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The home item opens the slide menu with the same colours given to initialize, and the
		// event still goes on to the superclass.
		switch(item.getItemId())
		{
		    case android.R.id.home:
		    	slideMenu.open(getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03", getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03", getResources().getString(R.string.lbl_cbc03)));
		        break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The connected flag is refreshed each time the screen comes to the foreground, but nothing in
	 * this method uses it.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		/*  Check network at resume  */
		checkNetwork();
		
		if(!connected)
		{  /*  Network is not connected  */
			
		}
	}
	
	private Button menuButton;
	private LinearLayout contentLayout, headerLayout;
	/**
	 * Set only on the connected path of onCreate.
	 */
	SlideMenu slideMenu;
	private ListView listView;
	private TextView titleView, emptyView;
	private Bitmap backIconBitmap;
	private BitmapDrawable logoDrawable;
	SharedPreferences preferences;
	ClientEntry selectedReference;
	/**
	 * Passed to setSelection each time the list is rebuilt; it starts at the first row.
	 */
	Integer selectedPosition = 0;

	/**
	 * Holds the result of the last REFERENZELIST reply and is replaced on each new one.
	 */
	RecordParser parser;
	private ReferenzaAdapter adapter;
	private Integer branchId = 1;
	/**
	 * Cleared in onCreate and handed to each RecordParser.
	 */
	private List<ClientEntry> references = new LinkedList<ClientEntry>();  //references
}

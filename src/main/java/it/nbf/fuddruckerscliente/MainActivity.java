/*
 * Startup screen that logs the user in and opens the first screen of the menu the server sends
 * back. onCreate colours the window, clears notifications and shows the splash logo. onStart
 * builds a login request either from the launching intent or from stored credentials, or falls
 * back to offline data when there is no network. Server replies arrive in handleDocument, keyed by
 * request type. A successful LOGIN there fires a PUSHREG request, queues image downloads, saves
 * the menu and opens the activity mapped to the start entry. Most failure branches finish this
 * activity and open LoginActivity with an ERRDESCR extra, and the pref_firstconnect value written
 * on success is what later allows the offline_data fallback.
 */
package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.w3c.dom.Document;


import it.nbf.app.DeviceInfo;
import it.nbf.app.LoginDataParser;
import it.nbf.app.MenuEntry;
import it.nbf.app.RequestParam;
import it.nbf.app.ServerRequestTask;
import it.nbf.app.StatusParser;

/**
 * Relies on prefs3 being assigned in onCreate before onStart or any server reply reads it.
 * handleDocument overrides the base-class hook and tells requests apart by their type string,
 * LOGIN or PUSHREG.
 */
@SuppressWarnings({ "deprecation", "unused" })
public class MainActivity extends it.nbf.app.MainActivity
{
	// Default shared preferences, assigned in onCreate. They hold the credentials, image URLs, the
	// menu flag and the pref_firstconnect marker read by every method below.
	private SharedPreferences prefs3;
	private DeviceInfo sessionManager;
	private ImageView logoView;
	private Bitmap logoBitmap;
	// Holds only the most recently started request; each new ServerRequestTask replaces the
	// reference.
	private AsyncTask<?, ?, ?> task;
	// Parsed LOGIN reply, kept in a field so its menu entries can be read while choosing and
	// configuring the start screen.
	private LoginDataParser loginResponse;
	private Boolean pending2 = false;
	
	// Starts a PUSHREG request with no explicit parameters. A successful reply comes back through
	// handleDocument under that type and only rewrites pref_pushregerrdescr.
	private void registerPush() 
	{
		task = new ServerRequestTask(this, "PUSHREG").execute();
	}
	
	// Branches on status first, then on responseType. A successful LOGIN either returns to
	// LoginActivity with the server's text or runs startup: push registration, downloads, menu
	// saving and navigation. A failed request falls back to offline data only after an earlier
	// successful login. Any exception escaping these branches ends on the generic lbl_erroreope
	// message.
	@Override
	public void handleDocument(Boolean status, Document response, String responseType, String errDescr) 
	{
		try
		{
			if (status)
			{				
				if (responseType.equals("PUSHREG"))
				{
					StatusParser result = new StatusParser(response, this);
					
					// The app message takes priority over the error message: with app text A and
					// error text E, A is stored.
					if (!result.getAppMessage().equals("")) 
					{
						SharedPreferences.Editor editor = prefs3.edit();
						editor.putString("pref_pushregerrdescr", result.getAppMessage());
						editor.commit();
					}
					else if (!result.getErrorMessage().equals("")) 
					{
						SharedPreferences.Editor editor = prefs3.edit();
						editor.putString("pref_pushregerrdescr", result.getErrorMessage());
						editor.commit();
					}
					else
					{
						// Writing an empty string overwrites any text left by an earlier
						// registration attempt.
						SharedPreferences.Editor editor = prefs3.edit();
						editor.putString("pref_pushregerrdescr", "");
						editor.commit();						
					}
				}				
				else if (responseType.equals("LOGIN"))
				{
					loginResponse = new LoginDataParser(response, this);
					
					// A non-empty app description wins over the error message. Either one stops
					// startup and reaches the login screen through ERRDESCR.
					if (!loginResponse.getAppDescription().equals(""))
					{
						Intent intent = new Intent(this, LoginActivity.class);
						intent.putExtra("ERRDESCR", loginResponse.getAppDescription());
						// finish() comes before startActivity so this screen leaves the back
						// stack. The same order is used at every exit below.
						finish();
						startActivity(intent);						
					}
					else if (!loginResponse.getErrorMessage().equals(""))
					{
						Intent intent = new Intent(this, LoginActivity.class);
						intent.putExtra("ERRDESCR", loginResponse.getErrorMessage());
						finish();
						startActivity(intent);
					}
					else
					{
						// Push registration runs alongside the downloads. Its reply arrives later
						// as PUSHREG and replaces the task reference.
						registerPush();					
						
						// Each call passes a URL read from preferences, a preference key and a
						// third name. Several calls share that third argument, for example two
						// logos both pass logo.
						downloadImage(prefs3.getString("pref_aziendalogosplash", ""), "pref_aziendalogosplash", "logo_azienda");
						downloadImage(prefs3.getString("pref_aziendalogo", ""), "pref_aziendalogo", "logo");
						downloadImage(prefs3.getString("pref_infologo", ""), "pref_infologo", "logo");
						
						// For the card faces, the URL comes from pref_urlf and pref_urlr, while
						// the key passed is pref_frontecard and pref_retrocard.
						downloadImage(prefs3.getString("pref_urlf", ""), "pref_frontecard", "default_fronte");
						downloadImage(prefs3.getString("pref_urlr", ""), "pref_retrocard", "default_fronte");
						
						downloadImage(prefs3.getString("pref_menulogo", ""), "pref_menulogo", "logo_menu");
						downloadImage(prefs3.getString("pref_menuicon", ""), "pref_menuicon", "ic_menu");
						downloadImage(prefs3.getString("pref_backicon", ""), "pref_backicon", "ic_back");
						downloadImage(prefs3.getString("pref_actionicon", ""), "pref_actionicon", "ic_action");
						downloadImage(prefs3.getString("pref_refreshicon", ""), "pref_refreshicon", "ic_refresh");
						
						// All thirteen digit and symbol images pass the same third argument,
						// digit_0.
						downloadImage(prefs3.getString("pref_digit0", ""), "pref_digit0", "digit_0");
						downloadImage(prefs3.getString("pref_digit1", ""), "pref_digit1", "digit_0");
						downloadImage(prefs3.getString("pref_digit2", ""), "pref_digit2", "digit_0");
						downloadImage(prefs3.getString("pref_digit3", ""), "pref_digit3", "digit_0");
						downloadImage(prefs3.getString("pref_digit4", ""), "pref_digit4", "digit_0");
						downloadImage(prefs3.getString("pref_digit5", ""), "pref_digit5", "digit_0");
						downloadImage(prefs3.getString("pref_digit6", ""), "pref_digit6", "digit_0");
						downloadImage(prefs3.getString("pref_digit7", ""), "pref_digit7", "digit_0");
						downloadImage(prefs3.getString("pref_digit8", ""), "pref_digit8", "digit_0");
						downloadImage(prefs3.getString("pref_digit9", ""), "pref_digit9", "digit_0");
						downloadImage(prefs3.getString("pref_digiteuro", ""), "pref_digiteuro", "digit_0");
						downloadImage(prefs3.getString("pref_digitcomma", ""), "pref_digitcomma", "digit_0");
						downloadImage(prefs3.getString("pref_digitminus", ""), "pref_digitminus", "digit_0");
						
						
						Intent intent = null;
						
						// Routing happens only when pref_menupers is exactly S. Any other value,
						// including the default N, returns to login with the generic error.
						if (prefs3.getString("pref_menupers", "N").equals("S"))
						{
							try
							{
								MenuEntry mainMenuItem;
								
								// the start screen is the first menu entry, or the second one if the first has no type
								if (loginResponse.getMenuItems().get(0).getAction().equals("") || loginResponse.getMenuItems().get(0).getAction() == null)
									mainMenuItem = loginResponse.getMenuItems().get(1);
								else
									mainMenuItem = loginResponse.getMenuItems().get(0);
								
								
								// With an empty list, get(0) above throws before this check is
								// reached, and the catch below reports lbl_erroreope. A null
								// action on the first entry also throws there.
								if (loginResponse.getMenuItems().size() > 0)
								{													
									// Action codes are compared case-sensitively here, unlike the
									// icon loop below, which upper-cases them first.
									if (mainMenuItem.getAction().equals("HOME")) 
									{
										intent = new Intent(this, HomeActivity.class);
									}
									else if (mainMenuItem.getAction().equals("CARD")) 
									{
										intent = new Intent(this, CardDetailActivity.class);
									}
									else if (mainMenuItem.getAction().equals("GAME")) 
									{
										intent = new Intent(this, GameActivity.class);
									}
									else if (mainMenuItem.getAction().equals("PDVLIST")) 
									{
										intent = new Intent(this, PdvActivity.class);
									}
									else if (mainMenuItem.getAction().equals("PDV")) 
									{
										intent = new Intent(this, PdvDetailActivity.class);
									}
									else if (mainMenuItem.getAction().equals("MAP")) 
									{
										intent = new Intent(this, MappaActivity.class);									
									}
									else if (mainMenuItem.getAction().equals("MOVLIST")) 
									{
										intent = new Intent(this, MovimentoActivity.class);
									}
									else if (mainMenuItem.getAction().equals("CONTACTS")) 
									{
										intent = new Intent(this, ContattiActivity.class);
									}
									else if (mainMenuItem.getAction().equals("PROFILE")) 
									{
										intent = new Intent(this, ProfileActivity.class);
									}
									else if (mainMenuItem.getAction().equals("CATALOG")) 
									{
										intent = new Intent(this, CatalogoActivity.class);
									}
									else if (mainMenuItem.getAction().equals("COUPONLIST")) 
									{
										intent = new Intent(this, CouponActivity.class);
									}
									else if (mainMenuItem.getAction().equals("REFERENZELIST")) 
									{
										intent = new Intent(this, ReferenzeActivity.class);
									}
									else if (mainMenuItem.getAction().equals("CREDITS")) 
									{
										intent = new Intent(this, InfoActivity.class);
									}
									else if (mainMenuItem.getAction().equals("INVITEFRIEND")) 
									{
										intent = new Intent(this, AmicoActivity.class);
									}
									else if (mainMenuItem.getAction().equals("SETTINGS")) 
									{
										intent = new Intent(this, PreferenceActivity.class);
									}
									else if (mainMenuItem.getAction().equals("PREMIOLIST"))
									{
										intent = new Intent(this, PremioActivity.class);
									}
									else if (mainMenuItem.getAction().equals("NEWSLIST"))
									{
										intent = new Intent(this, NewsActivity.class);
									}
									
									// If no action matched, intent is still null here, so this
									// call throws and the catch below sends the user to login with
									// the generic error.
									intent.putExtra("TITOLO", mainMenuItem.getTitle());
									intent.putExtra("PARAM01", mainMenuItem.getParam1());
									intent.putExtra("PARAM02", mainMenuItem.getParam2());
									intent.putExtra("PARAM03", mainMenuItem.getParam3());
									intent.putExtra("PARAM04", mainMenuItem.getParam4());
									intent.putExtra("PARAM05", mainMenuItem.getParam5());
									intent.putExtra("PARAM06", mainMenuItem.getParam6());
									
									// Storing N is what the failure paths in onStart and
									// handleDocument check before offering offline_data. commit()
									// writes synchronously, so the value is saved before
									// navigation.
									SharedPreferences.Editor editor = prefs3.edit();					
									editor.putString("pref_firstconnect", "N");
									editor.commit();
									
									// download the icon of every menu entry
									for (int i = 0; i < loginResponse.getMenuItems().size(); i++) 
									{
										// Every entry's icon is fetched, the start entry included.
										// Actions are upper-cased first, so home matches HOME, and
										// unknown actions are skipped without error.
										MenuEntry mv = loginResponse.getMenuItems().get(i);
										
											if (mv.getAction().toUpperCase().equals("HOME"))
											{							
												downloadImage(mv.getIconUrl(), "pref_menuhome", "ic_menu_home");
											}
											else if (mv.getAction().toUpperCase().equals("CARD")) 
											{
												downloadImage(mv.getIconUrl(), "pref_menucard", "ic_menu_card");
											}
											else if (mv.getAction().toUpperCase().equals("GAME")) 
											{
												downloadImage(mv.getIconUrl(), "pref_menugame", "ic_menu_game");
											}
											else if (mv.getAction().toUpperCase().equals("PDVLIST"))
											{
												downloadImage(mv.getIconUrl(), "pref_menupdvlist", "ic_menu_pdvlist");
											}
											else if (mv.getAction().toUpperCase().equals("PDV"))
											{
												downloadImage(mv.getIconUrl(), "pref_menupdv", "ic_menu_pdv");
											}
											else if (mv.getAction().toUpperCase().equals("MAP"))
											{
												downloadImage(mv.getIconUrl(), "pref_menumap", "ic_menu_map");
											}
											else if (mv.getAction().toUpperCase().equals("MOVLIST"))
											{
												downloadImage(mv.getIconUrl(), "pref_menumov", "ic_menu_movlist");
											}
											else if (mv.getAction().toUpperCase().equals("CONTACTS"))
											{
												downloadImage(mv.getIconUrl(), "pref_menucontatti", "ic_menu_contatti");
											}
											else if (mv.getAction().toUpperCase().equals("PROFILE"))
											{
												downloadImage(mv.getIconUrl(), "pref_menuprofilo", "ic_menu_profilo");
											}
											else if (mv.getAction().toUpperCase().equals("CATALOG"))
											{
												downloadImage(mv.getIconUrl(), "pref_menucatalogo", "ic_menu_catalog");
											}
											else if (mv.getAction().toUpperCase().equals("COUPONLIST"))
											{
												downloadImage(mv.getIconUrl(), "pref_menucoupon", "ic_menu_couponlist");
											}
											else if (mv.getAction().toUpperCase().equals("REFERENZELIST"))
											{
												downloadImage(mv.getIconUrl(), "pref_menureferenze", "ic_menu_referenzelist");
											}
											else if (mv.getAction().toUpperCase().equals("CREDITS"))
											{
												downloadImage(mv.getIconUrl(), "pref_menucredits", "ic_menu_info");
											}
											else if (mv.getAction().toUpperCase().equals("INVITEFRIEND"))
											{
												downloadImage(mv.getIconUrl(), "pref_menuamico", "ic_menu_invitaamico");
											}
											else if (mv.getAction().toUpperCase().equals("SETTINGS"))
											{
												downloadImage(mv.getIconUrl(), "pref_menuconfig", "ic_menu_impostazioni");
											}
											else if (mv.getAction().toUpperCase().equals("PREMIOLIST"))
											{
												downloadImage(mv.getIconUrl(), "pref_menurepremi", "ic_menu_premiolist");
											}
											else if (mv.getAction().toUpperCase().equals("NEWSLIST"))
											{
												downloadImage(mv.getIconUrl(), "pref_menunews", "ic_menu_newslist");
											}
									}

									// The whole menu list is saved under menu_data before this
									// screen closes.
									saveMenuData("menu_data", loginResponse.getMenuItems());

									finish();
									startActivity(intent);
								}
								else
								{
									intent = new Intent(this, LoginActivity.class);
									intent.putExtra("ERRDESCR", getResources().getString(R.string.lbl_erroreope));
									finish();
									startActivity(intent);							
								}
							}
							catch (Exception ex) 
							{
								intent = new Intent(this, LoginActivity.class);
								intent.putExtra("ERRDESCR", getResources().getString(R.string.lbl_erroreope));
								finish();
								startActivity(intent);								
							}
						}
						else
						{
							intent = new Intent(this, LoginActivity.class);
							intent.putExtra("ERRDESCR", getString(R.string.lbl_erroreope));
							finish();
							startActivity(intent);						
						}
					}
				}
			}
			else
			{
				
				// Offline data is considered only after an earlier login stored pref_firstconnect
				// as N. Otherwise the request's own error text goes to the login screen, whatever
				// the request type.
				if (prefs3.getString("pref_firstconnect", "").equals("N"))
				{
					File offlineFile = getFileStreamPath("offline_data");
					
					// When offline_data is missing, only a failed LOGIN returns to the login
					// screen; a failed PUSHREG does nothing here.
					if (offlineFile.exists())
					{
						// offline data is accepted if older than today plus 60 days
						Date lastModDate = new Date(offlineFile.lastModified());
						// The cutoff is local midnight at the start of today, moved 60 days ahead.
						// A file last modified 3 days ago is before it, so the dialog opens. Only
						// a timestamp at or past that midnight takes the else branch.
						Calendar calendar1 = new GregorianCalendar(); 
						calendar1.set(Calendar.HOUR_OF_DAY, 0);
						calendar1.set(Calendar.MINUTE, 0);
						calendar1.set(Calendar.SECOND, 0);
						calendar1.set(Calendar.MILLISECOND, 0);
						calendar1.add(Calendar.DATE, 60);
	
						if(lastModDate.compareTo(calendar1.getTime()) < 0)
						{
							AlertDialog alertDialog = new AlertDialog.Builder(this).create();
							alertDialog.setMessage(getString(R.string.msg_alert_offline_ok));
							// This path uses msg_alert_offline_ok. The onStart paths use the _ko
							// message.
							alertDialog.setButton((getString(R.string.btn_ok)), new OfflineOkListener(this));
							// This activity stays open behind the dialog; what happens on OK is
							// left to OfflineOkListener, which receives this activity.
							alertDialog.show();			
						}
						else
						{
							Intent intent = new Intent(this, LoginActivity.class);
							intent.putExtra("ERRDESCR", getResources().getString(R.string.lbl_erroreope));
							finish();
							startActivity(intent);						
						}
					}
					else if (responseType.equals("LOGIN"))
					{
						// No saved data to go on with: back to login with the connection error.
						Intent intent = new Intent(this, LoginActivity.class);
						intent.putExtra("ERRDESCR", errDescr);
						finish();
						startActivity(intent);
					}
				}
				else
				{
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("ERRDESCR", errDescr);
					finish();
					startActivity(intent);
				}
			}
		}
		catch (Exception ex)
		{
			// Any exception from the branches above ends on the login screen with the generic
			// lbl_erroreope text.
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("ERRDESCR", getResources().getString(R.string.lbl_erroreope));
			finish();
			startActivity(intent);	
		}
	}
	
	// Prepares the splash screen before onStart runs.
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		
		// This must be assigned here, because onStart and handleDocument read prefs3 without null
		// checks.
		prefs3 = PreferenceManager.getDefaultSharedPreferences(this);
		
		sessionManager = new DeviceInfo(this, "");
		
		try
		{
			// The colour string is the lbl_prefcolor prefix followed by the stored pref_c04 value,
			// or its resource default. If Color.parseColor rejects the result, the catch retries
			// with the resource default alone.
			getWindow().getDecorView().setBackgroundColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs3.getString("pref_c04", getResources().getString(R.string.lbl_c04))));
		}
		catch (Exception ex) 
		{
			getWindow().getDecorView().setBackgroundColor(Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + getResources().getString(R.string.lbl_c04)));
		}
				
		NotificationManager notificationManager;
		
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Every notification this app has posted is dismissed each time this screen is created.
		notificationManager.cancelAll();
							
		logoView = (ImageView) findViewById(R.id.main_imgLogo);
		
		try
		{
			// The logo is read from internal storage, using the file name stored in
			// pref_aziendalogosplash (default logo). In handleDocument the same preference's value
			// is passed as a download URL. A missing or unreadable file falls back to the bundled
			// R.drawable.logo.
			FileInputStream logoStream = openFileInput(prefs3.getString("pref_aziendalogosplash", "logo"));
			logoBitmap = BitmapFactory.decodeStream(logoStream);
			logoStream.close();
			logoView.setImageBitmap(logoBitmap);
		}
		catch (Exception e) 
		{
			logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
			logoView.setImageBitmap(logoBitmap);
		}
	}

	// Chooses how to log in each time the activity starts. Without a TIPOLOGIN extra,
	// getStringExtra returns null and the equals call throws. The catch below then runs the
	// stored-credential flow, so that catch is the path taken on a plain launch.
	@Override
	protected void onStart()
	{
		super.onStart();
		
		String login = prefs3.getString("pref_login", "");
		// The password falls back to pref_pwd when pref_password is absent. For example, with only
		// pref_pwd set to x, password is x.
		String password = prefs3.getString("pref_password", prefs3.getString("pref_pwd", ""));
		String firstConnect = prefs3.getString("pref_firstconnect", "");
		
		try
		{
			// TIPOLOGIN 03 sends tipologin plus V01 to V05 from the intent, and 04 sends only V01.
			// Any other non-null value uses the stored credentials below.
			if (getIntent().getStringExtra("TIPOLOGIN").equals("03"))
			{
				List<RequestParam> parms = new ArrayList<RequestParam>();
				parms.add(new RequestParam("tipologin", getIntent().getStringExtra("TIPOLOGIN")));
				parms.add(new RequestParam("v01", getIntent().getStringExtra("V01")));
				parms.add(new RequestParam("v02", getIntent().getStringExtra("V02")));
				parms.add(new RequestParam("v03", getIntent().getStringExtra("V03")));
				parms.add(new RequestParam("v04", getIntent().getStringExtra("V04")));
				parms.add(new RequestParam("v05", getIntent().getStringExtra("V05")));
				task = new ServerRequestTask(this, "LOGIN", parms).execute();
			}
			else if (getIntent().getStringExtra("TIPOLOGIN").equals("04"))
			{
				List<RequestParam> parms = new ArrayList<RequestParam>();
				parms.add(new RequestParam("tipologin", getIntent().getStringExtra("TIPOLOGIN")));
				parms.add(new RequestParam("v01", getIntent().getStringExtra("V01")));
				task = new ServerRequestTask(this, "LOGIN", parms).execute();				
			}
			else
			{
	
				// If either field is blank there is nothing to send, so the user is asked to
				// complete the login form.
				if (login.equals("") || password.equals(""))
				{
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("ERRDESCR", getString(R.string.msg_alert_completare_login));
					finish();
					startActivity(intent);
				}
				else
				{
					// The inherited connected flag is read right after checkNetwork() is called.
					// When it is set, a LOGIN request with no explicit parameters is started.
					checkNetwork();
					
					if (connected)
					{							
						task = new ServerRequestTask(this, "LOGIN").execute();
					}
					else
					{
						// Offline data is offered only if a previous login succeeded and
						// offline_data exists with a timestamp before the 60-day cutoff. Every
						// other case returns to login with lbl_erroreope.
						if (firstConnect.equals("N"))
						{
							File offlineFile = getFileStreamPath("offline_data");		            
						    
						    if (offlineFile.exists())
						    {
						            Date lastModDate = new Date(offlineFile.lastModified());
						            Calendar calendar1 = new GregorianCalendar(); 
						            calendar1.set(Calendar.HOUR_OF_DAY, 0);
						            calendar1.set(Calendar.MINUTE, 0);
						            calendar1.set(Calendar.SECOND, 0);
						            calendar1.set(Calendar.MILLISECOND, 0);
						            calendar1.add(Calendar.DATE, 60);
	
						            // For example, a file written yesterday is before midnight 60
						            // days ahead, so the offline dialog is shown instead of the
						            // login screen.
						            if(lastModDate.compareTo(calendar1.getTime()) < 0)
						            {
						            	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
										alertDialog.setMessage(getString(R.string.msg_alert_offline_ko));
										alertDialog.setButton((getString(R.string.btn_ok)), new OfflineOkListener(this));
										alertDialog.show();
						            }
						            else
						            {
										Intent intent = new Intent(this, LoginActivity.class);
										intent.putExtra("ERRDESCR", getResources().getString(R.string.lbl_erroreope));
										finish();
										startActivity(intent);						
						            }
						     }
						     else
						     {
						    	    Intent intent = new Intent(this, LoginActivity.class);
									intent.putExtra("ERRDESCR", getResources().getString(R.string.lbl_erroreope));
									finish();
									startActivity(intent);							     
						     }
						}
						else
						{
							Intent intent = new Intent(this, LoginActivity.class);
							intent.putExtra("ERRDESCR", getResources().getString(R.string.lbl_erroreope));
							finish();
							startActivity(intent);					
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			// This repeats the stored-credential flow above, with one difference: blank
			// credentials open LoginActivity without ERRDESCR. Changes to one flow usually need
			// mirroring in the other.
			if (login.equals("") || password.equals(""))
			{
				finish();
				startActivity(new Intent(this, LoginActivity.class));
			}
			else
			{
				// From here on, the network check and offline rules match the try block above, so
				// changes to one usually need the same change in the other.
				checkNetwork();
				
				if (connected)
				{							
					task = new ServerRequestTask(this, "LOGIN").execute();
				}
				else
				{
					if (firstConnect.equals("N"))
					{
						File offlineFile = getFileStreamPath("offline_data");		            
					    
					    if (offlineFile.exists())
					    {
					            Date lastModDate = new Date(offlineFile.lastModified());
					            Calendar calendar1 = new GregorianCalendar(); 
					            calendar1.set(Calendar.HOUR_OF_DAY, 0);
					            calendar1.set(Calendar.MINUTE, 0);
					            calendar1.set(Calendar.SECOND, 0);
					            calendar1.set(Calendar.MILLISECOND, 0);
					            calendar1.add(Calendar.DATE, 60);

					            // The same cutoff as above applies: today's midnight plus 60 days.
					            // Earlier timestamps show the dialog, later ones return to login.
					            if(lastModDate.compareTo(calendar1.getTime()) < 0)
					            {
					            	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
									alertDialog.setMessage(getString(R.string.msg_alert_offline_ko));
									alertDialog.setButton((getString(R.string.btn_ok)), new OfflineOkListener(this));
									alertDialog.show();
					            }
					            else
					            {
									Intent intent = new Intent(this, LoginActivity.class);
									intent.putExtra("ERRDESCR", getResources().getString(R.string.lbl_erroreope));
									finish();
									startActivity(intent);						
					            }
					     }
					     else
					     {
					    	    Intent intent = new Intent(this, LoginActivity.class);
								intent.putExtra("ERRDESCR", getResources().getString(R.string.lbl_erroreope));
								finish();
								startActivity(intent);							     
					     }
					}
					else
					{
						// Without an earlier successful login there is no offline data to trust,
						// so the user is sent back with the generic error.
						Intent intent = new Intent(this, LoginActivity.class);
						intent.putExtra("ERRDESCR", getResources().getString(R.string.lbl_erroreope));
						finish();
						startActivity(intent);					
					}
				}			
			}
		}
	}
}

/*
 * Shows stores on a map screen, loading the list from the server after checking that credentials
 * are set and the device is online. onCreate applies the saved colours, menu icon and side menu,
 * reads the PARAM01 options and starts the PDVLIST request, whose reply arrives in handleDocument.
 * handleDocument parses the reply, shows any app or error message in its place, and otherwise adds
 * one coloured marker per store with usable coordinates. It then adds the last known device
 * position and fits the camera around every collected point. Location updates begun there are
 * stopped in onPause.
 */
package it.nbf.fuddruckerscliente;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import it.nbf.app.Pdv;
import it.nbf.app.PdvListParser;
import it.nbf.app.RequestParam;
import it.nbf.app.ServerRequestTask;
import it.nbf.slidemenu.SlideMenu;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Document;

public class MappaActivity extends it.nbf.app.MainActivity {
	
	private LinearLayout mainLayout;
	private LinearLayout headerLayout;
	private Button menuButton;
	private TextView titleView;
	
	private SupportMapFragment mapFragment;
	private GoogleMap googleMap;
	Marker selectedMarker;
	private LocationManager locationManager;
	private LocationListener locationListener;
	
	private BitmapDrawable logoDrawable;
	private Bitmap menuIconBitmap;
	/**
	 * Set once any point is added to the bounds builder, so the camera is only fitted when the
	 * builder has at least one point to build from.
	 */
	private Boolean hasMarkers = false;
	private Boolean useArrowIcon = false;
	private Boolean showDetails = false;
	
	/**
	 * Maps a marker's id to the store's position in the parsed list, stored as a string, so a
	 * marker can be traced back to its store.
	 */
	Hashtable<String,String> markerIndex;
	SharedPreferences preferences;
	SlideMenu slideMenu;
	private AsyncTask<?, ?, ?> loadTask;
	PdvListParser pdvResult;
	Pdv pdvItem;
	String callType;
	
	private Integer blockIndex = 1;
	
	//Loader Immagine
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	MappaInfoWindowAdapter infoAdapter;
	
	/**
	 * Sets up the shared image loader with a memory cache sized from the app's memory class, using
	 * integer division before scaling. For example, a memory class of 64 gives 64 / 8 = 8, so 8
	 * MB, and the LRU cache gets that minus 1,000,000 bytes. A class of 20 gives 2 MB, and
	 * releases before Eclair use 2 MB.
	 */
	private void initImageLoader() {
		
		int cacheSize;

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			int memoryClass = am.getMemoryClass();
			cacheSize = memoryClass / 8 * 1024 * 1024;	
		} else {
			cacheSize = 2 * 1024 * 1024;
		}
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPoolSize(5).threadPriority(3)
				.memoryCacheSize(cacheSize)
				.memoryCache(new LruMemoryCache(cacheSize-(1000*1000)))
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Handles the reply of the PDVLIST request started in onCreate. A failed request shows the
	 * server's message, and any exception thrown while handling shows a generic error dialog
	 * instead.
	 */
	@Override
	public void handleDocument(Boolean operationResult, Document xmlDocument,
			String operationTag, String operationMessage) {
		
		try {
			if (operationResult) {
				//OK
				if (operationTag.equals("PDVLIST")) {
					
					pdvResult = new PdvListParser(xmlDocument,this);
					
					// A non-empty app description is shown on its own, and no markers are drawn in
					// that case. The error message is checked next, and stores are plotted only
					// when both are empty.
					if (!pdvResult.getAppDescription().equals("")) {
						AlertDialog alertDialog = new AlertDialog.Builder(this).create();
						alertDialog.setMessage(pdvResult.getAppDescription());
						alertDialog.setButton(getString(R.string.btn_ok), new MappaAppMessageCancelListener(this));
						alertDialog.show();
						
					} else {
						//Controllo documento XML
						if (!pdvResult.getErrorMessage().equals("")) {
							AlertDialog alertDialog = new AlertDialog.Builder(this).create();
							alertDialog.setMessage(pdvResult.getErrorMessage());
							alertDialog.setButton(getString(R.string.btn_ok), new MappaErrorMessageCancelListener(this));
							alertDialog.show();
							
						} else {
							//Tutto ok - Mostro dati
							
							if (pdvResult.getPdvList().size()>0) {
								
								initImageLoader();
								infoAdapter = new MappaInfoWindowAdapter(this);
								//Creo mappa di corrispondenza tra marker e indice PDV
								markerIndex = new Hashtable<String,String>();
								imageLoader = ImageLoader.getInstance();
								if (useArrowIcon) {
									// With the arrow option, the bundled arrow image is shown
									// while an image loads and when the URI is empty. RGB_565 uses
									// two bytes per pixel instead of four.
									displayOptions = new DisplayImageOptions.Builder()
										.showImageOnLoading(R.drawable.list_item_arrow)
										.showImageForEmptyUri(R.drawable.list_item_arrow)
										.cacheInMemory(true)
										.cacheOnDisk(true)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.build();
								} else {
									displayOptions = new DisplayImageOptions.Builder()
										.cacheInMemory(true)
										.cacheOnDisk(true)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.build();
								}
								
								// Collects every plotted store and the device position, so one
								// camera move can frame them all.
								final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
								
								mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mappa_fragMap);
								googleMap = mapFragment.getMap();
	
								// Each store is handled inside its own try, so a malformed entry
								// is skipped and the rest are still plotted.
								for (Integer i = 0; i < pdvResult.getPdvList().size(); i++) {
									try {
										String address = "";
										pdvItem = pdvResult.getPdvList().get(i);
										// Commas are turned into dots so that a value written as
										// "45,46" parses as 45.46.
										Double pdvLat = Double.parseDouble(pdvItem.getLat().replace(",", "."));
										Double pdvLon = Double.parseDouble(pdvItem.getLon().replace(",", "."));
										googleMap.setInfoWindowAdapter(infoAdapter);
										final LatLng pdvLatlng = new LatLng(pdvLat, pdvLon);
										
										// A store whose latitude or longitude is exactly 0 is not
										// plotted.
										if (pdvLat != 0.0 && !pdvLat.toString().equals("") && pdvLon != 0.0 && !pdvLon.toString().equals("")) {
											if (showDetails) {
												// The snippet joins city, province in brackets and
												// street. For example, "Roma", "RM" and "Via X" give
												// "Roma (RM)  - Via X", with two spaces before the
												// dash. A field that is empty is left out.
												address = address + (pdvItem.getCity().equals("") ? "" : pdvItem.getCity() + " ");
												address = address + (pdvItem.getProvince().equals("") ? "" : "(" + pdvItem.getProvince() + ") ");
												address = address + (pdvItem.getAddress().equals("") ? "" : " - " +pdvItem.getAddress());
											}
											Marker marker;
											try {
												// The store's PC01 picks the value passed for the
												// marker icon: 02 gives 120, 03 gives 270, 01 and any
												// other code give 0, as does the catch below.
												if (pdvItem.getPc01().equals("01")) {
													// The numbers passed to defaultMarker are hue angles
													// in degrees. Every branch also adds the point to
													// the bounds and records the marker's list index.
													marker = googleMap.addMarker(new MarkerOptions().position(pdvLatlng).icon(BitmapDescriptorFactory.defaultMarker(0)).snippet(address).title(pdvItem.getName()));
													boundsBuilder.include(pdvLatlng);
													markerIndex.put(marker.getId(), i.toString());
													hasMarkers=true;
												} else if (pdvItem.getPc01().equals("02")) {
													marker = googleMap.addMarker(new MarkerOptions().position(pdvLatlng).icon(BitmapDescriptorFactory.defaultMarker(120)).snippet(address).title(pdvItem.getName()));
													boundsBuilder.include(pdvLatlng);
													markerIndex.put(marker.getId(), i.toString());
													hasMarkers=true;
												} else if (pdvItem.getPc01().equals("03")) {
													marker = googleMap.addMarker(new MarkerOptions().position(pdvLatlng).icon(BitmapDescriptorFactory.defaultMarker(270)).snippet(address).title(pdvItem.getName()));
													boundsBuilder.include(pdvLatlng);
													markerIndex.put(marker.getId(), i.toString());
													hasMarkers=true;
												} else {
													marker = googleMap.addMarker(new MarkerOptions().position(pdvLatlng).icon(BitmapDescriptorFactory.defaultMarker(0)).snippet(address).title(pdvItem.getName()));
													boundsBuilder.include(pdvLatlng);
													markerIndex.put(marker.getId(), i.toString());
													hasMarkers=true;
												}
											} catch (Exception e) {
												//Marker color
												marker = googleMap.addMarker(new MarkerOptions().position(pdvLatlng).icon(BitmapDescriptorFactory.defaultMarker(0)).snippet(address).title(pdvItem.getName()));
												boundsBuilder.include(pdvLatlng);
												markerIndex.put(marker.getId(), i.toString());
												hasMarkers=true;
											}
										}
									} catch (Exception e) {
									}
								}
								
								googleMap.setOnInfoWindowClickListener(new MappaInfoWindowClickListener(this));
								// Turns on the map's own my-location layer, separate from the
								// listener registered below.
								googleMap.setMyLocationEnabled(true);
								
								locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
								locationListener = new LocationUpdateListener(this);
								
								Location location = null;
								if (locationManager!=null) {
									// Tries the network provider's last fix first and falls back
									// to GPS only when that is null. Updates are then requested
									// from whichever provider was chosen, with a minimum time and
									// distance of 0.
									location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
									String locationProviderSelected = LocationManager.NETWORK_PROVIDER;
									if (location == null) {
										location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
										locationProviderSelected = LocationManager.GPS_PROVIDER; 
									}
									locationManager.requestLocationUpdates(locationProviderSelected, 0, 0, locationListener);
		
								}
								if (location!=null) {
									double latitude = location.getLatitude();
									double longitude = location.getLongitude();
									Double yourLat = location.getLatitude();
									Double yourLon = location.getLongitude();
									
									LatLng latLng = new LatLng(latitude, longitude);
									
									// Stores the device position as strings under s_lat and s_lon
									// in the default preferences.
									SharedPreferences.Editor editor = preferences.edit();
									editor.putString("s_lat", yourLat.toString());
									editor.putString("s_lon", yourLon.toString());
									editor.commit();
									
									boundsBuilder.include(latLng);
									// Set even when no store was plotted, so the camera can still
									// centre on the device position alone.
									hasMarkers = true;
								}
								
								if (hasMarkers) {
									// The padding is 10% of the longer screen side. For example, a
									// 1080x1920 display gives (int)(1920 * 0.10) = 192 pixels.
									DisplayMetrics dm = new DisplayMetrics();
									getWindowManager().getDefaultDisplay().getMetrics(dm);
									Integer screenPadding = 0;
									if (dm.heightPixels > dm.widthPixels) {
										screenPadding = (int)(dm.heightPixels * 0.10);
									} else {
										screenPadding = (int)(dm.widthPixels * 0.10);
									}

									// Any failure while moving the camera is ignored, and the map
									// keeps its previous view.
									try {
										googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), screenPadding));
									} catch (Exception e) {
									}
								}
								
							}
						}
					}
				}
	
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setMessage(operationMessage);
				alertDialog.setButton(getString(R.string.btn_ok), new MappaRequestFailedCancelListener(this));
				alertDialog.show();
			}
		} catch (Exception e) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(getString(R.string.lbl_erroreope));
			alertDialog.setButton(getString(R.string.btn_ok), new MappaReplyErrorCancelListener(this));
			alertDialog.show();
		}
	}
	
	@Override
	public void onBackPressed() {
		exitOnDoubleBack();
	}
	/**
	 * Builds the screen in a fixed order: colours, menu button, side menu, then the credential
	 * check. Only if credentials exist and the network is up is the store request started.
	 */
	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mappa_layout);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		menuButton = (Button) findViewById(R.id.mappa_menuButton);
		titleView = (TextView) findViewById(R.id.mappa_txtTitle);
		mainLayout = (LinearLayout) findViewById(R.id.mappa_Layout);
		headerLayout = (LinearLayout) findViewById(R.id.mappa_Header);
		
		try {
			// A missing title throws here, so the default below is shown.
			titleView.setText(getIntent().getStringExtra("TITOLO").toString());
		} catch (Exception e) {
			titleView.setText(getResources().getString(R.string.title_mappa));
		}
		
		//Imposto titoli, colori
		setLayoutAndTextColors(headerLayout, titleView, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
		setLayoutColor(mainLayout, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));
		
		//Imposto Menu
		setButtonColors(menuButton,preferences.getString("pref_c01",getResources().getString(R.string.lbl_c01)), preferences.getString("pref_cb06", getResources().getString(R.string.lbl_cb06)));
		
		
		// Non-empty text in pref_tb06 replaces the icon on the menu button.
		if (!preferences.getString("pref_tb06", "").equals("")) {
			menuButton.setText(preferences.getString("pref_tb06", ""));
		} else {
			try {
				//Icona Custom
				FileInputStream iconStream = openFileInput(preferences.getString("pref_menuicon", "ic_menu"));
				menuIconBitmap = android.graphics.BitmapFactory.decodeStream(iconStream);
				iconStream.close();
				
				BitmapDrawable myIcon = new BitmapDrawable(getResources(),Bitmap.createScaledBitmap(menuIconBitmap, BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu).getWidth(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu).getHeight(), true));
				menuButton.setCompoundDrawablesWithIntrinsicBounds( tintDrawable(myIcon, preferences.getString("pref_cb06", getString(R.string.lbl_cb06))), null, null, null);
			} catch (Exception e) {
				//Icona Standard
				menuIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu);
				menuButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(),menuIconBitmap) , null, null, null);
	
				BitmapDrawable myIcon = new BitmapDrawable(getResources(),menuIconBitmap);
				menuButton.setCompoundDrawablesWithIntrinsicBounds( tintDrawable(myIcon, preferences.getString("pref_cb06", getString(R.string.lbl_cb06))) , null, null, null);
			}
		}
		
		
		//Imposto Menu Laterale
		try {
			slideMenu = (SlideMenu) findViewById(R.id.mappa_slideMenu);
			slideMenu.initialize(this, R.menu.activity_menu, this, 333, getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03",getResources().getString(R.string.lbl_cc03)), getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03",getResources().getString(R.string.lbl_cbc03)));
			try {
				//Logo Personalizzato
				FileInputStream logoStream = openFileInput(preferences.getString("pref_menulogo", ""));
				Bitmap menuLogoBitmap = android.graphics.BitmapFactory.decodeStream(logoStream);
				logoStream.close();
				logoDrawable = new BitmapDrawable(getResources(),menuLogoBitmap);
			} catch (Exception e) {
				//Logo Standard
				logoDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.logo_menu));
			}
			populateMenu(slideMenu, getString(R.string.lbl_prefcolor) + preferences.getString("pref_c03",getResources().getString(R.string.lbl_c03)), logoDrawable.getBitmap());
			menuButton.setOnClickListener(new MappaMenuClickListener(this));
		} catch (Exception e) {
			menuButton.setVisibility(View.INVISIBLE);
		}
		
		// An empty login, or an empty pref_password, opens the preference screen and closes this
		// one. pref_pwd is only read when pref_password is absent.
		if (preferences.getString("pref_login", "").equals("") || (preferences.getString("pref_password", preferences.getString("pref_pwd", "")).equals(""))) {
			Intent intent = new Intent(this, PreferenceActivity.class);
			startActivity(intent);
			finish();
		} else {
			
			checkNetwork();
			// connected is set by checkNetwork, so it must run first. When offline, a dialog is
			// shown instead of sending the request.
			if (connected) {
				try {
					// PARAM01 is split on "|" with limit -1 so empty trailing fields are kept. For
					// example "S|N|05" gives showDetails true, useArrowIcon false and callType
					// "05". A missing field uses its default, and a missing PARAM01 resets all
					// three.
					String rawCallParam = getIntent().getStringExtra("PARAM01");
					//VALORI
					String[] callParams = rawCallParam.split("\\|", -1);
					try {
						showDetails = callParams[0].equals("S");
					} catch (Exception e) {
						showDetails = false;
					}
					try {
						useArrowIcon = callParams[1].equals("S");
					} catch (Exception e) {
						useArrowIcon = false;
					}
					try {
						callType = callParams[2];
					} catch (Exception e) {
						callType = "00";
					}
				} catch (Exception e) {
					useArrowIcon = false;
					showDetails = false;
					callType = "00";
				}
				// Parametri
				List<RequestParam> requestParams = new ArrayList<RequestParam>();
				RequestParam startBlockParam = new RequestParam("nbloc", blockIndex.toString());
				// Only the v01=S parameter is added to the request list.
				RequestParam showParam = new RequestParam("v01", "S");
				
				requestParams.add(showParam);
				// The request runs in the background, and its reply is delivered to handleDocument
				// with the tag PDVLIST.
				loadTask = new ServerRequestTask(this,"PDVLIST",requestParams).execute();
				try {
					// Initialises the Maps library so that BitmapDescriptorFactory can build
					// marker icons when the reply arrives. A failure here is ignored.
					MapsInitializer.initialize(getApplicationContext());
				} catch (Exception e) {
				}
			} else {
				//Connessione non attiva
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setMessage(getString(R.string.msg_alert_offline_ko));
				alertDialog.setButton(getString(R.string.btn_ok), new MappaOfflineCancelListener(this));
				alertDialog.show();
			}
		}
	}
	
	/**
	 * The home item opens the side menu with the saved menu colours, and the event is still passed
	 * to the parent class afterwards.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	slideMenu.open(getString(R.string.lbl_prefcolor) + preferences.getString("pref_cc03",getResources().getString(R.string.lbl_cc03)),  getString(R.string.lbl_prefcolor) + preferences.getString("pref_cbc03",getResources().getString(R.string.lbl_cbc03)));
	        	
	            break;
	        default:
	            break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Only refreshes connected, and nothing is done when offline.
		checkNetwork();
		if (!connected) {
			//Connessione non attiva
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		try {
			// The location manager is only set when stores were plotted. Otherwise this call
			// throws, and the catch below ignores it.
			locationManager.removeUpdates(locationListener);
		} catch (Exception e) {
			//locationManager nullo
		}
	}
	
	
}

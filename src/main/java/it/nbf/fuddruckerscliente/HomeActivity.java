/*
 * Shows a home screen whose news list is fetched from a server, styled from shared preferences and
 * configured by pipe-separated launch intent extras. onCreate binds the views and applies colors,
 * the menu icon and the logo, then sets up the slide menu. If the device is online, it reads
 * layout, slider, filter and button settings from PARAM01 to PARAM06 and starts a NEWSLIST
 * request: either for the first filter button's code, or for block 1 with no filter. The reply
 * arrives in handleDocument, which parses it into the shared newsItems list and either shows an
 * error dialog or binds the news to the list view. loadNewsSection issues further NEWSLIST
 * requests, using the next block number from the last parsed reply when there is one. onResume
 * sends the user to a PreferenceActivity screen and closes this one when no connection is found.
 */
package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.nbf.app.DefaultValues;
import it.nbf.app.MainActivity;
import it.nbf.app.NewsItem;
import it.nbf.app.NewsListParser;
import it.nbf.app.RequestParam;
import it.nbf.app.ServerRequestTask;
import it.nbf.slidemenu.SlideMenu;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;

public class HomeActivity extends MainActivity {

	/**
	 * Gets a new NewsAdapter in handleDocument each time a NEWSLIST reply parses with neither an
	 * app error nor a host error.
	 */
	ListView newsList;

	SlideMenu slideMenu;
	private BitmapDrawable menuLogoDrawable;

	ProgressDialog loadingDialog;

	/**
	 * Handed to every NewsListParser that handleDocument creates, together with the parsed
	 * document.
	 */
	List<NewsItem> newsItems = new LinkedList<NewsItem>();

	private NewsAdapter newsAdapter;

	private Button menuButton;

	/**
	 * Request codes given to filter buttons 1 to 5 from PARAM06 in onCreate; a button that
	 * receives no label/code pair leaves its code null.
	 */
	String filterCode1;
	String filterCode2;
	String filterCode3;
	String filterCode4;
	String filterCode5;

	private LinearLayout headerLayout;
	private TextView titleText;
	/**
	 * Slider interval read from field 2 of PARAM01, or DefaultValues.defaultValue when that field
	 * is empty; it stays null if PARAM01 is missing.
	 */
	Integer slideSeconds;

	/**
	 * Holds the last parsed NEWSLIST reply and is null until the first one arrives;
	 * loadNewsSection reads its next block number from it.
	 */
	NewsListParser newsResponse;
	private LinearLayout rootLayout;
	/**
	 * Scratch holder that is reused while each request parameter list is built.
	 */
	private RequestParam currentParam;

	SharedPreferences preferences;
	Button filterButton1;
	Button filterButton2;
	Button filterButton3;
	Button filterButton4;
	Button filterButton5;
	private String[] filterLabels;
	private String[] filterCodes;
	private LinearLayout filtersLayout;

	private ImageView goImage;
	NewsItem selectedNews;

	/**
	 * Split from PARAM04 and PARAM03; the go image gets its click listener only when the two
	 * arrays have the same nonzero length.
	 */
	String[] filterValues;
	String[] filterNames;

	private GradientDrawable filtersBackground;

	CirclePageIndicator pageIndicator;

	ViewPager pager;

	private LinearLayout slideMainLayout;
	private LinearLayout filtersMainLayout;

	/**
	 * Set from field 1 of PARAM01; it keeps false when PARAM01 is missing.
	 */
	Boolean autoSlideEnabled = false;

	Integer sectionIndex = 0;

	ArrayList<Drawable> drawables = new ArrayList<Drawable>();

	/**
	 * Becomes true only when field 3 of PARAM01 is exactly "S", and it gates the reading of
	 * PARAM03 and PARAM04.
	 */
	private Boolean filtersEnabled = false;

	private Bitmap menuIconBitmap;
	/**
	 * Rebuilt on every loadNewsSection call.
	 */
	private List<RequestParam> requestParams;

	/**
	 * loadNewsSection takes its section code as a parameter with the same name, so that method
	 * reads the parameter and not this field.
	 */
	private String currentSection = "N";

	/**
	 * Callback for server replies. On success only NEWSLIST replies are handled; a failed request
	 * shows requestDescr, and any exception shows a generic error dialog.
	 */
	@Override
	public void handleDocument(Boolean success, Document document,
			String requestName, String requestDescr) {
		try {
			if (success) {
				// parsing app response news
				if (requestName.equals("NEWSLIST")) {
					// gestione news
					newsResponse = new NewsListParser(document, this, newsItems);
					// An app error takes precedence over a host error: when both are non-empty,
					// only the app error is shown, and it is dismissed through
					// HomeDialogCancelListener rather than HomeAlertCancelListener.
					if (!newsResponse.getAppError().equals("")) {
						AlertDialog.Builder builder1 = new AlertDialog.Builder(
								this);
						AlertDialog alert = builder1.create();
						alert.setMessage(newsResponse.getAppError());
						alert.setButton(
								getString(R.string.btn_ok),
								new HomeDialogCancelListener(this));
						alert.show();
					} else if (!newsResponse.getHostError().equals("")) {
						AlertDialog.Builder builder1 = new AlertDialog.Builder(
								this);
						AlertDialog alert = builder1.create();
						alert.setMessage(newsResponse.getHostError());
						alert.setButton(getString(R.string.btn_ok),
								new HomeAlertCancelListener(this));
						alert.show();
					} else {

						// The adapter is built from the parser's getNews() and replaces any
						// adapter set by an earlier reply.
						newsAdapter = new NewsAdapter(
								HomeActivity.this, R.layout.newsrow_layout,
								newsResponse.getNews(), this);
						newsList.setAdapter(newsAdapter);
						// The item click listener is attached only when at least one news item
						// came back, so a first reply with no items leaves the rows without click
						// handling.
						if (newsResponse.getNews().size() > 0) {
							HomeItemClickListener itemClickListener = new HomeItemClickListener(
									this);
							newsList.setOnItemClickListener(itemClickListener);
						}

					}
				}
			} else {
				// Reached when the request task reports failure; the message shown is the
				// description that the task supplies.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				AlertDialog dialog = builder.create();
				dialog.setMessage(requestDescr);
				dialog.setButton(getString(R.string.btn_ok),
						new HomeErrorCancelListener(this));
				dialog.show();
			}

		} catch (Exception e) {
			// Any exception raised while parsing or binding is reported with the generic
			// lbl_erroreope text instead of the reply's own message.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog dialog = builder.create();
			dialog.setMessage(getString(R.string.lbl_erroreope));
			dialog.setButton(getString(R.string.btn_ok), new HomeInfoCancelListener(
					this));
			dialog.show();
		}
	}

	// requests the news list for the given filter section code
	public void loadNewsSection(String currentSection) {

		try {
			// Every call starts a fresh list whose first entry is the nbloc block number.
			requestParams = new ArrayList<RequestParam>();
			try {
				// Before any reply has been parsed, newsResponse is null, so this throws and the
				// catch sends block "1". For example, the first call from onCreate always asks for
				// nbloc=1.
				currentParam = new RequestParam("nbloc",
						newsResponse.getNextBlock().toString());
			} catch (Exception e) {
				currentParam = new RequestParam("nbloc",
						"1");
			}
			requestParams.add(currentParam);
			// Each code from "01" to "05" adds one flag, v01 to v05, set to "S", and starts a
			// NEWSLIST request. Any other code, such as "06", builds the list but sends nothing. A
			// null code throws at equals, and the outer catch ends the call without a request.
			if (currentSection.equals("01")) {
				currentParam = new RequestParam("v01",
						"S");
				requestParams.add(currentParam);
				// loadTask is inherited, and the reply comes back through handleDocument with
				// requestName "NEWSLIST".
				loadTask = new ServerRequestTask(this,
						"NEWSLIST", requestParams).execute();

			} else if (currentSection.equals("02")) {
				currentParam = new RequestParam("v02",
						"S");
				requestParams.add(currentParam);
				loadTask = new ServerRequestTask(this,
						"NEWSLIST", requestParams).execute();
			} else if (currentSection.equals("03")) {
				currentParam = new RequestParam("v03",
						"S");
				requestParams.add(currentParam);
				loadTask = new ServerRequestTask(this,
						"NEWSLIST", requestParams).execute();
			} else if (currentSection.equals("04")) {
				currentParam = new RequestParam("v04",
						"S");
				requestParams.add(currentParam);
				loadTask = new ServerRequestTask(this,
						"NEWSLIST", requestParams).execute();
			} else if (currentSection.equals("05")) {
				currentParam = new RequestParam("v05",
						"S");
				requestParams.add(currentParam);
				loadTask = new ServerRequestTask(this,
						"NEWSLIST", requestParams).execute();
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void onBackPressed() {
		// Back is routed to MainActivity's exitOnDoubleBack instead of the default behavior.
		exitOnDoubleBack();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.home_layout);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		filterButton1 = (Button) findViewById(R.id.home_btnFiltro1);
		filterButton2 = (Button) findViewById(R.id.home_btnFiltro2);
		filterButton3 = (Button) findViewById(R.id.home_btnFiltro3);
		filterButton4 = (Button) findViewById(R.id.home_btnFiltro4);
		filterButton5 = (Button) findViewById(R.id.home_btnFiltro5);
		menuButton = (Button) findViewById(R.id.home_menuButton);
		titleText = (TextView) findViewById(R.id.home_txtTitle);
		rootLayout = (LinearLayout) findViewById(R.id.home_Layout);
		newsList = (ListView) findViewById(R.id.lst_news);
		headerLayout = (LinearLayout) findViewById(R.id.home_Header);
		filtersLayout = (LinearLayout) findViewById(R.id.home_lytFiltri);
		filtersMainLayout = (LinearLayout) findViewById(R.id.home_lytFiltriMain);
		slideMainLayout = (LinearLayout) findViewById(R.id.home_lytSlideMain);
		goImage = (ImageView) findViewById(R.id.home_btnGo);
		pager = (ViewPager) findViewById(R.id.home_viewPager);

		try {
			// When the TITOLO extra is absent, getStringExtra returns null and toString throws, so
			// the catch falls back to title_home.
			titleText.setText(getIntent().getStringExtra("TITOLO").toString());
		} catch (Exception e) {
			titleText.setText(getResources().getString(R.string.title_home));
		}

		// set colors
		setLayoutAndTextColors(headerLayout, titleText,
				preferences.getString("pref_c01",
						getResources().getString(R.string.lbl_c01)),
				preferences.getString("pref_fc01",
						getResources().getString(R.string.lbl_fc01)));
		// Colors are read from preferences as strings, with resource defaults; where
		// Color.parseColor is used, the lbl_prefcolor prefix is put in front of the stored value
		// first.
		setLayoutColor(rootLayout,
				preferences.getString("pref_c02",
						getResources().getString(R.string.lbl_c02)));
		setLayoutColor(rootLayout,
				preferences.getString("pref_c02",
						getResources().getString(R.string.lbl_c02)));
		setButtonColors(menuButton,
				preferences.getString("pref_c01",
						getResources().getString(R.string.lbl_c01)),
				preferences.getString("pref_cb06",
						getResources().getString(R.string.lbl_cb06)));
		// The cast relies on the filters layout having a GradientDrawable background. Its fill is
		// the lbl_prefcolor prefix joined with pref_bc02, and Color.parseColor throws
		// IllegalArgumentException on a string it cannot parse.
		filtersBackground = (GradientDrawable) filtersLayout.getBackground();
		filtersBackground.setColor(Color.parseColor(getResources().getString(
				R.string.lbl_prefcolor)
				+ preferences.getString("pref_bc02",
						getResources().getString(R.string.lbl_bc02))));

		// if a menu text is set in preferences it is shown, otherwise the
		// menu icon is loaded from file (default icon on failure) and its
		// color is tinted.
		if (!preferences.getString("pref_tb06", "").equals("")) {
			menuButton.setText(preferences.getString("pref_tb06", ""));
		} else {
			try {
				// The icon file named by pref_menuicon, default "ic_menu", is opened from app
				// private storage. It is decoded, scaled to the size of the bundled ic_menu so a
				// custom icon matches the default dimensions, and then tinted with pref_cb06.
				FileInputStream iconStream = openFileInput(preferences.getString("pref_menuicon", "ic_menu"));
				menuIconBitmap = BitmapFactory.decodeStream(iconStream);
				iconStream.close();
				menuButton
						.setCompoundDrawablesWithIntrinsicBounds(
								new BitmapDrawable(getResources(), menuIconBitmap),
								null, null, null);
				BitmapDrawable iconDrawable = new BitmapDrawable(getResources(),
						Bitmap.createScaledBitmap(menuIconBitmap,
								BitmapFactory.decodeResource(getResources(),
										R.drawable.ic_menu).getWidth(),
								BitmapFactory.decodeResource(getResources(),
										R.drawable.ic_menu).getHeight(), true));

				menuButton
						.setCompoundDrawablesWithIntrinsicBounds(
								tintDrawable(
										iconDrawable,
										preferences.getString(
												"pref_cb06",
												getString(R.string.lbl_cb06))),
								null, null, null);
			} catch (Exception e) {
				// Any failure to open or decode the file lands here: decodeStream returns null for
				// unreadable data, which makes createScaledBitmap throw. The bundled ic_menu is
				// then used and tinted the same way.
				menuIconBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_menu);
				menuButton
						.setCompoundDrawablesWithIntrinsicBounds(
								new BitmapDrawable(getResources(), menuIconBitmap),
								null, null, null);
				BitmapDrawable iconDrawable = new BitmapDrawable(getResources(),
						menuIconBitmap);
				menuButton
						.setCompoundDrawablesWithIntrinsicBounds(
								tintDrawable(
										iconDrawable,
										preferences.getString(
												"pref_cb06",
												getString(R.string.lbl_cb06))),
								null, null, null);
			}
		}

		try {
			// Any failure while setting up the slide menu is caught below and hides the menu
			// button instead of ending onCreate.
			slideMenu = (SlideMenu) findViewById(R.id.home_slideMenu);

			try {
				// pref_tad03 is a decimal string that is multiplied by 1000 and truncated, so
				// "0.5" gives 500. The default "" makes parseDouble throw, and the fallback passes
				// DefaultValues.defaultValue times 1000.
				slideMenu
						.initialize(
								this,
								R.menu.activity_menu,
								this,
								(int) (Double.parseDouble(preferences.getString(
										"pref_tad03", "")) * 1000),
								getString(R.string.lbl_prefcolor)
										+ preferences.getString("pref_cc03",
												getResources().getString(R.string.lbl_cc03)),
								getString(R.string.lbl_prefcolor)
										+ preferences.getString("pref_cbc03",
												getResources().getString(R.string.lbl_cbc03)));
			} catch (Exception e) {
				slideMenu.initialize(
						this,
						R.menu.activity_menu,
						this,
						DefaultValues.defaultValue * 1000,
						getString(R.string.lbl_prefcolor)
								+ preferences.getString("pref_cc03",
										getResources().getString(R.string.lbl_cc03)),
						getString(R.string.lbl_prefcolor)
								+ preferences.getString("pref_cbc03", getResources()
										.getString(R.string.lbl_cbc03)));
			}

			try {
				// The logo file is named by pref_menulogo; if it cannot be opened, the bundled
				// logo_menu resource is used.
				FileInputStream logoStream = openFileInput(preferences.getString("pref_menulogo", ""));
				Bitmap menuLogoBitmap = BitmapFactory.decodeStream(logoStream);
				logoStream.close();
				menuLogoDrawable = new BitmapDrawable(getResources(),
						menuLogoBitmap);
			} catch (Exception e) {
				menuLogoDrawable = new BitmapDrawable(BitmapFactory.decodeResource(
						getResources(), R.drawable.logo_menu));
			}

			// The menu gets the lbl_prefcolor prefix joined with pref_c03, plus the logo bitmap
			// chosen above.
			populateMenu(
					slideMenu,
					getString(R.string.lbl_prefcolor)
							+ preferences.getString("pref_c03",
									getResources().getString(R.string.lbl_c03)),
					menuLogoDrawable.getBitmap());

			menuButton.setOnClickListener(new HomeMenuClickListener(this));
		} catch (Exception e) {
			menuButton.setVisibility(View.INVISIBLE);

		}

		// controllo presenza di connessione sul device
		checkNetwork();
		// connected is set by checkNetwork in MainActivity; when offline, no request is sent and
		// only the offline alert appears.
		if (connected) {
			// get parameters from launch Intent

			// PARAM01 holds layout parameters separated by |
			try {
				// Split with limit -1 keeps trailing empty fields, so "S||5|" yields four fields:
				// auto slide on, 5 seconds, filters off. A missing extra throws here and skips
				// every field. A shorter string such as "M" applies the height, then throws at
				// field 1, leaving the later fields at their initial values.
				String[] layoutParameters = getIntent()
						.getStringExtra("PARAM01").split("\\|", -1);

				// Field 0 sets the slider height: S is 100dp, M 200dp, L 300dp, XL 400dp, and
				// anything else 200dp. The slider container gets the same height and the filters
				// area fills its parent. applyDimension converts dp to pixels using screen
				// density, so 200dp at density 2.0 gives 400 px.
				if (layoutParameters.length > 0) {
					if (layoutParameters[0].equals("S")) {
						pager.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT, (int) TypedValue
										.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
												100, getResources()
														.getDisplayMetrics())));
						slideMainLayout.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT, (int) TypedValue
										.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
												100, getResources()
														.getDisplayMetrics())));
						filtersMainLayout.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
					} else if (layoutParameters[0].equals("M")) {
						pager.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT, (int) TypedValue
										.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
												200, getResources()
														.getDisplayMetrics())));
						slideMainLayout.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT, (int) TypedValue
										.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
												200, getResources()
														.getDisplayMetrics())));
						filtersMainLayout.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
					} else if (layoutParameters[0].equals("L")) {
						pager.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT, (int) TypedValue
										.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
												300, getResources()
														.getDisplayMetrics())));
						slideMainLayout.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT, (int) TypedValue
										.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
												300, getResources()
														.getDisplayMetrics())));
						filtersMainLayout.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
					} else if (layoutParameters[0].equals("XL")) {
						pager.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT, (int) TypedValue
										.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
												400, getResources()
														.getDisplayMetrics())));
						slideMainLayout.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT, (int) TypedValue
										.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
												400, getResources()
														.getDisplayMetrics())));
						filtersMainLayout.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
					} else {
						pager.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT, (int) TypedValue
										.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
												200, getResources()
														.getDisplayMetrics())));
						slideMainLayout.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT, (int) TypedValue
										.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
												200, getResources()
														.getDisplayMetrics())));
						filtersMainLayout.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
					}
				}
				// Field 1 turns the slider's automatic scrolling on when empty or "S", off otherwise.
				if (layoutParameters[1].equals("") || layoutParameters[1] == null) {
					autoSlideEnabled = true;
				} else if (layoutParameters[1].equals("S")) {
					autoSlideEnabled = true;
				} else {
					autoSlideEnabled = false;
				}

				if (layoutParameters[2].equals("") || layoutParameters[2] == null) {
					slideSeconds = DefaultValues.defaultValue;
				} else {
					// A non-numeric slide interval throws here and skips field 3, so filtersEnabled
					// keeps its initial false.
					slideSeconds = Integer.parseInt(layoutParameters[2]);
				}
				// Only an exact "S" turns the filters on; any other non-empty value turns them
				// off.
				if (layoutParameters[3].equals("") || layoutParameters[3] == null) {
					filtersEnabled = false;
				} else {
					if (layoutParameters[3].equals("S")) {
						filtersEnabled = true;
					} else {
						filtersEnabled = false;
					}
				}
			} catch (Exception e) {

			}

			// if PARAM02 is set, a loading dialog is shown while images are
			// loaded in background
			try {
				// Any non-empty PARAM02 value starts the loading dialog, and its content is not
				// otherwise used here. A missing extra throws at equals, and the catch skips the
				// dialog.
				String imagesParameter = getIntent()
						.getStringExtra("PARAM02");
				if (!imagesParameter.equals("")
						&& imagesParameter != null) {

					// Made non-cancelable, so the back key cannot close it while images load.
					loadingDialog = new ProgressDialog(this);
					loadingDialog.setCancelable(false);
					// Calling setContentView after show replaces the view the ProgressDialog
					// builds when first shown. The widgets are then looked up inside the dialog's
					// own layout.
					loadingDialog.show();
					loadingDialog.setContentView(R.layout.activity_dialog);
					LinearLayout progressLayout = (LinearLayout) loadingDialog
							.findViewById(R.id.dialog_layoutProgressBar);
					// pref_ais10 picks the spinner: "0", or no stored value, adds a normal
					// spinner, "1" also adds a normal one, "2" adds a large one, and any other
					// value adds none.
					if (preferences.getString("pref_ais10", "0").equals("0")) {
						// add progressBar

						ProgressBar progressBar = new ProgressBar(this, null,
								android.R.attr.progressBarStyle);
						progressBar.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						progressBar.setPadding(0, 0, 0, 10);

						progressLayout.addView(progressBar);

					} else if (preferences.getString("pref_ais10", "1").equals("1")) {

						ProgressBar progressBar = new ProgressBar(this, null,
								android.R.attr.progressBarStyle);
						progressBar.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						progressBar.setPadding(0, 0, 0, 10);
						progressLayout.addView(progressBar);
					} else if (preferences.getString("pref_ais10", "").equals("2")) {
						ProgressBar progressBar = new ProgressBar(this, null,
								android.R.attr.progressBarStyleLarge);
						progressBar.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						progressBar.setPadding(0, 0, 0, 10);

						progressLayout.addView(progressBar);
					}

					TextView progressText = (TextView) loadingDialog
							.findViewById(R.id.dialog_txtDescr);
					progressText.setText(getString(R.string.lbl_caricamento));

					// HomeImageLoader runs on its own thread, given this activity; the NEWSLIST
					// request below starts without waiting for it.
					Thread populator = new Thread(new HomeImageLoader(this));
					populator.start();
				}
			} catch (Exception e) {

			}

			try {
				if (filtersEnabled) {
					// Both extras must be present and non-empty; otherwise the go image is hidden.
					if (getIntent().getStringExtra("PARAM03") != null
							&& !getIntent().getStringExtra("PARAM03").equals("")
							&& getIntent().getStringExtra("PARAM04") != null
							&& !getIntent().getStringExtra("PARAM04").equals("")) {
						// PARAM03 and PARAM04 hold filter names and values
						// separated by |

						filterNames = getIntent().getStringExtra("PARAM03")
								.split("\\|", -1);
						filterValues = getIntent().getStringExtra("PARAM04")
								.split("\\|", -1);
						// For example, names "a|b" with values "1|2" attach the listener, while
						// "a|b" with "1" hides the go image.
						if (filterNames.length > 0 && filterValues.length > 0
								&& filterNames.length == filterValues.length) {
							goImage.setOnClickListener(new GoFiltersClickListener(
									this));
						} else {
							goImage.setVisibility(View.GONE);
						}
					} else {
						goImage.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {

			}
			// PARAM05 and PARAM06 hold filter button labels and codes
			// separated by |
			if (getIntent().getStringExtra("PARAM05") != null
					&& !getIntent().getStringExtra("PARAM05").equals("")
					&& getIntent().getStringExtra("PARAM06") != null
					&& !getIntent().getStringExtra("PARAM06").equals("")) {
				try {
					// The theme is applied to all five buttons and the filters background before
					// any labels are assigned.
					applyButtonTheme(0, filtersBackground, filterButton1,
							filterButton2, filterButton3, filterButton4,
							filterButton5);
					// For example, PARAM05 "All|Food" with PARAM06 "01|02" gives button 1 the
					// label "All" and code "01", and button 2 the label "Food" and code "02".
					filterLabels = getIntent().getStringExtra("PARAM05")
							.split("\\|", -1);
					filterCodes = getIntent().getStringExtra("PARAM06").split(
							"\\|", -1);
					// Each label/code pair goes to the first of the five buttons not yet VISIBLE.
					// This relies on the buttons starting hidden in the layout. Pairs beyond the
					// fifth are dropped, and so are codes with no matching label.
					for (int i = 0; i < filterCodes.length && i < filterLabels.length; i++) {
						try {
							if (filterButton1.getVisibility() != View.VISIBLE) {
								filterButton1.setVisibility(View.VISIBLE);
								filterButton1.setText(filterLabels[i]);
								filterCode1 = filterCodes[i];
							} else {
								if (filterButton2.getVisibility() != View.VISIBLE) {
									filterButton2.setVisibility(View.VISIBLE);
									filterButton2.setText(filterLabels[i]);
									filterCode2 = filterCodes[i];
								} else {
									if (filterButton3.getVisibility() != View.VISIBLE) {
										filterButton3.setVisibility(View.VISIBLE);
										filterButton3.setText(filterLabels[i]);
										filterCode3 = filterCodes[i];
									} else {
										if (filterButton4.getVisibility() != View.VISIBLE) {
											filterButton4
													.setVisibility(View.VISIBLE);
											filterButton4.setText(filterLabels[i]);
											filterCode4 = filterCodes[i];
										} else {
											if (filterButton5.getVisibility() != View.VISIBLE) {
												filterButton5
														.setVisibility(View.VISIBLE);
												filterButton5
														.setText(filterLabels[i]);
												filterCode5 = filterCodes[i];
											}
										}
									}
								}
							}

						} catch (Exception e) {

						}
					}
				} catch (Exception e) {

				}
				// Listeners are attached to all five buttons, including ones that stayed hidden
				// because no pair reached them.
				filterButton1.setOnClickListener(new FilterButton1Listener(this));
				filterButton2.setOnClickListener(new FilterButton2Listener(this));
				filterButton3.setOnClickListener(new FilterButton3Listener(this));
				filterButton4.setOnClickListener(new FilterButton4Listener(this));
				filterButton5.setOnClickListener(new FilterButton5Listener(this));

				// The first load uses button 1's code; if no pair was placed, the code is null and
				// loadNewsSection sends nothing.
				loadNewsSection(filterCode1);
			} else {
				// Without PARAM05 and PARAM06, the filter row is hidden and block 1 is requested
				// with no section flag. This requestParams is a local that shadows the field.
				filtersLayout.setVisibility(View.GONE);

				List<RequestParam> requestParams = new ArrayList<RequestParam>();
				requestParams.add(new RequestParam("nbloc",
						"1"));
				loadTask = new ServerRequestTask(this,
						"NEWSLIST", requestParams).execute();

			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog alert = builder.create();
			alert.setMessage(getString(R.string.msg_alert_offline_ko));
			alert.setButton(getString(R.string.btn_ok),
					new HomeAlertCancelListener(this));
			alert.show();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home item opens the slide menu with the same color strings passed to
		// initialize; every item, handled or not, is still passed on to super.
		switch (item.getItemId()) {
		case android.R.id.home:
			slideMenu.open(
					getString(R.string.lbl_prefcolor)
							+ preferences.getString(
							"pref_cc03",
							getResources().getString(R.string.lbl_cc03)),
					getString(R.string.lbl_prefcolor)
							+ preferences.getString(
									"pref_cbc03",
									getResources().getString(R.string.lbl_cbc03))

			);
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		// onResume also runs right after onCreate. So a device that is offline at launch gets the
		// offline alert from onCreate and is also sent to PreferenceActivity with ERRDESCR, and
		// then this activity finishes.
		super.onResume();

		// controllo presenza di connessione sul device
		checkNetwork();
		if (!connected) {
			Intent intent = new Intent(this, PreferenceActivity.class);
			intent.putExtra("ERRDESCR",
					getResources().getString((R.string.lbl_erroreope)));
			this.startActivity(intent);
			this.finish();
		}

	}
}

/*
 * Shows an image gallery in a ViewPager. The header, body and back button take their colours and
 * labels from shared preferences and Intent extras, with string resources as fallbacks. When the
 * network is up and a GALLERIA extra is given, a loading dialog that cannot be cancelled is shown
 * and a GalleryImageLoader, given this activity, runs on a background thread. The pager, the
 * drawables list, the indicator and the dialog are package-private fields. When offline, an alert
 * with a GalleriaCancelListener on its OK button appears instead.
 */
package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.FileInputStream;
import java.util.ArrayList;

import it.nbf.app.MainActivity;

public class GalleriaActivity extends MainActivity {
	//Header
	private LinearLayout headerLayout;
	private TextView companyNameView;
	private TextView titleView;
	//body
	private LinearLayout mainLayout;
	//Buttons
	Button backButton;
	//Object
	ViewPager viewPager;
	CirclePageIndicator pageIndicator;
	ArrayList<Drawable> drawables = new ArrayList<Drawable>();
	ProgressDialog loadingDialog;
	//Preferences
	SharedPreferences preferences;
	//Bitmaps
	private Bitmap backIconBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galleria_layout);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		/*
		 *          Buttons
		 */
		backButton = (Button) findViewById(R.id.galleria_btnIndietro);

		/*
		 *          Text views
		 */
		companyNameView = (TextView) findViewById(R.id.galleria_txtRagsoc);
		titleView = (TextView) findViewById(R.id.galleria_txtTitle);

		/*
		 *          Layouts
		 */
		headerLayout = (LinearLayout) findViewById(R.id.galleria_Header);
		mainLayout = (LinearLayout) findViewById(R.id.galleria_Layout);

		/*
		 *          Objects
		 */
		viewPager = (ViewPager) findViewById(R.id.galleria_viewPager);

		//Inizializzo i titoli


		//Titolo
		try {
			// An empty or missing TITOLO falls back to the title_galleria resource, and so does
			// any exception.
			if (getIntent().getStringExtra("TITOLO") != null
					&& !getIntent().getStringExtra("TITOLO").equals("")) {
				titleView.setText(getIntent().getStringExtra("TITOLO"));
			} else {
				titleView.setText(getResources().getString(R.string.title_galleria));
			}
		} catch (Exception e) {
			titleView.setText(getResources().getString(R.string.title_galleria));
		}
		//Ragione sociale
		try {
			companyNameView.setText(getIntent().getStringExtra("RAGSOC"));	
		} catch (Exception e_ragsoc) {
		}

		/*SETTING COLORS*/
		//HEADER
		setLayoutAndTextColors(headerLayout, titleView, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
		//BODY
		setLayoutColor(mainLayout, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));
		//Buttons
		setButtonColors(backButton, preferences.getString("pref_c01",getResources().getString(R.string.lbl_c01)), preferences.getString("pref_cb07",getResources().getString(R.string.lbl_cb07)));
		//Back button
		if (!preferences.getString("pref_tb07", "").equals("")) {
			backButton.setText(preferences.getString("pref_tb07", ""));
		}else{
			try {
				// The icon is read from the app's private files under the name held in
				// pref_backicon, with ic_back as the default. It is scaled to the width and height
				// of the bundled ic_back, so a custom file matches the stock icon size.
				FileInputStream iconStream = GalleriaActivity.this.openFileInput(preferences.getString("pref_backicon", "ic_back"));
				backIconBitmap = BitmapFactory.decodeStream(iconStream);
				iconStream.close();
				BitmapDrawable backDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(backIconBitmap, BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getWidth(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getHeight(), true));

				// Tints the scaled icon with pref_cb07 and places it on the left of the button.
				backButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(backDrawable, preferences.getString("pref_cb07",getString(R.string.lbl_cb07))), null, null, null);

			} catch (Exception e) {
				// Any failure here, such as a file that does not exist, falls back to the bundled
				// ic_back, tinted with the same pref_cb07 colour.
				backIconBitmap = BitmapFactory
						.decodeResource(getResources(), R.drawable.ic_back);
				backButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(),backIconBitmap), null, null, null);		
				BitmapDrawable backDrawable = new BitmapDrawable(getResources(), backIconBitmap);

				backButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(backDrawable, preferences.getString("pref_cb07",getString(R.string.lbl_cb07))), null, null, null);

			}
		}

		//Controllo connessione
		checkNetwork();
		// When offline, no loading starts and only the alert is shown.
		if(!connected) {
			AlertDialog mAlertDialog = new AlertDialog.Builder(GalleriaActivity.this).create();
			mAlertDialog.setMessage(getString(R.string.msg_alert_offline_ko));
			mAlertDialog.setButton(getString(R.string.btn_ok), new GalleriaCancelListener(GalleriaActivity.this));
			mAlertDialog.show();
		}else{
			//Carico la galleria
			try {
				// Loading starts only for a non-empty GALLERIA. A missing extra makes the equals
				// call throw, and the catch below leaves the gallery unloaded.
				if (getIntent().getStringExtra("GALLERIA").equals("") || getIntent().getStringExtra("GALLERIA") == null) {
				}else{
					// Creo progress bar
					loadingDialog = new ProgressDialog(GalleriaActivity.this);
					// show comes before setContentView, because a ProgressDialog builds its own
					// layout when first shown, and a later setContentView replaces that layout.
					loadingDialog.setCancelable(false);
					loadingDialog.show();
					loadingDialog.setContentView(R.layout.activity_dialog);


					final LinearLayout layoutProgressBar = (LinearLayout) loadingDialog.findViewById(R.id.dialog_layoutProgressBar);

					// Setto la circonferenza della progress bar
					if (preferences.getString("pref_ais10", "0").equals("0")) {

						ProgressBar progressBar = new ProgressBar(
								GalleriaActivity.this, null,
								android.R.attr.progressBarStyle);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						progressBar.setLayoutParams(layoutParams);
						progressBar.setPadding(0, 0, 0, 10);
						layoutProgressBar.addView(progressBar);

					}else if (preferences.getString("pref_ais10", "1").equals("1")) {

						ProgressBar progressBar = new ProgressBar(
								GalleriaActivity.this, null,
								android.R.attr.progressBarStyle);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						progressBar.setLayoutParams(layoutParams);
						progressBar.setPadding(0, 0, 0, 10);
						layoutProgressBar.addView(progressBar);

					}else if (preferences.getString("pref_ais10", "").equals("2")) {
						ProgressBar progressBar = new ProgressBar(
								GalleriaActivity.this, null,
								android.R.attr.progressBarStyleLarge);

						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						progressBar.setLayoutParams(layoutParams);
						progressBar.setPadding(0, 0, 0, 10);
						layoutProgressBar.addView(progressBar);

					}

					// Inizializzo i testi
					final TextView titoloTextView = (TextView) loadingDialog.findViewById(R.id.dialog_txtDescr);
					titoloTextView.setText(getString(R.string.lbl_caricamento));

					// The images load off the UI thread; the loader gets this activity so it can
					// reach the fields and views above.
					Thread loader = new Thread(new GalleryImageLoader(GalleriaActivity.this));

					loader.start();
				}
			} catch (Exception galleriaException) {
				
			}
		}		
	}	

	@Override
	public void onResume() {
		super.onResume();
		//Controllo connessione
		checkNetwork();
		if(!connected){

		}
	}
}

/*
 * Shows the result screen after a registration, using colour codes and texts taken from the extras
 * of the launching Intent. The header, the body, two description lines and an action button are
 * painted with those colours, and the button is wired to a BackToLoginClickListener. Each group of
 * colours sits in its own try block, so a bad or missing code resets only that group to a white
 * background and black text. Back presses go through exitOnDoubleBack from the MainActivity base,
 * and onResume checks the network again.
 */
package it.nbf.fuddruckerscliente;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nbf.app.MainActivity;

public class EsitoRegistrazioneActivity extends MainActivity {

	//Header
	private LinearLayout headerLayout;
	private TextView titleView;
	//body
	private LinearLayout mainLayout;
	private TextView descriptionOne;
	private TextView descriptionTwo;
	private Button actionButton;

	@Override
	public void onBackPressed() {
		exitOnDoubleBack();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.esitoreg_layout);
		
		// Fills the inherited prefs field; nothing later in this class reads it.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		//Find elements
		actionButton = (Button) findViewById(R.id.esitoReg_btnAction);
		descriptionOne = (TextView) findViewById(R.id.esitoreg_txtDescr1);
		descriptionTwo = (TextView) findViewById(R.id.esitoreg_txtDescr2);
		titleView = (TextView) findViewById(R.id.esitoreg_txtTitle);
		//Header and body
		headerLayout = (LinearLayout) findViewById(R.id.esitoreg_Header);
		mainLayout = (LinearLayout) findViewById(R.id.esitoreg_Layout);
		
		//Setting colors
		try {
			// Each colour string is the lbl_prefcolor resource followed by the value of the extra.
			// If Color.parseColor throws, for instance on a missing extra that Java appends as the
			// text null, the catch resets all three header views.
			headerLayout.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor)+ getIntent().getStringExtra("C02")));
			titleView.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor)+ getIntent().getStringExtra("C02")));
			titleView.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor)+ getIntent().getStringExtra("FC02")));
		} catch (Exception e) {
			headerLayout.setBackgroundColor(Color.WHITE);
			titleView.setBackgroundColor(Color.WHITE);
			titleView.setTextColor(Color.BLACK);
		}
		
		try {
			// C01 colours the body, both description backgrounds and the button; a failure on any
			// of these lines whitens all four, including views already set.
			mainLayout.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getIntent().getStringExtra("C01")));
			descriptionOne.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getIntent().getStringExtra("C01")));
			descriptionTwo.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getIntent().getStringExtra("C01")));
			actionButton.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getIntent().getStringExtra("C01")));
		} catch (Exception e) {
			mainLayout.setBackgroundColor(Color.WHITE);
			descriptionOne.setBackgroundColor(Color.WHITE);
			descriptionTwo.setBackgroundColor(Color.WHITE);
			actionButton.setBackgroundColor(Color.WHITE);
		}
		
		try {
			descriptionOne.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor)+ getIntent().getStringExtra("FC10")));
		} catch (Exception e) {
			descriptionOne.setTextColor(Color.BLACK);
		}
		
		
		try {
			descriptionTwo.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor)+ getIntent().getStringExtra("FC11")));
		} catch (Exception e) {
			descriptionTwo.setTextColor(Color.BLACK);
		}
		
		try {
			// The button background is set again from C01 together with the FC12 text colour, so a
			// bad FC12 also turns this background white.
			actionButton.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getIntent().getStringExtra("C01")));
			actionButton.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getIntent().getStringExtra("FC12")));
		} catch (Exception e) {
			actionButton.setBackgroundColor(Color.WHITE);
			actionButton.setTextColor(Color.BLACK);
		}
		
		//Set texts
		try {
			// When T02 is absent, the title_egitoreg resource is used instead; the catch gives the
			// same fallback.
			titleView.setText(getIntent().getStringExtra("T02") != null ? getIntent().getStringExtra("T02") : getString(R.string.title_esitoreg));
		} catch (Exception e) {
			titleView.setText(getString(R.string.title_esitoreg));
		}
		try {
			// A missing T10 passes null to setText, which the TextView shows as empty text.
			descriptionOne.setText(getIntent().getStringExtra("T10"));
		} catch (Exception e) {
		}
		try {
			descriptionTwo.setText(getIntent().getStringExtra("T11"));
		} catch (Exception e) {
		}
		
		try {
			// If anything in this block throws, the button is hidden with INVISIBLE, so it still
			// keeps its space in the layout.
			actionButton.setText(getIntent().getStringExtra("T12"));
			actionButton.setOnClickListener(new BackToLoginClickListener(EsitoRegistrazioneActivity.this));
		} catch (Exception e) {
			actionButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the inherited connected flag each time the screen comes back to the
		// foreground.
		checkNetwork();
		if(!connected){
		}
	}
}

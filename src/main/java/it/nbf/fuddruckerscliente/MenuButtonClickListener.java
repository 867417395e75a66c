package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import it.nbf.app.DefaultValues;

/**
 * Menu button on the Pdv detail: depending on prevActivity, it either reopens the screen the
 * detail came from or toggles the slide menu.
 */
class MenuButtonClickListener implements View.OnClickListener {
	final PdvDetailActivity activity;
	MenuButtonClickListener(PdvDetailActivity activity) {
		this.activity=activity;
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View arg0) {
		// Any exception ends the click silently.
		try {
			// "M" and "P" reopen the previous screen and pass back PARAM01 to PARAM06 and TITOLO,
			// so it receives the same extras it had.
			if (activity.prevActivity.equals("M") || activity.prevActivity.equals("P")) {
				// Go back to the map or list the detail was opened from
				activity.menu.setVisibility(View.GONE);
				Intent intent;
				
				if (activity.prevActivity.equals("M"))
					intent=new Intent(activity, MappaActivity.class);
				else
					intent=new Intent(activity, PdvActivity.class);
				try {
					intent.putExtra("PARAM01",activity.getIntent().getStringExtra("PARAM01"));
				} catch (Exception e) {
				}
				try {
					intent.putExtra("PARAM02",activity.getIntent().getStringExtra("PARAM02"));
				} catch (Exception e) {
				}
				try {
					intent.putExtra("PARAM03",activity.getIntent().getStringExtra("PARAM03"));
				} catch (Exception e) {
				}
				try {
					intent.putExtra("PARAM04",activity.getIntent().getStringExtra("PARAM04"));
				} catch (Exception e) {
				}
				try {
					intent.putExtra("PARAM05",activity.getIntent().getStringExtra("PARAM05"));
				} catch (Exception e) {
				}
				try {
					intent.putExtra("PARAM06",activity.getIntent().getStringExtra("PARAM06"));
				} catch (Exception e) {
				}
				try {
					intent.putExtra("TITOLO",activity.getIntent().getStringExtra("TITOLO"));
				} catch (Exception e) {
				}
				// The detail is finished so it is not left beneath the reopened screen.
				activity.finish();
				activity.startActivity(intent);
			}
			else if (activity.prevActivity.equals("N")) {
				try {
					// pref_tad03 holds seconds, converted to milliseconds, e.g. "1.5" gives 1500.
					// An empty or non-numeric value throws and falls back to
					// DefaultValues.menuDelay seconds.
					activity.menu.init(activity,R.menu.activity_menu,activity,(int)(Double.parseDouble(activity.prefs.getString("pref_tad03", ""))*1000),activity.getString(R.string.lbl_prefcolor)+activity.prefs.getString("pref_cc03", activity.getResources().getString(R.string.lbl_cc03)),activity.getString(R.string.lbl_prefcolor)+activity.prefs.getString("pref_cbc03", activity.getResources().getString(R.string.lbl_cbc03)));
				} catch (Exception e) {
					activity.menu.init(activity,R.menu.activity_menu,activity,DefaultValues.menuDelay*1000,activity.getString(R.string.lbl_prefcolor)+activity.prefs.getString("pref_cc03", activity.getResources().getString(R.string.lbl_cc03)),activity.getString(R.string.lbl_prefcolor)+activity.prefs.getString("pref_cbc03", activity.getResources().getString(R.string.lbl_cbc03)));
				}
				try {
					// The logo is read from an internal file named by pref_menulogo; if opening it
					// throws, the bundled logo_menu is used.
					Bitmap b = BitmapFactory.decodeStream(activity.openFileInput(activity.prefs.getString("pref_menulogo", "")));
					activity.menuLogo= new BitmapDrawable(activity.getResources(), b);
				} catch (Exception e) {
					activity.menuLogo= new BitmapDrawable(BitmapFactory.decodeResource(activity.getResources(),R.drawable.logo_menu));
				}					
				activity.applyMenuStyle(activity.menu,activity.getString(R.string.lbl_prefcolor)+activity.prefs.getString("pref_c03", activity.getResources().getString(R.string.lbl_c03)),activity.menuLogo.getBitmap());
				activity.menu.toggle(activity.getString(R.string.lbl_prefcolor)+activity.prefs.getString("pref_cc03", activity.getResources().getString(R.string.lbl_cc03)),activity.getString(R.string.lbl_prefcolor)+activity.prefs.getString("pref_cbc03", activity.getResources().getString(R.string.lbl_cbc03)));
			}
		} catch (Exception e) {
		}
	}
}

/*
 * Handles the Pdv detail screen's menu button and picks its behaviour from the activity's
 * previousAction code. "M" and "P" finish the detail and start MappaActivity or PdvActivity with
 * the same PARAM01 to PARAM06 and TITOLO extras. "N" sets up the slide menu with a delay and
 * colours from preferences, loads the menu logo, fills the menu and opens it. Any other value, and
 * any exception, leaves the screen as it is.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import it.nbf.app.DefaultValues;

import java.io.FileInputStream;

/**
 * Menu button on the Pdv detail: depending on previousAction, it either reopens the screen the
 * detail came from or toggles the slide menu.
 */
class MenuButtonClickListener implements View.OnClickListener {
	final PdvDetailActivity activity;
	MenuButtonClickListener(PdvDetailActivity activity) {
		this.activity=activity;
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// The outer catch turns any failure, such as a null previousAction, into a silent no-op.
		try {
			if (activity.previousAction.equals("M") || activity.previousAction.equals("P")) {
				// Go back to the map or list the detail was opened from
				activity.slideMenu.setVisibility(View.GONE);
				Intent intent;
				
				if (activity.previousAction.equals("M"))
					intent=new Intent(activity, MappaActivity.class);
				else
					intent=new Intent(activity, PdvActivity.class);
				// Each extra is copied in its own try, so one failure cannot stop the rest; an
				// extra that is absent is copied as null.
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
				// The detail is finished before the new screen starts, so pressing Back on the
				// reopened screen does not return to the detail.
				activity.finish();
				activity.startActivity(intent);
			}
			else if (activity.previousAction.equals("N")) {
				try {
					// pref_tad03 holds seconds, converted to milliseconds, e.g. "1.5" gives 1500.
					// An empty or non-numeric value throws and falls back to
					// DefaultValues.defaultValue seconds.
					activity.slideMenu.initialize(activity,R.menu.activity_menu,activity,(int)(Double.parseDouble(activity.preferences.getString("pref_tad03", ""))*1000),activity.getString(R.string.lbl_prefcolor)+activity.preferences.getString("pref_cc03", activity.getResources().getString(R.string.lbl_cc03)),activity.getString(R.string.lbl_prefcolor)+activity.preferences.getString("pref_cbc03", activity.getResources().getString(R.string.lbl_cbc03)));
				} catch (Exception e) {
					activity.slideMenu.initialize(activity,R.menu.activity_menu,activity,DefaultValues.defaultValue*1000,activity.getString(R.string.lbl_prefcolor)+activity.preferences.getString("pref_cc03", activity.getResources().getString(R.string.lbl_cc03)),activity.getString(R.string.lbl_prefcolor)+activity.preferences.getString("pref_cbc03", activity.getResources().getString(R.string.lbl_cbc03)));
				}
				try {
					// pref_menulogo names a file in the app's private storage; an empty name or a
					// missing file throws, and the catch uses the bundled logo_menu resource
					// instead.
					FileInputStream logoStream = activity.openFileInput(activity.preferences.getString("pref_menulogo", ""));
					Bitmap logoBitmap = BitmapFactory.decodeStream(logoStream);
					logoStream.close();
					activity.iconDrawable= new BitmapDrawable(activity.getResources(), logoBitmap);
				} catch (Exception e) {
					activity.iconDrawable= new BitmapDrawable(BitmapFactory.decodeResource(activity.getResources(),R.drawable.logo_menu));
				}					
				// Every colour passed here and to open is built the same way: lbl_prefcolor
				// followed by the stored preference or, when none is stored, its resource default
				// (pref_c03 falls back to lbl_c03).
				activity.populateMenu(activity.slideMenu,activity.getString(R.string.lbl_prefcolor)+activity.preferences.getString("pref_c03", activity.getResources().getString(R.string.lbl_c03)),activity.iconDrawable.getBitmap());
				// open takes the same pref_cc03 and pref_cbc03 colours that initialize received,
				// so the opened menu matches its setup.
				activity.slideMenu.open(activity.getString(R.string.lbl_prefcolor)+activity.preferences.getString("pref_cc03", activity.getResources().getString(R.string.lbl_cc03)),activity.getString(R.string.lbl_prefcolor)+activity.preferences.getString("pref_cbc03", activity.getResources().getString(R.string.lbl_cbc03)));
			}
		} catch (Exception e) {
		}
	}
}

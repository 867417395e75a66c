/*
 * Builds both colour arguments on each click from the activity's preferences: pref_cc03 for the
 * first colour and pref_cbc03 for the background, each with lbl_prefcolor put in front. A value
 * saved later is used the next time the menu opens.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

/**
 * Opens the slide menu with the stored menu colors, or resource defaults when none are stored.
 */
class PreferenceMenuClickListener implements View.OnClickListener {
	final PreferenceActivity activity;
	PreferenceMenuClickListener(PreferenceActivity activity) {
		this.activity=activity;
	}	
	@Override
	public void onClick(View arg0) {
		activity.slideMenu.open(activity.getString(R.string.lbl_prefcolor)+activity.preferences.getString("pref_cc03", activity.getResources().getString(R.string.lbl_cc03)),activity.getString(R.string.lbl_prefcolor)+activity.preferences.getString("pref_cbc03", activity.getResources().getString(R.string.lbl_cbc03)));
	}
}

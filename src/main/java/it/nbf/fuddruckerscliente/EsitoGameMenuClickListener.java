/*
 * Opens the side menu of EsitoGameActivity when its menu button is pressed. Both colour strings
 * are rebuilt from preferences on every click, so changed colour settings apply the next time the
 * menu opens.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

class EsitoGameMenuClickListener implements View.OnClickListener {
	/**
	 * Gives the handler the activity's slideMenu, preferences and string resources.
	 */
	final EsitoGameActivity activity;
	EsitoGameMenuClickListener(EsitoGameActivity activity)	{
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// Both colors are the lbl_prefcolor prefix plus pref_cc03 or pref_cbc03, each defaulting
		// to its resource.
		this.activity.slideMenu.open(this.activity.getString(R.string.lbl_prefcolor) + this.activity.preferences.getString("pref_cc03", this.activity.getResources().getString(R.string.lbl_cc03)), this.activity.getString(R.string.lbl_prefcolor) + this.activity.preferences.getString("pref_cbc03", this.activity.getResources().getString(R.string.lbl_cbc03)));
	}
}

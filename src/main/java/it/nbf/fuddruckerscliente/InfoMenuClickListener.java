/*
 * Opens the side menu of InfoActivity when its menu button is tapped, using colour strings read
 * from preferences at click time, with lbl_cc03 and lbl_cbc03 as defaults when nothing is stored.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

/**
 * Listener definito nella InfoActivity per il pulsante del menu: apre il menu laterale con i
 * colori pref_cc03 e pref_cbc03, ciascuno preceduto da lbl_prefcolor.
 */
class InfoMenuClickListener implements View.OnClickListener
{
	/**
	 * Gives the handler the activity's slideMenu, preferences and resources.
	 */
	final InfoActivity activity;

	InfoMenuClickListener(InfoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.slideMenu.open(activity.getString(R.string.lbl_prefcolor) + activity.preferences.getString("pref_cc03", activity.getResources().getString(R.string.lbl_cc03)), activity.getString(R.string.lbl_prefcolor) + activity.preferences.getString("pref_cbc03", activity.getResources().getString(R.string.lbl_cbc03)));
	}
}

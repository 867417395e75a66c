/*
 * Opens the side menu of HomeActivity with colour strings read from preferences at click time. The
 * activity's slideMenu and preferences must be set before the first click.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

/**
 * Listener definito nella HomeActivity che apre il menu laterale.
 */
class HomeMenuClickListener implements View.OnClickListener {
	/**
	 * Gives the handler the activity's menu, preferences and string resources; nothing is cached
	 * between clicks.
	 */
	final HomeActivity activity;
	HomeMenuClickListener(HomeActivity activity){
		this.activity=activity;
	}

	/**
	 * Both colors are the lbl_prefcolor prefix plus a stored value, falling back to lbl_cc03 and
	 * lbl_cbc03 when unset.
	 */
	@Override
	public void onClick(View v) {

		// Apertura del sidemenu con i colori impostati nelle preferenze.
		activity.slideMenu.open(
				activity.getString(R.string.lbl_prefcolor)
				+ activity.preferences.getString(
						"pref_cc03",
						activity.getResources()
								.getString(R.string.lbl_cc03)),
				activity.getString(R.string.lbl_prefcolor)
				+ activity.preferences.getString(
						"pref_cbc03",
						activity.getResources()
								.getString(R.string.lbl_cbc03)));
	}
}

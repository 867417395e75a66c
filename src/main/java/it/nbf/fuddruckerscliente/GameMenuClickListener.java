/*
 * Opens the side menu of GameActivity with two colour strings read from preferences at click time.
 * The activity's slideMenu and preferences must be ready before the first click arrives.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

/**
 * Listener definito nella GameActivity che apre il menu laterale.
 */
class GameMenuClickListener implements View.OnClickListener {
	/**
	 * Gives the handler the activity's menu, preferences and string resources; values are looked
	 * up through it on each click rather than cached.
	 */
	final GameActivity activity;
	GameMenuClickListener(GameActivity activity){
		this.activity=activity;
	}

	/**
	 * Both colors are the lbl_prefcolor prefix plus a stored value, falling back to lbl_cc03 and
	 * lbl_cbc03 when unset.
	 */
	@Override
	public void onClick(View v) {

		// Apertura del sidemenu con i colori impostati nelle preferenze.
		this.activity.slideMenu.open(
				this.activity.getString(R.string.lbl_prefcolor)
				+ this.activity.preferences.getString(
						"pref_cc03",
						this.activity.getResources()
								.getString(R.string.lbl_cc03)),
				this.activity.getString(R.string.lbl_prefcolor)
				+ this.activity.preferences
						.getString(
								"pref_cbc03",
								this.activity.getResources()
										.getString(R.string.lbl_cbc03)));
	}
}

/*
 * Opens ProfileActivity's slide menu on click. The colour strings are assembled fresh from the
 * preferences on every click, so a colour saved in the meantime is used the next time the menu
 * opens.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

class ProfileMenuClickListener implements View.OnClickListener {
	private final ProfileActivity activity;

	ProfileMenuClickListener(ProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Same as the prize screen, except the first color comes from "pref_c03" and defaults to
		// "lbl_c03".
		activity.slideMenu.open(activity.getString(R.string.lbl_prefcolor) + activity.preferences.getString("pref_c03", activity.getResources().getString(R.string.lbl_c03)), activity.getString(R.string.lbl_prefcolor) + activity.preferences.getString("pref_cbc03", activity.getResources().getString(R.string.lbl_cbc03)));
	}
}

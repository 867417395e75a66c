/*
 * Opens PremioActivity's slide menu on click with two colour strings. Both are read from the
 * preferences at click time and never cached, so a newly saved colour is used the next time the
 * menu opens.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

class PremioMenuClickListener implements View.OnClickListener {
	private final PremioActivity activity;

	PremioMenuClickListener(PremioActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View v) {
		// Both colors are the "lbl_prefcolor" prefix plus the stored "pref_cc03" and "pref_cbc03"
		// values, with resource defaults when unset.
		activity.slideMenu.open(activity.getString(R.string.lbl_prefcolor) + activity.preferences.getString("pref_cc03", activity.getResources().getString(R.string.lbl_cc03)), activity.getString(R.string.lbl_prefcolor) + activity.preferences.getString("pref_cbc03", activity.getResources().getString(R.string.lbl_cbc03)));
	}
}

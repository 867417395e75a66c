/*
 * Click handler that opens the slide menu of the given AmicoActivity, passing two colour strings
 * built from the lbl_prefcolor prefix plus the pref_cc03 and pref_cbc03 preferences, with resource
 * defaults.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

class AmicoMenuClickListener implements View.OnClickListener
{
	final AmicoActivity activity;

	AmicoMenuClickListener(AmicoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.slideMenu.open(activity.getString(R.string.lbl_prefcolor) + activity.preferences.getString("pref_cc03", activity.getResources().getString(R.string.lbl_cc03)), activity.getString(R.string.lbl_prefcolor) + activity.preferences.getString("pref_cbc03", activity.getResources().getString(R.string.lbl_cbc03)));
	}
}

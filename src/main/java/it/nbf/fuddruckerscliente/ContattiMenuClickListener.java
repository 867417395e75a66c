/*
 * Opens the contacts screen's side menu when its menu button is tapped, passing two colour strings
 * built from the shared preferences of ContattiActivity. The activity's slideMenu and preferences
 * must be set before the first click arrives.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

/**
 * Same as the catalogue handler: both colours are the lbl_prefcolor prefix plus pref_cc03 and
 * pref_cbc03, or their resource defaults.
 */
class ContattiMenuClickListener implements View.OnClickListener {

    /**
     * Preferences are read through this reference on every click, so a colour changed after
     * construction shows the next time the menu opens.
     */
    final ContattiActivity activity;

    /**
     * Constructor.
     *
     * @param a reference to the parent activity.
     */
    ContattiMenuClickListener(ContattiActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.slideMenu.open(activity.getString(R.string.lbl_prefcolor) + activity.preferences.getString("pref_cc03", activity.getResources().getString(R.string.lbl_cc03)), activity.getString(R.string.lbl_prefcolor) + activity.preferences.getString("pref_cbc03", activity.getResources().getString(R.string.lbl_cbc03)));
    }
}

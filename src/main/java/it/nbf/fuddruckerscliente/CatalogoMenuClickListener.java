/*
 * Opens the catalogue screen's slide menu with two texts. Each text is the lbl_prefcolor label
 * followed by a colour value read from the activity's preferences.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

class CatalogoMenuClickListener implements View.OnClickListener {

    /**
     * Supplies slideMenu, preferences and the string resources, all of which are read again on
     * every click.
     */
    final CatalogoActivity activity;

    /**
     * Constructor.
     *
     * @param a reference to the parent activity.
     */
    CatalogoMenuClickListener(CatalogoActivity a) {
        activity = a;
    }

    /**
     * Example: with pref_cbc03 unset, the second text is lbl_prefcolor followed by the lbl_cbc03
     * resource text.
     */
    @Override
    public void onClick(View v)
    {
        // Both colours are the lbl_prefcolor prefix followed by the stored value. pref_cc03 and
        // pref_cbc03 fall back to their resource defaults.
        activity.slideMenu.open(activity.getString(R.string.lbl_prefcolor) + activity.preferences.getString("pref_cc03", activity.getResources().getString(R.string.lbl_cc03)), activity.getString(R.string.lbl_prefcolor) + activity.preferences.getString("pref_cbc03", activity.getResources().getString(R.string.lbl_cbc03)));
    }
}

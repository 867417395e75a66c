/*
 * Opens the card screen's slide menu with two texts. Each text is the lbl_prefcolor label followed
 * by a stored colour preference.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

class CardMenuClickListener implements View.OnClickListener {
    /**
     * Supplies slideMenu, settings and the string resources read on each click.
     */
    final CardDetailActivity activity;

    CardMenuClickListener(CardDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Example: if pref_cc03 was never saved, the first text is lbl_prefcolor followed by the
     * lbl_cc03 resource text.
     */
    @Override
    public void onClick(View v) {
        // Each text is the color label plus the saved preference, falling back to the matching
        // string resource when the preference is unset.
        activity.slideMenu.open(activity.getString(R.string.lbl_prefcolor) + activity.settings.getString("pref_cc03", activity.getResources().getString(R.string.lbl_cc03)), activity.getString(R.string.lbl_prefcolor) + activity.settings.getString("pref_cbc03", activity.getResources().getString(R.string.lbl_cbc03)));
    }
}

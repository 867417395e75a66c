/*
 * Hides the keyboard and then opens PdvActivity's slide menu, so the menu opens without the soft
 * keyboard showing. Both colour strings are rebuilt from the preferences on every click.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

class PdvMenuClickListener implements View.OnClickListener {
    final PdvActivity activity;

    PdvMenuClickListener(PdvActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.hideKeyboard();
        // Both colours are lbl_prefcolor plus a stored value. Missing pref_cc03 or pref_cbc03 keys
        // fall back to the lbl_cc03 and lbl_cbc03 resources.
        activity.slideMenu.open(activity.getString(R.string.lbl_prefcolor) + activity.preferences.getString("pref_cc03", activity.getResources().getString(R.string.lbl_cc03)), activity.getString(R.string.lbl_prefcolor) + activity.preferences.getString("pref_cbc03", activity.getResources().getString(R.string.lbl_cbc03)));
    }
}

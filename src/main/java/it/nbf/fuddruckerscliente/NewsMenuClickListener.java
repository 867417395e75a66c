/*
 * On click, opens NewsActivity's slide menu with two colour strings rebuilt from the preferences
 * every time, so a newly saved value is used on the next open. The prefix lbl_prefcolor goes first
 * in both.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

class NewsMenuClickListener implements View.OnClickListener {
    final NewsActivity activity;

    NewsMenuClickListener(NewsActivity activity) {
        this.activity = activity;
    }

    /**
     * Passes two colour strings, each lbl_prefcolor plus a stored preference, falling back to
     * resource defaults when the key is unset.
     */
    public void onClick(View v) {
        this.activity.slideMenu.open(this.activity.getString(R.string.lbl_prefcolor) + this.activity.preferences.getString("pref_cc03", this.activity.getResources().getString(R.string.lbl_cc03)), this.activity.getString(R.string.lbl_prefcolor) + this.activity.preferences.getString("pref_cbc03", this.activity.getResources().getString(R.string.lbl_cbc03)));
    }
}

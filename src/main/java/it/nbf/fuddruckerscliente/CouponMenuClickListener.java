/*
 * Opens the coupon screen's side menu on a tap of its menu button, with colour strings taken from
 * the preferences of CouponActivity. That activity's slideMenu and preferences must be ready
 * before the first click.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

/**
 * Both colours are the lbl_prefcolor prefix plus pref_cc03 and pref_cbc03, or their resource
 * defaults.
 */
class CouponMenuClickListener implements View.OnClickListener {

    /**
     * Preferences are read through this reference at click time, so colour changes apply the next
     * time the menu opens.
     */
    final CouponActivity activity;

    /**
     * Constructor.
     *
     * @param a reference to the parent activity.
     */
    CouponMenuClickListener(CouponActivity a) {
        activity = a;
    }


    @Override
    public void onClick(View v)
    {
        activity.slideMenu.open(activity.getString(R.string.lbl_prefcolor) + activity.preferences.getString("pref_cc03", activity.getResources().getString(R.string.lbl_cc03)), activity.getString(R.string.lbl_prefcolor) + activity.preferences.getString("pref_cbc03", activity.getResources().getString(R.string.lbl_cbc03)));
    }
}

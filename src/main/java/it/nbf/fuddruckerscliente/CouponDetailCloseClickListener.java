/*
 * Closes the coupon detail screen on click, returning to the activity below it in the back stack.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

class CouponDetailCloseClickListener implements View.OnClickListener {
	final CouponDetailActivity activity;
	CouponDetailCloseClickListener(CouponDetailActivity activity)	{
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.finish();
	}
}

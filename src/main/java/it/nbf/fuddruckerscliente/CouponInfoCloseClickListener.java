/*
 * Closes the coupon info screen when its close control is clicked.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

class CouponInfoCloseClickListener implements View.OnClickListener {
	final CouponInfoActivity activity;

	CouponInfoCloseClickListener(CouponInfoActivity activity)	{
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.finish();
	}
}

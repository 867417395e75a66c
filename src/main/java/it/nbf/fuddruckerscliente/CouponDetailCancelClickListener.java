/*
 * Cancels the dialog whose button it is attached to, leaving the coupon detail activity open.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class CouponDetailCancelClickListener implements DialogInterface.OnClickListener {
	final CouponDetailActivity activity;
	CouponDetailCancelClickListener(CouponDetailActivity activity)	{
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

/*
 * Closes the code-format chooser dialog built by CouponDetailCodeClickListener when its negative
 * button is pressed.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class CouponCodeCancelClickListener implements DialogInterface.OnClickListener 
{
	final CouponDetailCodeClickListener listener;
	CouponCodeCancelClickListener(CouponDetailCodeClickListener listener)	{
		this.listener = listener;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

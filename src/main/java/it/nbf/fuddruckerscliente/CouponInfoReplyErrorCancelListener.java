/*
 * Button handler for a dialog owned by CouponInfoActivity: a press closes the dialog and nothing
 * more.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class CouponInfoReplyErrorCancelListener implements DialogInterface.OnClickListener {
	final CouponInfoActivity activity;
	CouponInfoReplyErrorCancelListener(CouponInfoActivity activity)	{
		this.activity = activity;
	}
	
	/**
	 * Cancels the dialog, so any OnCancelListener on it runs.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is not checked, so every button using this handler does the same.
		dialog.cancel();
	}
}

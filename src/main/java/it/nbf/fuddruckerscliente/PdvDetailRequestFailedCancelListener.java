/*
 * Created with a PdvDetailActivity: the which argument is not read, so every button closes the
 * dialog alike.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

/**
 * Dialog button handler that only cancels its dialog.
 */
class PdvDetailRequestFailedCancelListener implements DialogInterface.OnClickListener {
	final PdvDetailActivity activity;
	PdvDetailRequestFailedCancelListener(PdvDetailActivity activity) {
		this.activity=activity;
	}	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

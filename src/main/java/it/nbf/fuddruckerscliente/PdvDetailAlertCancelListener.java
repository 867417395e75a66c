package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

/**
 * Dialog button handler that only cancels its dialog.
 */
class PdvDetailAlertCancelListener implements DialogInterface.OnClickListener {
	final PdvDetailActivity activity;
	PdvDetailAlertCancelListener(PdvDetailActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

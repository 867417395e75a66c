/*
 * Dialog button handler that closes its dialog by cancelling it, so the dialog's cancel path runs
 * rather than a plain dismiss.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class AmicoCancelDialogListener implements DialogInterface.OnClickListener {

	final AmicoActivity amicoActivity;

	AmicoCancelDialogListener(AmicoActivity amicoActivity) {
		this.amicoActivity = amicoActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}

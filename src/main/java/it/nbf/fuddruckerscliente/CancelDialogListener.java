package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

/**
 * Listener definito nella classe AmicoSmsClickListener
 * che chiude il dialog box.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
	final AmicoSmsClickListener listener;

	CancelDialogListener(AmicoSmsClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Cancelling rather than dismissing also runs any OnCancelListener set on the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Viene chiuso il dialog box
		dialog.cancel();

	}
}

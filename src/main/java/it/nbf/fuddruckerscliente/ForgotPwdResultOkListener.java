/*
 * Button handler for a LoginActivity dialog: a press cancels the dialog and does nothing else.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

/**
 * Listener definito nella LoginActivity che chiude il dialog box; si resta sul login.
 */
class ForgotPwdResultOkListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	ForgotPwdResultOkListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cancel() also runs the dialog's OnCancelListener, if one is set.
		dialog.cancel();
	}
}

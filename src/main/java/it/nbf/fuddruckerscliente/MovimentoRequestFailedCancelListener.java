/*
 * Handler tied to a MovimentoActivity whose only job is to close its dialog, whatever button index
 * it receives.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class MovimentoRequestFailedCancelListener implements DialogInterface.OnClickListener {

	final MovimentoActivity movimentoActivity;

	MovimentoRequestFailedCancelListener(MovimentoActivity movimentoActivity) {
		this.movimentoActivity = movimentoActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cancel() triggers the dialog's cancel listener before closing.
		dialog.cancel();
	}
}

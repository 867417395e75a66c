/*
 * Built with a MovimentoActivity, the handler acts only on the dialog passed in, closing it
 * whatever button was used.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class MovimentoShareAppErrorCancelListener implements DialogInterface.OnClickListener {

	final MovimentoActivity movimentoActivity;

	MovimentoShareAppErrorCancelListener(MovimentoActivity movimentoActivity) {
		this.movimentoActivity = movimentoActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cancel() runs the dialog's cancel listener, then closes it.
		dialog.cancel();
	}
}

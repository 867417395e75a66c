/*
 * Dialog button handler created with a MovimentoActivity: any button closes the dialog, since the
 * which index is ignored.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class MovimentoShareHostErrorCancelListener implements DialogInterface.OnClickListener {

	final MovimentoActivity movimentoActivity;

	MovimentoShareHostErrorCancelListener(MovimentoActivity movimentoActivity) {
		this.movimentoActivity = movimentoActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closes through cancel(), so any cancel listener also runs.
		dialog.cancel();
	}
}

package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class MovimentoCancelDialogListener3 implements DialogInterface.OnClickListener {

	final MovimentoActivity movimentoActivity;

	MovimentoCancelDialogListener3(MovimentoActivity movimentoActivity) {
		this.movimentoActivity = movimentoActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cancel() triggers the dialog's cancel listener before closing.
		dialog.cancel();
	}
}

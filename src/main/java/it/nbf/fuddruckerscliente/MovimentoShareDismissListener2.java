package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class MovimentoShareDismissListener2 implements DialogInterface.OnClickListener {

	final MovimentoShareDialogListener shareDialogListener;

	MovimentoShareDismissListener2(MovimentoShareDialogListener shareDialogListener) {
		this.shareDialogListener = shareDialogListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// dismiss() closes the dialog without firing its cancel listener.
		dialog.dismiss();
	}
	
}

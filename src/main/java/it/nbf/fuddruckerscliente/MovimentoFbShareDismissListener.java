/*
 * Dialog button handler built with a MovimentoShareDialogListener: every button closes the dialog
 * through dismiss(), whatever index arrives in which, and no other state is touched.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class MovimentoFbShareDismissListener implements DialogInterface.OnClickListener {

	final MovimentoShareDialogListener shareDialogListener;

	MovimentoFbShareDismissListener(MovimentoShareDialogListener shareDialogListener) {
		this.shareDialogListener = shareDialogListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// dismiss() closes the dialog without firing its cancel listener.
		dialog.dismiss();
	}
	
}

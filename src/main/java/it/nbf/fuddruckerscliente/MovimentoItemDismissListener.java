/*
 * Cancel button handler of the share-options dialog: it dismisses the dialog and changes no
 * activity state.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class MovimentoItemDismissListener implements DialogInterface.OnClickListener {

	final MovimentoItemClickListener itemClickListener;

	MovimentoItemDismissListener(MovimentoItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}

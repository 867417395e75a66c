/*
 * Handles the OK button of the error dialog that ChoiceItemClickListener shows when the maps app
 * cannot be opened; a tap cancels that dialog.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class ChoiceErrorCancelListener implements DialogInterface.OnClickListener {
	final ChoiceItemClickListener parent;

	ChoiceErrorCancelListener(ChoiceItemClickListener parent) {
		this.parent=parent;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

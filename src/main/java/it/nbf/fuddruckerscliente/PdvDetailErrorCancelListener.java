/*
 * Handles a button on a dialog tied to a PdvDetailActivity; a tap cancels that dialog and has no
 * other effect.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class PdvDetailErrorCancelListener implements DialogInterface.OnClickListener {
	final PdvDetailActivity activity;
	PdvDetailErrorCancelListener(PdvDetailActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

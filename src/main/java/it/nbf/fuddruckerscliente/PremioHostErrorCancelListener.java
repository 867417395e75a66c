/*
 * Handler tied to a PremioActivity: every button closes the dialog, because the which index is
 * ignored.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class PremioHostErrorCancelListener implements DialogInterface.OnClickListener {
	private final PremioActivity activity;

	PremioHostErrorCancelListener(PremioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cancel() also fires any cancel listener set on the dialog.
		dialog.cancel();
	}
}

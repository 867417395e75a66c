/*
 * Handler for a dialog button, created with a MappaActivity: it ignores which button fired and
 * always closes the dialog by cancelling it.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class MappaErrorMessageCancelListener implements DialogInterface.OnClickListener {

	final MappaActivity mappaActivity;

	MappaErrorMessageCancelListener(MappaActivity mappaActivity) {
		this.mappaActivity = mappaActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cancel() triggers the dialog's cancel listener, then closes it.
		dialog.cancel();
	}
}

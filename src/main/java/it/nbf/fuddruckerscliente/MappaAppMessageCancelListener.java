/*
 * Button handler built with a MappaActivity: any button closes the dialog the same way, because
 * the which argument is never read.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class MappaAppMessageCancelListener implements DialogInterface.OnClickListener {

	final MappaActivity mappaActivity;

	MappaAppMessageCancelListener(MappaActivity mappaActivity) {
		this.mappaActivity = mappaActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancelling runs any cancel listener before the dialog closes.
		dialog.cancel();
	}
}

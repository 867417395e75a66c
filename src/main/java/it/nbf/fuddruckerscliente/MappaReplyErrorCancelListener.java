/*
 * Dialog button handler tied to a MappaActivity: any click cancels the dialog, the same for
 * positive, negative or neutral buttons.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class MappaReplyErrorCancelListener implements DialogInterface.OnClickListener {

	final MappaActivity mappaActivity;

	MappaReplyErrorCancelListener(MappaActivity mappaActivity) {
		this.mappaActivity = mappaActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closes through cancel(), so any cancel listener also runs.
		dialog.cancel();
	}
}

/*
 * Built with a MappaActivity, the handler treats every dialog button the same: it cancels the
 * dialog and leaves everything else alone.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class MappaRequestFailedCancelListener implements DialogInterface.OnClickListener {

	final MappaActivity mappaActivity;

	MappaRequestFailedCancelListener(MappaActivity mappaActivity) {
		this.mappaActivity = mappaActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cancel() runs the dialog's cancel listener, then closes it.
		dialog.cancel();
	}
}

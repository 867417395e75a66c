/*
 * Handler created with a MappaActivity whose click closes the dialog: the button index is not
 * consulted, so every button acts alike.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class MappaOfflineCancelListener implements DialogInterface.OnClickListener {

	final MappaActivity mappaActivity;

	MappaOfflineCancelListener(MappaActivity mappaActivity) {
		this.mappaActivity = mappaActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cancel() also runs the dialog's cancel listener, unlike dismiss().
		dialog.cancel();
	}
	
}

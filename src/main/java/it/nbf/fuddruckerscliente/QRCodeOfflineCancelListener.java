/*
 * Built with a QRCodeActivity: any button closes the dialog, and the activity's state is left as
 * it was.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class QRCodeOfflineCancelListener implements DialogInterface.OnClickListener {
	private final QRCodeActivity activity;

	QRCodeOfflineCancelListener(QRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cancel() also fires any cancel listener set on the dialog.
		dialog.cancel();
	}
}

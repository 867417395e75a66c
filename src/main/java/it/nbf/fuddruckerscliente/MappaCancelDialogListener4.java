package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class MappaCancelDialogListener4 implements DialogInterface.OnClickListener {

	final MappaActivity mappaActivity;

	MappaCancelDialogListener4(MappaActivity mappaActivity) {
		this.mappaActivity = mappaActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// cancel() runs the dialog's cancel listener, then closes it.
		dialog.cancel();
	}
}

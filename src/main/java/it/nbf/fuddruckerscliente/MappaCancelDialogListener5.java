package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class MappaCancelDialogListener5 implements DialogInterface.OnClickListener {

	final MappaActivity mappaActivity;

	MappaCancelDialogListener5(MappaActivity mappaActivity) {
		this.mappaActivity = mappaActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closes through cancel(), so any cancel listener also runs.
		dialog.cancel();
	}
}

/*
 * Cancels the dialog on a button press. Cancelling, not dismissing, means any cancel listener set
 * on the dialog also runs.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class RegistraCancelListener6 implements DialogInterface.OnClickListener{
	
	final RegistraUtenteActivity activity;
	
	RegistraCancelListener6(RegistraUtenteActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}

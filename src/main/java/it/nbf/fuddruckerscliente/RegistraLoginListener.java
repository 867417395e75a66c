/*
 * Cancels the dialog and starts LoginActivity without finishing the registration activity, so
 * registration stays in the back stack beneath login.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;
import android.content.Intent;

class RegistraLoginListener implements DialogInterface.OnClickListener{

	final RegistraUtenteActivity activity;
	
	RegistraLoginListener(RegistraUtenteActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		Intent intent = new Intent(activity,LoginActivity.class);
		activity.startActivity(intent);
	}

}

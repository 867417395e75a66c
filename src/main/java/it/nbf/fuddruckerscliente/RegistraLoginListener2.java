/*
 * Cancels the dialog and opens LoginActivity. The registration activity is not finished, so it
 * stays in the back stack under the login screen.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;
import android.content.Intent;

class RegistraLoginListener2 implements DialogInterface.OnClickListener{

	final RegistraUtenteActivity activity;
	
	RegistraLoginListener2(RegistraUtenteActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		Intent intent = new Intent(activity,LoginActivity.class);
		activity.startActivity(intent);
	}

}

/*
 * Cancels the dialog, finishes the registration activity and starts LoginActivity. Because
 * registration is finished, it is not kept behind the login screen.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;
import android.content.Intent;

class RegistraLoginCancelListener implements DialogInterface.OnClickListener{

	final RegistraUtenteActivity activity;
	
	RegistraLoginCancelListener(RegistraUtenteActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.finish();
		Intent intent = new Intent(activity,LoginActivity.class);
		activity.startActivity(intent);
		
	}

}

/*
 * Finishes the registration activity, starts LoginActivity and only then cancels the dialog.
 * Calling startActivity after finish still works, because finish only schedules the activity's
 * close.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;
import android.content.Intent;

class RegistraLoginFinishListener implements DialogInterface.OnClickListener{

	final RegistraUtenteActivity activity;
	
	RegistraLoginFinishListener(final RegistraUtenteActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
		dialog.cancel();
		
	}

}

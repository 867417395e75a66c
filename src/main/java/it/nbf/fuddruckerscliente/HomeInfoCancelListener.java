/*
 * Cancels a HomeActivity dialog when its button is pressed, so any cancel listener set on that
 * dialog also runs.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class HomeInfoCancelListener implements DialogInterface.OnClickListener {
	final HomeActivity activity;
	HomeInfoCancelListener(HomeActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Viene chiuso il dialog box
		dialog.cancel();
		
	}
}

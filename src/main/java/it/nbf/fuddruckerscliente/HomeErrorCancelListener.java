package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

/**
 * Listener definito nella HomeActivity che chiude il dialog box.
 */
class HomeErrorCancelListener implements DialogInterface.OnClickListener {
	final HomeActivity activity;
	HomeErrorCancelListener(HomeActivity activity){
		this.activity=activity;
	}
	
	/**
	 * Cancelling rather than dismissing also runs any OnCancelListener set on the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Viene chiuso il dialog box
		dialog.cancel();
	}
}

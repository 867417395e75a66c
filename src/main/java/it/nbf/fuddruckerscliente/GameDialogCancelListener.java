package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

/**
 * Listener definito nella GameActivity che chiude il dialog box.
 */
class GameDialogCancelListener implements DialogInterface.OnClickListener {
	final GameActivity activity;
	GameDialogCancelListener(GameActivity activity){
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

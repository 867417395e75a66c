package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

/**
 * Listener definito nell'Activity della galleria, per chiudere il dialog box.
 */
class GalleriaCancelListener implements DialogInterface.OnClickListener {
	final GalleriaActivity activity;

	GalleriaCancelListener(GalleriaActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Cancelling rather than dismissing also runs any OnCancelListener set on the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Chiudo il dialog box.
		dialog.cancel();
		
	}

}

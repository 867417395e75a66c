/*
 * Cancels the error dialog that HomeItemClickListener shows when a Facebook event link, type 05,
 * fails to open.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class FacebookEventErrorListener implements DialogInterface.OnClickListener {
	final HomeItemClickListener listener;
	FacebookEventErrorListener(HomeItemClickListener listener){
		this.listener=listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}

/*
 * Cancels the error dialog that HomeItemClickListener shows when a Facebook post link, types 02 to
 * 04, fails to open.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class FacebookPostErrorListener implements DialogInterface.OnClickListener {
	final HomeItemClickListener listener;
	FacebookPostErrorListener(HomeItemClickListener listener){
		this.listener=listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}

/*
 * Cancels the error dialog that HomeItemClickListener shows when a Twitter status link, types 06
 * and 07, fails to open.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class TwitterErrorListener implements DialogInterface.OnClickListener {
	final HomeItemClickListener listener;
	TwitterErrorListener(HomeItemClickListener listener){
		this.listener=listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}

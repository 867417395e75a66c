/*
 * OK handler of the error alert shown when handling a Facebook post response throws; it only
 * cancels that alert.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class MovimentoShareErrorListener implements DialogInterface.OnClickListener {

	final MovimentoShareRequestCallback shareRequestCallback;
	
	MovimentoShareErrorListener(MovimentoShareRequestCallback shareRequestCallback) {
		this.shareRequestCallback = shareRequestCallback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}

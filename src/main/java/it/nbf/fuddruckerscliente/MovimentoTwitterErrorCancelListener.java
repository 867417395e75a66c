/*
 * OK handler of the alert shown when the tweet page cannot be opened; clicking it only cancels
 * that alert.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class MovimentoTwitterErrorCancelListener implements DialogInterface.OnClickListener {

	final MovimentoTwitterShareListener twitterShareListener;

	MovimentoTwitterErrorCancelListener(MovimentoTwitterShareListener twitterShareListener) {
		this.twitterShareListener = twitterShareListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}

/*
 * OK handler of the Facebook share confirmation: it sets the share type, installs a new session
 * callback and asks the activity to open a publish session.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class MovimentoFbShareOkListener implements DialogInterface.OnClickListener {

	final MovimentoShareDialogListener shareDialogListener;

	MovimentoFbShareOkListener(MovimentoShareDialogListener shareDialogListener) {
		this.shareDialogListener = shareDialogListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// Set share type
		shareDialogListener.itemClickListener.movimentoActivity.shareType = shareDialogListener.itemClickListener.movimentoActivity
				.getString(R.string.lbl_tipocondivisionefb);

		// Perform login operation
		try {
			// Login to Facebook
			shareDialogListener.itemClickListener.movimentoActivity.sessionCallback = new MovimentoFbSessionCallback(
					this);
			// Any exception while opening the session is swallowed, so shareType stays set and no
			// message is shown.
			shareDialogListener.itemClickListener.movimentoActivity.openPublishSession();
		} catch (Exception e) {
			// Do nothing
		}

	}
	
}

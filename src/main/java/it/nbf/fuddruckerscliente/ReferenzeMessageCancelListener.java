/*
 * Dialog button handler tied to a ReferenzeActivity: the same close runs for any button pressed.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class ReferenzeMessageCancelListener implements DialogInterface.OnClickListener{

	final ReferenzeActivity activity;
	
	ReferenzeMessageCancelListener(ReferenzeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only cancels the dialog. The activity is left as it is.
		dialog.cancel();
		
	}

}

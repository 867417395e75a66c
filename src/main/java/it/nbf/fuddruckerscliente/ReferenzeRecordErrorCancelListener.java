/*
 * Built with a ReferenzeActivity: every button closes the dialog, because the button index is
 * ignored.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class ReferenzeRecordErrorCancelListener implements DialogInterface.OnClickListener{

	final ReferenzeActivity activity;
	
	ReferenzeRecordErrorCancelListener(ReferenzeActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only cancels the dialog. The activity is not touched.
		dialog.cancel();
		
	}
	
}

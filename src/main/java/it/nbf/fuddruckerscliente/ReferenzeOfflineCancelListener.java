/*
 * Created with a ReferenzeActivity: any button closes the dialog, whatever index arrives in which.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class ReferenzeOfflineCancelListener implements DialogInterface.OnClickListener{

	final ReferenzeActivity activity;
	
	ReferenzeOfflineCancelListener(ReferenzeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only cancels the dialog, which also runs any cancel listener set on it.
		dialog.cancel();
		
	}

}

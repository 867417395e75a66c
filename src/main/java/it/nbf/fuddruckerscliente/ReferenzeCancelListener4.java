package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class ReferenzeCancelListener4 implements DialogInterface.OnClickListener{

	final ReferenzeActivity activity;
	
	ReferenzeCancelListener4(ReferenzeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only cancels the dialog. The activity is left as it is.
		dialog.cancel();
		
	}

}

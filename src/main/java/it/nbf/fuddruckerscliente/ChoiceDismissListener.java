/*
 * Handles the negative button of the options dialog built by PdvChoiceClickListener; a tap
 * dismisses that dialog and does nothing else.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class ChoiceDismissListener implements DialogInterface.OnClickListener {
	final PdvChoiceClickListener parent;
	ChoiceDismissListener(PdvChoiceClickListener parent) {
		this.parent=parent;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {					
		dialog.dismiss();		
	}
}

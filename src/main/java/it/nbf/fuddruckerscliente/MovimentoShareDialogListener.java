/*
 * Handles a pick in the share-options dialog. The clicked position indexes the activity's
 * shareOptions list, and that option's code chooses the next dialog. Code "01" opens a Facebook
 * confirmation showing fbShareText, and code "02" opens a Twitter confirmation showing
 * twShareText. Their OK buttons go to MovimentoFbShareOkListener and
 * MovimentoTwitterShareListener, and any other code opens nothing.
 */
package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.content.DialogInterface;

class MovimentoShareDialogListener implements DialogInterface.OnClickListener {
	
	final MovimentoItemClickListener itemClickListener;
    
	MovimentoShareDialogListener(MovimentoItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Retrieve selected option
    	String optionCode = itemClickListener.movimentoActivity.shareOptions.get(which).getCode();
    	// The position matches the list index because the dialog's adapter was filled from
    	// shareOptions in the same order; with both shares enabled, position 0 is "01" and
    	// position 1 is "02".
    	if (optionCode.equals("01")) {
    		// Create a new dialog box
    		AlertDialog.Builder builder = new AlertDialog.Builder(itemClickListener.movimentoActivity);
    		builder.setTitle(itemClickListener.movimentoActivity.getString(R.string.lbl_condivisionefb));
    		builder.setMessage(itemClickListener.movimentoActivity.fbShareText);
    		builder.setPositiveButton(itemClickListener.movimentoActivity.getString(R.string.btn_ok), new MovimentoFbShareOkListener(this));
    		builder.setNegativeButton(itemClickListener.movimentoActivity.getString(R.string.btn_annulla), new MovimentoFbShareDismissListener(this));
    		// Create the dialog box
    		builder.create();
    		// Show the AlertDialog
    		builder.show();
    	} else {
    		if (optionCode.equals("02")) {
    			// Create a new dialog box
	    		AlertDialog.Builder builder = new AlertDialog.Builder(itemClickListener.movimentoActivity);
	    		builder.setTitle(itemClickListener.movimentoActivity.getString(R.string.lbl_condivisionetw));
	    		builder.setMessage(itemClickListener.movimentoActivity.twShareText);
	    		builder.setPositiveButton(itemClickListener.movimentoActivity.getString(R.string.btn_ok), new MovimentoTwitterShareListener(this));
	    		builder.setNegativeButton(itemClickListener.movimentoActivity.getString(R.string.btn_annulla), new MovimentoTwitterShareDismissListener(this));
	    		// Create the dialog box
	    		builder.create();
	    		// Show the AlertDialog
	    		builder.show();    	
    		}
    	}
	}
	
}

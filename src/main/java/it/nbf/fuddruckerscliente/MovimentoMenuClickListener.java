/*
 * Opens MovimentoActivity's slide menu on click, passing a colour and a background colour built
 * from the activity's prefs at click time. Nothing is cached, so a preference saved later applies
 * on the next open. The prefix lbl_prefcolor is read fresh each time as well.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

class MovimentoMenuClickListener implements View.OnClickListener {

	final MovimentoActivity movimentoActivity;

	MovimentoMenuClickListener(MovimentoActivity movimentoActivity) {
		this.movimentoActivity = movimentoActivity;
	}

	@Override
	public void onClick(View v) {
        // Text and background colors come from the pref_cc03 and pref_cbc03 preferences with the
        // shared prefix, or from string resources when unset.
        movimentoActivity.slideMenu.open(
			// Color
        	movimentoActivity.getString(R.string.lbl_prefcolor) +
        	movimentoActivity.prefs.getString("pref_cc03", movimentoActivity.getResources().getString(R.string.lbl_cc03)),
        	
        	// Background
        	movimentoActivity.getString(R.string.lbl_prefcolor) +
        	movimentoActivity.prefs.getString("pref_cbc03", movimentoActivity.getResources().getString(R.string.lbl_cbc03))
            );
	}
	
}

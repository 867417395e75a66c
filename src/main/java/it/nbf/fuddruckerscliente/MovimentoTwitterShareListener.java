/*
 * OK handler of the Twitter share confirmation: it opens the tweet web intent in a viewer with
 * twShareText prefilled, and shows an error alert if that fails.
 */
package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.net.URLEncoder;

class MovimentoTwitterShareListener implements DialogInterface.OnClickListener {

	final MovimentoShareDialogListener shareDialogListener;

	MovimentoTwitterShareListener(
			MovimentoShareDialogListener shareDialogListener) {
		this.shareDialogListener = shareDialogListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// URLEncoder turns spaces into "+" and escapes reserved characters, so "Buon pranzo!"
		// becomes "Buon+pranzo%21" in the text parameter.
		try {
			// Tweet the message
			Uri twitterUri = Uri
					.parse("https://twitter.com/intent/tweet?text="
							+ URLEncoder.encode(
									shareDialogListener.itemClickListener.movimentoActivity.twShareText,
									"utf-8"));
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, twitterUri);
			shareDialogListener.itemClickListener.movimentoActivity
					.startActivity(browserIntent);
		} catch (Exception e) {
			// Show an error message
			AlertDialog alertDialog = new AlertDialog.Builder(
					shareDialogListener.itemClickListener.movimentoActivity)
					.create();
			alertDialog
					.setMessage(shareDialogListener.itemClickListener.movimentoActivity
							.getString(R.string.lbl_erroreope));
			// Failures in encoding or in starting the viewer, such as a null share text, end in
			// this alert.
			alertDialog.setButton(
					shareDialogListener.itemClickListener.movimentoActivity
							.getString(R.string.btn_ok),
					new MovimentoTwitterErrorCancelListener(this));
			alertDialog.show();
		}
	}
	
}

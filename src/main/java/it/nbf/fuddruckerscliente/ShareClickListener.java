/*
 * Opens the system chooser to share, as plain text, the invite text held in the activity's param04
 * field.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.view.View;

/**
 * Listener definito nella AmicoActivity per il pulsante Condividi: apre la scelta dell'app con cui
 * condividere l'invito (ACTION_SEND, testo param04 da PARAM04).
 */
class ShareClickListener implements View.OnClickListener {
	final AmicoActivity activity;

	ShareClickListener(AmicoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, activity.param04);
		// createChooser wraps the send intent, so the app list is shown even when the user has set
		// a default app for text/plain.
		activity.startActivity(Intent.createChooser(sendIntent, ""));
	}
}

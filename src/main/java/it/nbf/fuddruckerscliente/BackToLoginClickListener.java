package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.view.View;

/**
 * Listener definito nella classe EsitoRegistrazioneActivity
 * che riporta alla LoginActivity.
 */
class BackToLoginClickListener implements View.OnClickListener {
	/**
	 * The activity that owns this listener, used both to start LoginActivity and to close itself.
	 */
	final EsitoRegistrazioneActivity activity;

	BackToLoginClickListener(EsitoRegistrazioneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Viene riportata la visualizzazione alla pagina di login.
		activity.startActivity(new Intent(this.activity, LoginActivity.class));
		// Finishing after the start removes this result screen from the back stack, so Back does
		// not return to it.
		activity.finish();
	}

}

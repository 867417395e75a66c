/*
 * Starts the scanner inside the app for a login by card code. It records the mode on the activity,
 * then launches the scan screen for a result.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.view.View;

/**
 * Listener definito nella LoginActivity per il login con il codice della carta: imposta la modalità
 * "LOGIN" e avvia lo scanner; il codice letto arriva in LoginActivity.onActivityResult
 * (request code 0).
 */
class BarCodeClickListener implements View.OnClickListener {
	private final LoginActivity activity;

	BarCodeClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Set before the launch, so the activity already holds LOGIN when the scan result comes
		// back.
		activity.mode = "LOGIN";

		// Si prepara l'intent per il lancio del modulo scanner, interno all'app.
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		// setPackage limits the intent to this app's own package, so only the scanner bundled with
		// the app can handle it.
		intent.setPackage(activity.getPackageName());
		activity.startActivityForResult(intent, 0);
	}
}

package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.view.View;

/**
 * Listener definito nella GameActivity per il click sul pulsante di scansione del codice.
 */
class GameScanClickListener implements View.OnClickListener{
	final GameActivity activity;
	GameScanClickListener(GameActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {

		// Si ripulisce l'input utente.
		this.activity.codeInput.setText("");

		// Si prepara l'intent per il lancio del modulo scanner.
		Intent intent = new Intent(
				"com.google.zxing.client.android.SCAN");
		// pref_supportogame lists formats separated by '*', sent as a comma-separated list, e.g.
		// A*B becomes A,B.
		if (!this.activity.preferences.getString(
				"pref_supportogame", "").equals(
				"")) {
			intent.putExtra(
					"SCAN_FORMATS",
					this.activity.preferences
							.getString("pref_supportogame", "")
							.replace("*", ","));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		// setPackage keeps the scan intent inside this app; the result comes back with request
		// code 0.
		intent.setPackage(this.activity.getPackageName());
		this.activity.startActivityForResult(intent,
				0);
		
	}
}

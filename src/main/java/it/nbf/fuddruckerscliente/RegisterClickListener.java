/*
 * Hands the whole click to the activity's validateForm with true; the listener itself holds no
 * state and makes no checks.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

/**
 * Listener definito nella RegistraUtenteActivity per il pulsante di registrazione: valida il
 * modulo mostrando gli errori e, se valido, invia SIGNUPREG.
 */
class RegisterClickListener implements View.OnClickListener {
	final RegistraUtenteActivity activity;

	RegisterClickListener(RegistraUtenteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.validateForm(true);
	}
}

/*
 * Checks that both login fields are non-empty, then stores the credentials in preferences and
 * hands over to MainActivity, closing the login screen. Otherwise it shows an inline error and
 * stays on the screen.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Listener definito nella LoginActivity per il click sul pulsante di login: salva login e password
 * e avvia la MainActivity, che esegue il LOGIN con le credenziali salvate. Con un campo vuoto
 * mostra msg_alert_parametri_non_validi.
 */
class LoginClickListener implements View.OnClickListener {
	private final LoginActivity activity;

	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// Only exactly empty text fails; input made only of spaces passes this check.
		if (!activity.loginInput.getText().toString().equals("")
				&& !activity.passwordInput.getText().toString().equals("")) {

			activity.hideKeyboard();

			// salvo le credenziali nelle preferenze
			SharedPreferences.Editor editor = activity.preferences.edit();
			editor.putString("pref_login", activity.loginInput.getText().toString());
			editor.putString("pref_password", activity.passwordInput.getText().toString());
			// An expiration time of -1 is stored together with the new credentials, replacing any
			// earlier value under onServerExpirationTimeMs.
			editor.putLong("onServerExpirationTimeMs", -1);
			// commit() writes synchronously, so the values are stored before MainActivity starts.
			editor.commit();

			// avvio il main, che esegue il login
			activity.startActivity(new Intent(activity, MainActivity.class));

			// chiudo l'activity
			activity.finish();
		}
		else {
			// The error text is made visible and filled in place; the inputs keep what was typed,
			// so the user can correct it and tap again.
			activity.errorText.setVisibility(View.VISIBLE);
			activity.errorText.setText(activity.getResources().getString(R.string.msg_alert_parametri_non_validi));
		}
	}
}

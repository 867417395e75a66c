/*
 * Handles the login button of PreferenceActivity: when loginInput and passwordInput both hold
 * text, it hides the keyboard, stores them under pref_login and pref_password, sets
 * onServerExpirationTimeMs to -1, starts MainActivity and finishes itself; otherwise it shows an
 * invalid-parameters message in errorsText.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

class LoginButtonClickListener implements View.OnClickListener {
	private final PreferenceActivity activity;

	LoginButtonClickListener(PreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View v) {

		if (
				!activity.loginInput.getText().toString().equals("")
				&& !activity.passwordInput.getText().toString().equals("")
			) {

			activity.hideKeyboard();

			// salvo i dati di configurazione nelle preferenze
			SharedPreferences.Editor editor = activity.preferences.edit();

			// controllo se sono cambiate le credenziali salvate
			try {
				// The saved password is read from pref_password, falling back to pref_pwd and then
				// to an empty string, so either stored key is compared.
				if (!activity.loginInput.getText().toString().equals(activity.preferences.getString("pref_login", "")) || !activity.passwordInput.getText().toString().equals(activity.preferences.getString("pref_password", activity.preferences.getString("pref_pwd", "")))) {
					editor.putString("", "");
				}
			} catch (Exception e) {
				editor.putString("", "");
			}

			editor.putString("pref_login", activity.loginInput.getText().toString());
			editor.putString("pref_password", activity.passwordInput.getText().toString());

			// -1 is written on every successful save, whether or not the credentials changed.
			editor.putLong("onServerExpirationTimeMs", -1);

			editor.commit();

			// avvio il main
			Intent myIntent = new Intent(v.getContext(), MainActivity.class);
			activity.startActivityForResult(myIntent, 0);

			// chiudo l'activity
			activity.finish(); 
		}
		else {
			activity.errorsText.setText( activity.getResources().getString(R.string.msg_alert_parametri_non_validi) );
		}
    }
}

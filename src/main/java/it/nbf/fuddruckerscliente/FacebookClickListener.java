/*
 * Starts the social login screen from LoginActivity and then finishes the login screen, so the
 * login screen is not left on the back stack.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.view.View;

/**
 * Listener definito nella LoginActivity per il login con Facebook: apre la FacebookLoginActivity,
 * che al termine avvia la MainActivity (TIPOLOGIN 03) o torna al login.
 */
class FacebookClickListener implements View.OnClickListener {
	private final LoginActivity activity;

	FacebookClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, FacebookLoginActivity.class));
		// finish() runs after startActivity, so the next screen is already launching when this one
		// closes.
		activity.finish();
	}
}

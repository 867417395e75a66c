/*
 * Hides the keyboard, sends one server request carrying the text in the login field, and keeps the
 * running task on the activity.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import it.nbf.app.RequestParam;
import it.nbf.app.ServerRequestTask;

/**
 * Listener definito nella LoginActivity per il click sul pulsante di recupero password: invia
 * FORGOTPWD con la login scritta (v01); la risposta arriva in LoginActivity.handleDocument.
 */
class RecoverPasswordClickListener implements View.OnClickListener {
	private final LoginActivity activity;

	RecoverPasswordClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideKeyboard();
		List<RequestParam> params = new ArrayList<RequestParam>();
		// Nothing is checked first: an empty login field is sent as an empty v01 value.
		params.add(new RequestParam("v01", activity.loginInput.getText().toString()));
		// Kept in loadTask so the activity holds a handle on the request that is running.
		activity.loadTask = new ServerRequestTask(activity, "FORGOTPWD", params).execute();
	}
}

/*
 * Opens the registration info link from the signup reply in a viewer app when the button or the
 * icon is tapped.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Listener definito nella RegistraUtenteActivity per il pulsante Info e l'icona informazioni:
 * apre nel browser la pagina informativa della registrazione (AD_u07 della risposta SIGNUPLIST).
 * Senza pagina non fa nulla.
 */
class InfoButtonClickListener implements View.OnClickListener {
	final RegistraUtenteActivity activity;

	InfoButtonClickListener(RegistraUtenteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			// Any exception, such as no reply yet or no app able to open the link, is caught, and
			// the tap then does nothing.
			if (!activity.signupList.getUnit07().equals("")) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.signupList.getUnit07())));
			}
		} catch (Exception e) {
		}
	}
}

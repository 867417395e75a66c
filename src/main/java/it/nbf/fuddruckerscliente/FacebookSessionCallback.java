package it.nbf.fuddruckerscliente;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Callback definito all'interno della classe FacebookLoginActivity
 * per la gestione dei cambiamenti di stato della sessione su Facebook.
 */
class FacebookSessionCallback implements Session.StatusCallback {
	final FacebookLoginActivity act;

	FacebookSessionCallback(FacebookLoginActivity act) {
		this.act = act;
	}

	@Override
	public void call(Session session, SessionState status, Exception exception) {
		// Every session state change, errors included, is passed unchanged to the activity, which
		// holds the handling logic.
		this.act.onSessionStateChange(session, status, exception);
	}
}

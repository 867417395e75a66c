/*
 * Receives Facebook session status changes and passes them on to the activity, which it reaches
 * through the activity field of the FacebookLoginClickListener it was built with.
 */
package it.nbf.fuddruckerscliente;

import com.facebook.Session;
import com.facebook.SessionState;

class RegistraFacebookSessionCallback implements Session.StatusCallback{

	final FacebookLoginClickListener clickListener;
	
	RegistraFacebookSessionCallback(final FacebookLoginClickListener clickListener){
		this.clickListener = clickListener;
	}
	
	@Override
	public void call(Session session, SessionState state, Exception exception) {
		// Forwards every state change, including failures carried in exception, to the activity
		// unchanged.
		clickListener.activity.onSessionStateChange(session, state, exception);
		
	}

}

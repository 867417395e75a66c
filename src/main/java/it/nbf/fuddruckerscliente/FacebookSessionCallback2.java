package it.nbf.fuddruckerscliente;

import com.facebook.Session;
import com.facebook.SessionState;

class FacebookSessionCallback2 implements Session.StatusCallback{

	final FacebookLoginClickListener clickListener;
	
	FacebookSessionCallback2(final FacebookLoginClickListener clickListener){
		this.clickListener = clickListener;
	}
	
	@Override
	public void call(Session session, SessionState state, Exception exception) {
		// Forwards every state change, including failures carried in exception, to the activity
		// unchanged.
		clickListener.activity.onSessionStateChange(session, state, exception);
		
	}

}

/*
 * Runs a Facebook SDK login that asks for the email permission, then hands the signed-in user to
 * FacebookUserCallback through an asynchronous me request. On create, any active session has its
 * token cleared. If no session exists, one is restored or created, and checkSession then logs in,
 * logging out first when a session is already open. State changes reach the shared statusCallback,
 * which is attached in onStart and detached in onStop. A login that fails or closes sends the user
 * back to LoginActivity.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.ArrayList;
import java.util.List;

import it.nbf.app.MainActivity;

public class FacebookLoginActivity extends MainActivity {
	/**
	 * Permissions passed to openForRead; onCreate adds email each time it runs.
	 */
	private List<String> permissions = new ArrayList<String>();
	private Session.StatusCallback statusCallback = new FacebookSessionCallback(this);


	void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (session != null && session.isOpened()) { 
			// The me request runs asynchronously and its result goes to FacebookUserCallback. The
			// session is closed right after, so no token is kept for later launches; the callback
			// is detached first, so that this close does not send the user back to the login.
			Request.executeBatchAsync(Request.newMeRequest(session, new FacebookUserCallback(this))); //avvia la facebookusercallback per l'avanzamento della chiamata get facebook 

			//close session 
			try {
				Session session_Active = Session.getActiveSession();
				session_Active.removeCallback(statusCallback);

				if (!session_Active.isClosed()) { 
					session_Active.closeAndClearTokenInformation(); 
				}
			} catch (Exception e_closeSession) {
			} 
		} 
		else if(session.getState().equals(SessionState.CLOSED_LOGIN_FAILED) || session.getState().equals(SessionState.CLOSED))
		{
			//close session
			try {
				Session session_Active = Session.getActiveSession();

				if (!session_Active.isClosed()) { 
					session_Active.closeAndClearTokenInformation(); 
				}
			} catch (Exception e_closeSession) {
			} 

			
			this.finish();
			this.startActivity(new Intent(FacebookLoginActivity.this, LoginActivity.class));

		}
	} 

	private void checkSession(){ 
		Session session = Session.getActiveSession(); 

		// An open session is closed and its token is cleared before a fresh login, so each launch
		// asks for the login again; logout also starts LoginActivity.
		if (session.isOpened()) { 
			this.logout(); 
			this.login();

		}else {
			this.login(); 
		}
	} 

	private void login(){ 
		Session session = Session.getActiveSession(); 
		// A session that is neither open nor closed is opened in place. Otherwise
		// openActiveSession creates and opens a new active session with its own email list, and
		// true lets the login UI show.
		if (!session.isOpened() && !session.isClosed()) { 

			session.openForRead(new Session.OpenRequest(this) .setCallback(statusCallback) 
					.setPermissions(permissions)); } 
		else { 
			List<String> permissions = new ArrayList<String>();
			permissions.add("email");
			Session.openActiveSession(this, true, permissions, statusCallback);
		} 
	} 

	private void logout(){ 
		Session session = Session.getActiveSession(); 
		if (!session.isClosed() ) { 
			session.closeAndClearTokenInformation();
			this.startActivity(new Intent(FacebookLoginActivity.this, LoginActivity.class));
		}
	} 

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Session session = Session.getActiveSession();
		// The SDK login screen reports back here, and the session needs this result forwarded to
		// finish opening.
		session.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);



		Session session = Session.getActiveSession();


		try { 
			session.closeAndClearTokenInformation();
		} catch (Exception e) { 
		} 

		permissions.add("email");

		if (session == null) {
			if (savedInstanceState != null) { 
				// Restores a session saved into the Bundle by onSaveInstanceState, so it survives
				// a configuration change.
				session = Session.restoreSession(this, null, statusCallback, savedInstanceState); 
			} if (session == null) { 
				session = new Session(this); 
			}

			Session.setActiveSession(session);
			// A session that already has a cached token is opened at once with the same callback
			// and permissions.
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) { 
				session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback) .setPermissions(permissions)); 
			} 

		}


		checkSession();

	}



	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}

	@Override
	public void onStart() { 
		super.onStart(); Session.getActiveSession().addCallback(statusCallback);
	}

	@Override
	public void onStop() { 
		super.onStop();
		// Detaching while stopped keeps session changes from reaching this activity when it is not
		// visible.
		Session.getActiveSession().removeCallback(statusCallback);

	}
}

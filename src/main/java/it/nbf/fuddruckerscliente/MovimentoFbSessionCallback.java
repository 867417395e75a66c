/*
 * Facebook session status callback that forwards every state change to the activity's
 * onSessionStateChanged, reached through the chain of listeners it was built from.
 */
package it.nbf.fuddruckerscliente;

import com.facebook.Session;
import com.facebook.SessionState;

class MovimentoFbSessionCallback implements Session.StatusCallback {
	
	final MovimentoFbShareOkListener shareOkListener;
	
	MovimentoFbSessionCallback(MovimentoFbShareOkListener shareOkListener) {
		this.shareOkListener = shareOkListener;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		shareOkListener.shareDialogListener.itemClickListener.movimentoActivity.onSessionStateChanged(session, state, exception);
	}

}

/*
 * Receives the Facebook user request result: when a user comes back, its id is stored in fbUserId
 * and postFeed is called, while a null user ends the flow without a message.
 */
package it.nbf.fuddruckerscliente;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

class MovimentoUserCallback implements Request.GraphUserCallback {
	
	final MovimentoActivity movimentoActivity;
	
	MovimentoUserCallback(MovimentoActivity movimentoActivity) {
		this.movimentoActivity = movimentoActivity;
	}
	
	@Override
	public void onCompleted(GraphUser user, Response response) {
		// check for id
		if (user != null) {
			// Store the user id
			movimentoActivity.fbUserId = user.getId();
			// Share the message
			movimentoActivity.postFeed();
		}
	}
	
}

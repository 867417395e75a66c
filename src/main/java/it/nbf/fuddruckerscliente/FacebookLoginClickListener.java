/*
 * On click, stores a new RegistraFacebookSessionCallback in the activity and then starts the
 * Facebook login. Any exception from either step is swallowed silently.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

class FacebookLoginClickListener implements View.OnClickListener{

	final RegistraUtenteActivity activity;
	
	FacebookLoginClickListener(final RegistraUtenteActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		try{
			activity.sessionCallback = new RegistraFacebookSessionCallback(this);
			activity.loginWithFacebook();
		} catch(Exception e){}
	}

}

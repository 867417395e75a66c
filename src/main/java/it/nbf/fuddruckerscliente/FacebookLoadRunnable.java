/*
 * Posts a FormFillRunnable to the UI thread of the callback's activity, so form views are written
 * only there.
 */
package it.nbf.fuddruckerscliente;

class FacebookLoadRunnable implements Runnable{

	final RegistraFacebookUserCallback callback;
	
	FacebookLoadRunnable(final RegistraFacebookUserCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.activity.runOnUiThread(new FormFillRunnable(this));	
	}
 
}

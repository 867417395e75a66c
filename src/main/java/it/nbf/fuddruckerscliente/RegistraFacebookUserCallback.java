/*
 * Handles the answer to the Facebook Graph request for the current user on the registration form.
 * When a user came back, onCompleted stores it on RegistraUtenteActivity and shows a progress
 * dialog built from activity_dialog, with a spinner and a loading label. It then starts a
 * FacebookLoadRunnable on a new thread and calls validateForm(false). The dialog and the user are
 * kept in the activity's own fields, not in this callback.
 */
package it.nbf.fuddruckerscliente;

import android.app.ProgressDialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

class RegistraFacebookUserCallback implements Request.GraphUserCallback{

	/**
	 * The registration screen; this callback writes its facebookUser and progressDialog fields.
	 */
	final RegistraUtenteActivity activity;
	
	RegistraFacebookUserCallback(final RegistraUtenteActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCompleted(GraphUser user, Response response) {
		// Runs first, even when the request returned no user.
		activity.onGraphUserReceived();
		/* Use the fb info */
		if(user != null){
			// Stored on the activity before the loader thread is started.
			activity.facebookUser = user;
			activity.progressDialog = new ProgressDialog(activity);
			// The dialog cannot be cancelled, so it stays until FormFillRunnable dismisses it.
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.show();
			// Called after show(), so it replaces the layout ProgressDialog builds on first show.
			activity.progressDialog.setContentView(R.layout.activity_dialog);
			// These ids exist only after setContentView above. The spinner is built in code at
			// wrap-content size with 10 px bottom padding.
			LinearLayout layoutBar = (LinearLayout) activity.progressDialog.findViewById(R.id.dialog_layoutProgressBar);
			ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			progressBar.setLayoutParams(params);
			progressBar.setPadding(0, 0, 0, 10);
			layoutBar.addView(progressBar);
			TextView txtDescr = (TextView) activity.progressDialog.findViewById(R.id.dialog_txtDescr);
			txtDescr.setText(activity.getString(R.string.lbl_caricamento));
			// The form is filled on the UI thread, which is also where the dialog gets dismissed.
			new Thread(new FacebookLoadRunnable(this)).start();
			// Runs at once on this thread and does not wait for the loader thread started above.
			activity.validateForm(false);
		}
	}

}

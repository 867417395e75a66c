/*
 * Turns the summary's confirm click into a server request built from two extras of the summary's
 * own intent.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

import it.nbf.app.RequestParam;
import it.nbf.app.ServerRequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Avanti on the summary: sends RICHIEDIPREMIO with the prize (v01) and the chosen note (v02).
 * The answer comes back to RiepilogoActivity.handleDocument.
 */
class RiepilogoConfirmClickListener implements View.OnClickListener {
	final RiepilogoActivity activity;

	RiepilogoConfirmClickListener(RiepilogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		List<RequestParam> params = new ArrayList<RequestParam>();
		params.add(new RequestParam("v01", activity.getIntent().getStringExtra("IDPREMIO")));
		// The note sent is the NOTEDESCR extra, which is not one of the extras the back button
		// passes on.
		params.add(new RequestParam("v02", activity.getIntent().getStringExtra("NOTEDESCR")));
		// The running task is kept in the activity's loadTask; each click starts a new request and
		// replaces that reference.
		activity.loadTask = new ServerRequestTask(activity, "RICHIEDIPREMIO", params).execute();
	}
}

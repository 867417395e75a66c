package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;

import com.facebook.Request;
import com.facebook.Response;

import it.nbf.app.RequestParam;
import it.nbf.app.ServerRequestTask;

class MovimentoShareRequestCallback implements Request.Callback {

	final MovimentoActivity movimentoActivity;

	MovimentoShareRequestCallback(MovimentoActivity movimentoActivity) {
		this.movimentoActivity = movimentoActivity;
	}

	@Override
	public void onCompleted(Response response) {
		// An empty post id or an unrewarded share asks no reward; its session is closed all the
		// same.
		try {
			// Stop unless the post on wall is ok and the share is rewarded
			if (response.getGraphObject().getProperty("id").toString()
					.equals("")
					|| !movimentoActivity.fbSharePrize.equals("S")) {
				movimentoActivity.session.closeAndClearTokenInformation();
				return;
			}
			// Perform web service call
			// Prepare parameters
			movimentoActivity.requestParams.clear();
			// Add parameter
			movimentoActivity.par = new RequestParam(
					"v01",
					movimentoActivity.movementId);
			// v01 carries the movement id and v02 the share type for the MOVSHARE call.
			movimentoActivity.requestParams.add(movimentoActivity.par);
			// Add parameter
			movimentoActivity.par = new RequestParam(
					"v02",
					movimentoActivity.shareType);
			movimentoActivity.requestParams.add(movimentoActivity.par);
			// Call webservice
			movimentoActivity.loadTask = new ServerRequestTask(
					movimentoActivity,
					"MOVSHARE",
					movimentoActivity.requestParams).execute();
		} catch (Exception e) {
			// Show an error message
			AlertDialog alertDialog = new AlertDialog.Builder(
					movimentoActivity).create();
			alertDialog.setMessage(movimentoActivity
					.getString(R.string.lbl_erroreope));
			alertDialog.setButton(
					movimentoActivity.getString(R.string.btn_ok),
					new MovimentoShareErrorListener(this));
			alertDialog.show();
			// Returning here leaves the session open.
			return;
		}
		// The token is cleared only after the reward call has been started.
		try {
			// Close the session and delete its state
			movimentoActivity.session.closeAndClearTokenInformation();
		} catch (Exception e) {
			// Do nothing
		}
	}

}

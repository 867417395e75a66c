/*
 * Finishes QRCodeActivity when the attached view is clicked; which view was clicked is ignored.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

class QRCodeCloseClickListener implements View.OnClickListener {
	private final QRCodeActivity activity;

	QRCodeCloseClickListener(QRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}

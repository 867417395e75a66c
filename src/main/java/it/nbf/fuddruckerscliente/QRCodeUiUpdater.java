/*
 * Runs on the UI thread after QRCodeGenerator finishes, dismissing the loading dialog and showing
 * the generated bitmap.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

class QRCodeUiUpdater implements Runnable {
	private final QRCodeGenerator generator;

	QRCodeUiUpdater(QRCodeGenerator generator) {
		this.generator = generator;
	}

	@Override
	public void run() {
		// The dialog is dismissed first, so it closes even when no bitmap was produced.
		generator.activity.loadingDialog.dismiss();

		try {
			generator.activity.qrCodeImage.setImageBitmap( generator.activity.qrBitmap );
		}
		catch (Exception e) {
			// nascondo la imageview
			generator.activity.qrCodeImage.setVisibility(View.INVISIBLE);
		}
	}
}

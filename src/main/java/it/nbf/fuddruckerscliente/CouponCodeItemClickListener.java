/*
 * Handles a pick in the code-format dialog. The picked index selects the activity's option at the
 * same position, since the dialog's list was filled from options in that order.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;
import android.content.Intent;

class CouponCodeItemClickListener implements DialogInterface.OnClickListener {
	final CouponDetailCodeClickListener listener;
	CouponCodeItemClickListener(CouponDetailCodeClickListener listener) {
		this.listener = listener;
	}
	public void onClick(DialogInterface dialog, int item)
	{
		CouponOption opzione = this.listener.activity.options.get(item);
		String cod = opzione.getCode();
		// Code "01" opens the barcode screen and "02" the QR screen; any other code does nothing.
		// Both pass on the CODICE extra this activity was started with.
		if (cod.equals("01"))
		{
			Intent barcodeintent = new Intent(this.listener.activity, BarcodeActivity.class);
			barcodeintent.putExtra("CODICE", this.listener.activity.getIntent().getStringExtra("CODICE"));
			listener.activity.startActivity(barcodeintent);
		}
		else if (cod.equals("02"))
		{
			Intent qrIntent = new Intent(this.listener.activity, QRCodeActivity.class);
			qrIntent.putExtra("CODICE", this.listener.activity.getIntent().getStringExtra("CODICE"));
			listener.activity.startActivity(qrIntent);
		}
	}
}

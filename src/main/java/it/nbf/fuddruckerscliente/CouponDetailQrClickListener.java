/*
 * Opens the QR code screen for the current coupon, forwarding the CODICE extra from the detail
 * activity's own intent.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.view.View;

class CouponDetailQrClickListener implements View.OnClickListener {
	final CouponDetailActivity activity;
	CouponDetailQrClickListener(CouponDetailActivity activity)	{
		this.activity = activity;
	}
	
	public void onClick(View v) {
		Intent qrIntent = new Intent(this.activity, QRCodeActivity.class);
		qrIntent.putExtra("CODICE", activity.getIntent().getStringExtra("CODICE"));
		this.activity.startActivity(qrIntent);
	}
}

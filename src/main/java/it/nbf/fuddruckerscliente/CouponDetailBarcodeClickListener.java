/*
 * Opens the barcode screen from the coupon detail screen, forwarding the CODICE extra the detail
 * activity was started with so both show the same coupon.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.view.View;

class CouponDetailBarcodeClickListener implements View.OnClickListener {
	final CouponDetailActivity activity;
	CouponDetailBarcodeClickListener(CouponDetailActivity activity)	{
		this.activity = activity;
	}
	
	public void onClick(View v) {
		Intent barcodeintent = new Intent(this.activity, BarcodeActivity.class);
		barcodeintent.putExtra("CODICE", activity.getIntent().getStringExtra("CODICE"));
		activity.startActivity(barcodeintent);
	}
}

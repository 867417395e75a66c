package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.view.View;

class CouponDetailInfoClickListener implements View.OnClickListener {
	final CouponDetailActivity activity;
	CouponDetailInfoClickListener(CouponDetailActivity activity)	{
		this.activity = activity;
	}
	
	/**
	 * Opens CouponInfoActivity, passing on the CODICE and TITOLO extras this detail activity was
	 * started with.
	 */
	public void onClick(View v) {
		Intent barcodeintent = new Intent(this.activity, CouponInfoActivity.class);
		barcodeintent.putExtra("CODICE", activity.getIntent().getStringExtra("CODICE"));
		barcodeintent.putExtra("TITOLO", activity.getIntent().getStringExtra("TITOLO"));
		activity.startActivity(barcodeintent);
	}
}

/*
 * Opens the coupon info screen from the detail screen, passing on the CODICE and TITOLO extras of
 * the detail activity's intent so the info screen shows the same coupon and title.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.view.View;

class CouponDetailInfoClickListener implements View.OnClickListener {
	final CouponDetailActivity activity;
	CouponDetailInfoClickListener(CouponDetailActivity activity)	{
		this.activity = activity;
	}
	
	public void onClick(View v) {
		Intent infoIntent = new Intent(this.activity, CouponInfoActivity.class);
		infoIntent.putExtra("CODICE", activity.getIntent().getStringExtra("CODICE"));
		infoIntent.putExtra("TITOLO", activity.getIntent().getStringExtra("TITOLO"));
		activity.startActivity(infoIntent);
	}
}

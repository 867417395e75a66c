/*
 * Caches the views of one coupon row, found once at inflation, so CouponListAdapter can refill
 * recycled rows without repeated lookups.
 */
package it.nbf.fuddruckerscliente;

import android.widget.LinearLayout;
import android.widget.TextView;

class CouponRowHolder {
	public LinearLayout layout;
	public LinearLayout content;
	public TextView cityProvince;
	public TextView title;
	public TextView descr1;
	public TextView descr2;
	public TextView descr3;
	final CouponListAdapter adapter;

	CouponRowHolder(CouponListAdapter adapter) {
		this.adapter = adapter;
	}
}

/*
 * Shows the coupon's code-format choices. Each click refills the given adapter with the
 * descriptions of the activity's options. When there is at least one option, it opens a list
 * dialog whose picks go to CouponCodeItemClickListener and whose bold cancel button goes to
 * CouponCodeCancelClickListener.
 */
package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;

class CouponDetailCodeClickListener implements View.OnClickListener {
	final CouponDetailActivity activity;
	final ArrayAdapter adp;
	CouponDetailCodeClickListener(CouponDetailActivity activity, ArrayAdapter adp)	{
		this.activity = activity;
		this.adp = adp;
	}
	
	public void onClick(View v) {
		try
		{
	        // Clearing first keeps repeated clicks from appending the descriptions again, so list
	        // positions stay equal to options indexes.
	        adp.clear();
	        for (int ii = 0; ii < this.activity.options.size(); ii++)
	        {
	        	CouponOption opzione = this.activity.options.get(ii);
		  	    adp.add(opzione.getDescription());
	        }
	        if (this.activity.options.size() > 0)
	        {
		        final AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
				dlg.setAdapter(adp, new CouponCodeItemClickListener(this));
				dlg.setNegativeButton(Html.fromHtml("<b>" + activity.getString(R.string.btn_annulla) + "</b>"), new CouponCodeCancelClickListener(this));
				final AlertDialog alert = dlg.create();
				alert.show();      
	    	}
		}
		catch (Exception e) { }
	}
}

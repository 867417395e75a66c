/*
 * Renders the strings of the code-format dialog. Each row view comes from ArrayAdapter, and its
 * description text view is centred and set to 18 sp. Its background is colored from the shared
 * preference pref_c11 and its text from pref_fc11; each falls back to its resource default when
 * the preference is absent.
 */
package it.nbf.fuddruckerscliente;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class CouponDetailDialogAdapter extends ArrayAdapter<String> {
	final CouponDetailActivity activity;
	
	CouponDetailDialogAdapter(CouponDetailActivity activity, Context ctx, int resource) {
		super(ctx, resource);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View view = super.getView(position, convertView, parent);
	    TextView entry = (TextView) view.findViewById(R.id.customDialog_txtDescr);
	    entry.setGravity(Gravity.CENTER);
	    entry.setTextSize(18);
		// Each color sits in its own try, so a value that Color.parseColor rejects leaves only
		// that one color unchanged.
		try
		{
		    entry.setBackgroundColor(Color.parseColor(this.activity.getString(R.string.lbl_prefcolor) + this.activity.preferences.getString("pref_c11", this.activity.getString(R.string.lbl_c11))));
		}
		catch (Exception ex) { }
		try
		{
		    entry.setTextColor(Color.parseColor(this.activity.getString(R.string.lbl_prefcolor) + this.activity.preferences.getString("pref_fc11", this.activity.getString(R.string.lbl_fc11))));
		}
		catch (Exception ex) { }
	    return view;
	}
}

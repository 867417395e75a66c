/*
 * String adapter whose rows are restyled on each getView call: centered text at size 18, with
 * background and text colors taken from the pref_c11 and pref_fc11 preferences.
 */
package it.nbf.fuddruckerscliente;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class MovimentoColorAdapter extends ArrayAdapter<String> {

	final MovimentoActivity movimentoActivity;
	
	MovimentoColorAdapter(MovimentoActivity movimentoActivity, Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.movimentoActivity = movimentoActivity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

	    // User super class to create the View
	    View v = super.getView(position, convertView, parent);
	    // The row layout must hold a TextView with id customDialog_txtDescr; the styling goes on
	    // that view, not on the row itself.
	    TextView tv = (TextView)v.findViewById(R.id.customDialog_txtDescr);

	    // Set text
	    tv.setGravity(Gravity.CENTER);
	    tv.setTextSize(18.f);
	    // Set background
	    try {
		    // The color string is lbl_prefcolor followed by the stored value; if parsing fails,
		    // the row keeps the layout's own background and the text-color step below still runs.
		    tv.setBackgroundColor(Color.parseColor(movimentoActivity.getString(R.string.lbl_prefcolor) 
					+ movimentoActivity.prefs
							.getString("pref_c11",
									movimentoActivity.getString(R.string.lbl_c11))));    	
	    } catch (Exception e) {
	    	// Do nothing
	    }
	    // Set text color
	    try {
	    	tv.setTextColor(Color.parseColor(movimentoActivity.getString(R.string.lbl_prefcolor) 
					+ movimentoActivity.prefs
							.getString("pref_fc11",
									movimentoActivity.getString(R.string.lbl_fc11))));    	
		} catch (Exception e) {
	    	// Do nothing
	    } 		    
	    
	    // Return view
	    return v;
	}
	
}

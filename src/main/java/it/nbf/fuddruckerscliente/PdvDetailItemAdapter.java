/*
 * Fills the Pdv detail dialog with string rows whose text is centred at 18sp. Each row's
 * background and text colours come from the pref_c11 and pref_fc11 preferences, or from their
 * resource defaults when nothing is stored.
 */
package it.nbf.fuddruckerscliente;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class PdvDetailItemAdapter extends ArrayAdapter<String> {
    final PdvDetailActivity activity;
    PdvDetailItemAdapter(PdvDetailActivity activity, Context context, int layout) {
        super(context,layout);
        this.activity=activity;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Each row layout must contain customDialog_txtDescr; otherwise textView is null and the
        // next call throws.
        TextView textView = (TextView) view.findViewById(R.id.customDialog_txtDescr);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView.setTextSize(18);
        try {
            // A colour string that Color.parseColor rejects leaves the view's current colour,
            // because the catch does nothing.
            textView.setBackgroundColor(Color.parseColor(activity.getString(R.string.lbl_prefcolor)+activity.preferences.getString("pref_c11", activity.getString(R.string.lbl_c11))));
        } catch (Exception e) {
        }
        try {
            textView.setTextColor(Color.parseColor(activity.getString(R.string.lbl_prefcolor)+activity.preferences.getString("pref_fc11", activity.getString(R.string.lbl_fc11))));
        } catch (Exception e) {
        }
        return view;
    }
}

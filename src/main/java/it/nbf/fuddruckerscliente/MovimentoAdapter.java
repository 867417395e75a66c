/*
 * Builds one list row per Movement for a movements list: getView hands each position to
 * getRowView, which inflates a new row or reuses a recycled one through a MovimentoRowHolder kept
 * as the view's tag. Records flagged "S" fill date, description, shop and a coloured amount. Any
 * other record shows a single centred label. Every row is then coloured from the default shared
 * preferences, and the code falls back to resource colours when the stored value cannot be parsed.
 */
package it.nbf.fuddruckerscliente;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import it.nbf.app.Movement;

public class MovimentoAdapter extends ArrayAdapter<Movement> {
    /**
     * Context used for the preference lookup and for the label string of non-"S" rows.
     */
    Context context;

    public MovimentoAdapter(Context context, int textViewResourceId, List<Movement> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    /**
     * The lint warning is suppressed because the row is inflated with a null parent.
     */
    @SuppressLint({"InflateParams"})
    public View getRowView(int position, View convertView, ViewGroup parent) {
        MovimentoRowHolder holder;
        Movement rowItem = getItem(position);
        // Preferences are read again for every row, so a changed colour setting shows on the next
        // redraw.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.context);
        // A holder is created only when a view is inflated; recycled views return their holder
        // from the tag, so findViewById runs once per view.
        if (convertView == null) {
            holder = new MovimentoRowHolder(this);
            // Inflating with a null root means the layout root's own layout params are not
            // resolved against the list.
            convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.movimentorow_layout, null);
            holder.dataMovimento = (TextView) convertView.findViewById(R.id.movimentorow_txtMovDatamov);
            holder.causale = (TextView) convertView.findViewById(R.id.movimentorow_txtMovCausale);
            holder.ragioneSociale = (TextView) convertView.findViewById(R.id.movimentorow_txtMovRagsoc);
            holder.importo = (TextView) convertView.findViewById(R.id.movimentorow_txtMovImporto);
            convertView.setTag(holder);
        } else {
            holder = (MovimentoRowHolder) convertView.getTag();
        }
        // Each branch sets every visibility itself, because a recycled view may come from either
        // kind of row. Causale's padding and gravity are reset for the same reason.
        if (rowItem.getRecordFlag().equals("S")) {
            holder.causale.setVisibility(View.VISIBLE);
            holder.dataMovimento.setVisibility(View.VISIBLE);
            holder.importo.setVisibility(View.VISIBLE);
            holder.ragioneSociale.setVisibility(View.VISIBLE);
            holder.dataMovimento.setText(rowItem.getDateTime());
            holder.causale.setText(rowItem.getDescription());
            holder.causale.setPadding(0, 0, 0, 0);
            holder.causale.setGravity(Gravity.LEFT);
            holder.ragioneSociale.setText(rowItem.getShopName());
            // Operation type "R" shows the formatted amount alone; any other type prefixes the
            // lbl_euro text and a space.
            if (rowItem.getOperationType().equals("R")) {
                holder.importo.setText(rowItem.getFormattedAmount());
            } else {
                holder.importo.setText(convertView.getResources().getText(R.string.lbl_euro).toString() + " " + rowItem.getFormattedAmount());
            }
            // Debit/credit "A" colours the amount green (#008000); any other value colours it red
            // (#FF0000).
            if (rowItem.getDebitCredit().equals("A")) {
                holder.importo.setTextColor(Color.parseColor("#008000"));
            } else {
                holder.importo.setTextColor(Color.parseColor("#FF0000"));
            }
        } else {
            holder.causale.setVisibility(View.VISIBLE);
            // These fields keep their layout space while hidden.
            holder.dataMovimento.setVisibility(View.INVISIBLE);
            holder.importo.setVisibility(View.INVISIBLE);
            holder.ragioneSociale.setVisibility(View.INVISIBLE);
            // Full width with wrapped height, 20 px side padding and centred gravity, so the
            // label spans the row.
            holder.causale.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            holder.causale.setPadding(20, 0, 20, 0);
            holder.causale.setGravity(Gravity.CENTER);
            // Only causale is visible here, and it shows the lbl_caricaother text instead of
            // record data.
            holder.causale.setText(this.context.getString(R.string.lbl_caricaother));
        }
        // Each colour is the lbl_prefcolor resource text followed by the stored pref_c02
        // (background) or pref_fc02 (text) value. When a key is absent, getString returns the
        // lbl_c02 or lbl_fc02 resource, the same value the catch uses. If parseColor rejects a
        // stored value, the catch block reapplies all colours from resources only.
        try {
            holder.dataMovimento.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + settings.getString("pref_c02", convertView.getResources().getString(R.string.lbl_c02))));
            holder.causale.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + settings.getString("pref_c02", convertView.getResources().getString(R.string.lbl_c02))));
            holder.ragioneSociale.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + settings.getString("pref_c02", convertView.getResources().getString(R.string.lbl_c02))));
            holder.importo.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + settings.getString("pref_c02", convertView.getResources().getString(R.string.lbl_c02))));
            // Importo gets no text colour in this block, so the green or red set above stays.
            holder.dataMovimento.setTextColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + settings.getString("pref_fc02", convertView.getResources().getString(R.string.lbl_fc02))));
            holder.causale.setTextColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + settings.getString("pref_fc02", convertView.getResources().getString(R.string.lbl_fc02))));
            holder.ragioneSociale.setTextColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + settings.getString("pref_fc02", convertView.getResources().getString(R.string.lbl_fc02))));
        } catch (Exception e) {
            holder.dataMovimento.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + convertView.getResources().getString(R.string.lbl_c02)));
            holder.causale.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + convertView.getResources().getString(R.string.lbl_c02)));
            holder.ragioneSociale.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + convertView.getResources().getString(R.string.lbl_c02)));
            holder.importo.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + convertView.getResources().getString(R.string.lbl_c02)));
            holder.dataMovimento.setTextColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + convertView.getResources().getString(R.string.lbl_fc02)));
            holder.causale.setTextColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + convertView.getResources().getString(R.string.lbl_fc02)));
            holder.ragioneSociale.setTextColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + convertView.getResources().getString(R.string.lbl_fc02)));
        }
        // The row background has its own try, so a bad stored value falls back here on its own.
        try {
            convertView.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + settings.getString("pref_c02", convertView.getResources().getString(R.string.lbl_c02))));
        } catch (Exception e2) {
            convertView.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + convertView.getResources().getString(R.string.lbl_c02)));
        }
        return convertView;
    }

    /**
     * The list calls this for each visible position; all the work is in getRowView.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRowView(position, convertView, parent);
    }
}

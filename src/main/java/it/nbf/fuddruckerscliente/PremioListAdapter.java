/*
 * Adapts a list of Prize items to ListView rows. getView delegates to buildRowView, which inflates
 * premirow_layout only when no recycled view is given and caches the row's views in a
 * PremioRowHolder kept as the view tag. A row whose item flag is S shows description, required
 * points and an arrow that is hidden when not selectable; any other flag turns the row into a
 * single centred label. Colours come from the default SharedPreferences keys pref_c02 and
 * pref_fc02, prefixed with lbl_prefcolor and parsed by Color.parseColor, with resource defaults
 * when parsing throws.
 */
package it.nbf.fuddruckerscliente;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import it.nbf.app.Prize;

@SuppressLint("ResourceAsColor")
public class PremioListAdapter extends ArrayAdapter<Prize> {
	/**
	 * Used to read default preferences, resources and strings; it is the same context given to the
	 * superclass.
	 */
	Context context;

	public PremioListAdapter(Context context, int resourceId, List<Prize> items) {
		super(context, resourceId, items);
		this.context = context;
	}

	// Bind our data in the getView() method...
	@SuppressLint("InflateParams")
    public View buildRowView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		PremioRowHolder holder = null;
		Prize rowItem = getItem(position);

		// prendere le preferenze utente x settare i colori
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

		// Recycled rows reuse the holder from their tag, so findViewById runs only once per
		// inflated row.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new PremioRowHolder( this );
			rowView = inflater.inflate(R.layout.premirow_layout, null);
			holder.description = (TextView) rowView.findViewById(R.id.premirow_txtDescr);
			holder.points = (TextView) rowView.findViewById(R.id.premirow_txtNrPunti);
			holder.arrow = (ImageView) rowView.findViewById(R.id.premirow_listItemArrow);

			rowView.setTag(holder);
		}
		else {
			holder = (PremioRowHolder) rowView.getTag();
		}

		// Because rows are recycled, each branch sets visibility, padding and gravity again; a
		// reused label row would otherwise keep its 20-pixel padding and centred text here.
		if (rowItem.getItemFlag().equals("S")) { // riga premio
			holder.points.setVisibility(View.VISIBLE);
			holder.description.setVisibility(View.VISIBLE);

			holder.points.setPadding(0, 0, 0, 0);
			holder.points.setGravity(Gravity.LEFT);

			holder.description.setText(rowItem.getDescription());
			if (!rowItem.getPoints().equals("")) {
				holder.points.setText(rowView.getResources().getString(R.string.lbl_puntirichiesti) + " " + rowItem.getPoints());
			}
			else {
				holder.points.setText("");
			}

			if (rowItem.getSelectable().equals("N")) {
				holder.arrow.setVisibility(View.INVISIBLE);
			}
			else {
				holder.arrow.setVisibility(View.VISIBLE);
				try {
					Drawable arrow = rowView.getResources().getDrawable(R.drawable.list_item_arrow);
					// The colour is lbl_prefcolor followed by the pref_fc02 value, or by lbl_fc02
					// when that key is missing; if parsing throws, the catch builds it from
					// lbl_prefcolor and lbl_fc02 alone.
					arrow.setColorFilter(Color.parseColor(rowView.getResources().getString(R.string.lbl_prefcolor) + pref.getString("pref_fc02", rowView.getResources().getString(R.string.lbl_fc02))), PorterDuff.Mode.SRC_ATOP);
				}
				catch (Exception e) {
					Drawable arrow = rowView.getResources().getDrawable(R.drawable.list_item_arrow);
					arrow.setColorFilter(Color.parseColor(rowView.getResources().getString(R.string.lbl_prefcolor) + rowView.getResources().getString(R.string.lbl_fc02)), PorterDuff.Mode.SRC_ATOP);

				}

				try { // setBackground esiste solo dalla API 16
					// Older devices, and any exception from these calls, fall back to
					// setBackgroundDrawable with the same arrow drawable.
					if (Build.VERSION.SDK_INT >= 16) {
						holder.arrow.setBackground( this.context.getResources().getDrawable(R.drawable.list_item_arrow));
					}
					else {
						holder.arrow.setBackgroundDrawable( this.context.getResources().getDrawable(R.drawable.list_item_arrow));
					}
				}
				catch (Exception e) { // di default utilizzo questo
					holder.arrow.setBackgroundDrawable( this.context.getResources().getDrawable(R.drawable.list_item_arrow));
				}
			}
		}
		else { // riga per caricare altri premi
			// Non-S flags, such as the N flag the item click listener treats as a request for more
			// prizes, show only the points view, stretched to full width as a label.
			holder.description.setVisibility(View.GONE);

			// solo il campo caricatelo
			holder.points.setVisibility(View.VISIBLE);
			holder.arrow.setVisibility(View.INVISIBLE);
			holder.description.setVisibility(View.GONE);

			holder.points.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			holder.points.setGravity(Gravity.CENTER_VERTICAL);

			// This CENTER gravity replaces the CENTER_VERTICAL set just above.
			holder.points.setPadding(20, 0, 20, 0);
			holder.points.setGravity(Gravity.CENTER);
			holder.points.setText(this.context.getString(R.string.lbl_caricaother));
		}

		// If the saved pref_c02 or pref_fc02 value fails to parse, all four colours fall back to
		// the resource defaults together, so description and points stay matched.
		try {
			holder.description.setBackgroundColor(Color.parseColor(rowView.getResources().getString(R.string.lbl_prefcolor) + pref.getString("pref_c02",  rowView.getResources().getString(R.string.lbl_c02) ) ) );
			holder.points.setBackgroundColor(Color.parseColor(rowView.getResources().getString(R.string.lbl_prefcolor) + pref.getString("pref_c02",  rowView.getResources().getString(R.string.lbl_c02) ) ) );

			// il testo
			holder.description.setTextColor(Color.parseColor(rowView.getResources().getString(R.string.lbl_prefcolor) + pref.getString("pref_fc02",  rowView.getResources().getString(R.string.lbl_fc02) ) ) );
			holder.points.setTextColor(Color.parseColor(rowView.getResources().getString(R.string.lbl_prefcolor) + pref.getString("pref_fc02",  rowView.getResources().getString(R.string.lbl_fc02) ) ) );
		}
		catch( Exception e ) {
			holder.description.setBackgroundColor(Color.parseColor(rowView.getResources().getString(R.string.lbl_prefcolor) + rowView.getResources().getString(R.string.lbl_c02)));
			holder.points.setBackgroundColor(Color.parseColor(rowView.getResources().getString(R.string.lbl_prefcolor) + rowView.getResources().getString(R.string.lbl_c02)));

			// il testo
			holder.description.setTextColor(Color.parseColor(rowView.getResources().getString(R.string.lbl_prefcolor) + rowView.getResources().getString(R.string.lbl_fc02)));
			holder.points.setTextColor(Color.parseColor(rowView.getResources().getString(R.string.lbl_prefcolor) + rowView.getResources().getString(R.string.lbl_fc02)));
		}

		// The row itself gets the same background as its text views, with the same fallback when
		// parsing fails.
		try {
			rowView.setBackgroundColor(Color.parseColor(rowView.getResources().getString(R.string.lbl_prefcolor) + pref.getString("pref_c02",  rowView.getResources().getString(R.string.lbl_c02) ) ) );
		}
		catch( Exception e ) {
			rowView.setBackgroundColor(Color.parseColor(rowView.getResources().getString(R.string.lbl_prefcolor) + rowView.getResources().getString(R.string.lbl_c02)));
		}

		return rowView;
	}

    /**
     * ListView calls this for each row it shows; all binding lives in buildRowView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		return buildRowView(position, convertView, parent);
	}
}

/*
 * Turns a list of Pdv items into list rows and reuses recycled rows through a PdvRowHolder kept in
 * each row's tag. Colours come from the default shared preferences, pref_c02 for backgrounds and
 * pref_fc02 for text, and the resource defaults replace them when a stored value does not parse.
 * Items of kind "S" show a title and a subtitle, plus a third detail line when listType is "02".
 * The Pdv's own settings can resize, bold or recolour each of these lines, and every other kind
 * becomes a centred "load more" row.
 */
package it.nbf.fuddruckerscliente;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nbf.app.Pdv;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class PdvRowAdapter extends ArrayAdapter<Pdv> {
	Context context;
	/**
	 * listType picks the row variant: only "02" shows the detail line.
	 */
	String listType;
	
	public PdvRowAdapter(Context context, int rowlayoutid,
		List<Pdv> pdvs, String listType) {
		super(context, rowlayoutid, pdvs);
		this.context=context;
		this.listType=listType;
	}
	
	@SuppressLint("InflateParams")
	public View bindView(int position, View convertView, ViewGroup parent) {
		Pdv pdv=getItem(position);
		View row=convertView;	
		PdvRowHolder holder=null;
		SharedPreferences p = null;

		p=PreferenceManager.getDefaultSharedPreferences(context);
		// A null convertView means no row can be recycled, so a row is inflated and its views are
		// cached in a new holder; otherwise the holder saved in the tag is reused.
		if (row==null) {
			LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new PdvRowHolder(this);
			row=inflater.inflate(R.layout.pdvrow_layout, null);
			holder.iconView=(ImageView)row.findViewById(R.id.pdvrow_imgListItem);
			holder.titleView=(TextView)row.findViewById(R.id.pdvrow_txtPdvTesto01);
			holder.subtitleView=(TextView)row.findViewById(R.id.pdvrow_txtPdvTesto02);
			holder.detailView=(TextView)row.findViewById(R.id.pdvrow_txtPdvTesto03);
			try {
				Drawable arrow=row.getResources().getDrawable(R.drawable.list_item_arrow);
				// The stored text colour is tried first; if it does not parse, the catch tints
				// with the lbl_fc02 default.
				arrow.setColorFilter(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor)+p.getString("pref_fc02", row.getResources().getString(R.string.lbl_fc02))),PorterDuff.Mode.SRC_ATOP);
			} catch (Exception e) {
				Drawable arrow=row.getResources().getDrawable(R.drawable.list_item_arrow);
				arrow.setColorFilter(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor)+row.getResources().getString(R.string.lbl_fc02)),PorterDuff.Mode.SRC_ATOP);				
			}
			holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.list_item_arrow));
			// The holder is saved in the tag so the else branch can recover it when this row comes
			// back as convertView.
			row.setTag(holder);
		}
		else
			holder=(PdvRowHolder)row.getTag();

		// If any stored colour fails to parse, the catch sets all five colours again from lbl_c02
		// and lbl_fc02, overwriting any set before the failure.
		try {
			holder.subtitleView.setBackgroundColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor)+p.getString("pref_c02", row.getResources().getString(R.string.lbl_c02))));			
			holder.titleView.setBackgroundColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor)+p.getString("pref_c02", row.getResources().getString(R.string.lbl_c02))));			
			holder.subtitleView.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor)+p.getString("pref_fc02", row.getResources().getString(R.string.lbl_fc02))));
			holder.titleView.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor)+p.getString("pref_fc02", row.getResources().getString(R.string.lbl_fc02))));
			holder.detailView.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor)+p.getString("pref_fc02", row.getResources().getString(R.string.lbl_fc02))));
		} catch (Exception e) {
			holder.subtitleView.setBackgroundColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor)+row.getResources().getString(R.string.lbl_c02)));			
			holder.titleView.setBackgroundColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor)+row.getResources().getString(R.string.lbl_c02)));			
			holder.subtitleView.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor)+row.getResources().getString(R.string.lbl_fc02)));
			holder.titleView.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor)+row.getResources().getString(R.string.lbl_fc02)));
			holder.detailView.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor)+row.getResources().getString(R.string.lbl_fc02)));
		}

		// getKind() is the receiver of equals, so a null kind throws here rather than reaching the
		// load-more branch.
		if (pdv.getKind().equals("S")) {
			// loadParams is called on every bind, before any of the size, bold or colour getters
			// below.
			pdv.loadParams();
			
			// Visibility is reset to VISIBLE because a recycled row may have been a load-more row
			// with these views hidden.
			holder.iconView.setVisibility(View.VISIBLE);
			holder.titleView.setVisibility(View.VISIBLE);
			holder.subtitleView.setVisibility(View.VISIBLE);
			
			holder.titleView.setText(pdv.getRigatesto01());
			holder.subtitleView.setText(pdv.getRigatesto02());
			// Padding and gravity are reset for the same reason: the load-more branch gives the
			// subtitle padding of 20 and centres it.
			holder.subtitleView.setPadding(0,0,0,0);
			holder.subtitleView.setGravity(Gravity.LEFT);
			// A size of zero or less keeps whatever size the view already has; getSize1() of 0
			// changes nothing, while 16 sets 16sp.
			if (pdv.getSize1()>0)
				holder.titleView.setTextSize(pdv.getSize1());
			if (pdv.getVisible1())
				holder.titleView.setTypeface(null, Typeface.BOLD);
			// An empty colour keeps the pref_fc02 colour set above. Otherwise lbl_prefcolor is
			// prefixed, and an invalid value throws out of bindView because this call is not
			// inside a try.
			if (!pdv.getColor1().equals(""))
				holder.titleView.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor)+pdv.getColor1()));			
			if (pdv.getSize2()>0)
				holder.subtitleView.setTextSize(pdv.getSize2());
			if (pdv.getVisible2())
				holder.subtitleView.setTypeface(null, Typeface.BOLD);
			if (!pdv.getColor2().equals(""))
				holder.subtitleView.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor)+pdv.getColor2()));			

			// Only list type "02" shows the third line; any other type hides it.
			if (listType.equals("02")) {
				holder.detailView.setVisibility(View.VISIBLE);
				holder.detailView.setText(pdv.getRigatesto03());
				holder.detailView.setPadding(0,0,0,0);
				holder.detailView.setGravity(Gravity.LEFT);
				if (pdv.getSize3()>0)
					holder.detailView.setTextSize(pdv.getSize3());
				if (pdv.getVisible3())
					holder.detailView.setTypeface(null, Typeface.BOLD);
				if (!pdv.getColor3().equals(""))
					holder.detailView.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor)+pdv.getColor3()));			
			}
			else
				holder.detailView.setVisibility(View.GONE);
		} else {
			// "Load more" row: only the centered subtitle is shown
			holder.titleView.setVisibility(View.GONE);
			holder.detailView.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.GONE);
			holder.subtitleView.setVisibility(View.VISIBLE);
			// The subtitle is stretched to the full row width, so the centring below spans the
			// whole row.
			holder.subtitleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			holder.subtitleView.setPadding(20,0,20,0);
			holder.subtitleView.setGravity(Gravity.CENTER_VERTICAL);
			holder.subtitleView.setText(context.getString(R.string.lbl_caricaother));
			// This second setGravity replaces the one two lines above, centring the text both
			// horizontally and vertically.
			holder.subtitleView.setGravity(Gravity.CENTER_HORIZONTAL |Gravity.CENTER_VERTICAL);			
		}
		try {
			// The whole row gets the pref_c02 background, or the lbl_c02 default when the stored
			// value is invalid.
			row.setBackgroundColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor)+p.getString("pref_c02", row.getResources().getString(R.string.lbl_c02))));
		} catch (Exception e) {
			row.setBackgroundColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor)+row.getResources().getString(R.string.lbl_c02)));			
		}		
		return(row);
	}
	/**
	 * getView passes straight to bindView, so every row the list asks for goes through the
	 * recycling logic above.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return(bindView(position, convertView, parent));
	}
}

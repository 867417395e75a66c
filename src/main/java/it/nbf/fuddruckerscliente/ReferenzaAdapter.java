/*
 * Renders ClientEntry rows for a list. A client row (isClient "S") shows the description and a
 * contact line. Any other row becomes a single centred label. Row views are recycled through a
 * ReferenzaViewHolder kept in the view's tag, so each call sets again the visibility, gravity,
 * padding and text that the other row kind changes. Colours are built by prefixing lbl_prefcolor
 * to a preference value and parsing the result; if parsing fails, the resource defaults are used.
 * The arrow is visible only for entries with status "0".
 */
package it.nbf.fuddruckerscliente;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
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

import it.nbf.app.ClientEntry;

@SuppressLint("ResourceAsColor")
public class ReferenzaAdapter extends ArrayAdapter<ClientEntry>{
 
	/**
	 * Used to read the default shared preferences and string resources on each row build.
	 */
	Context context;    
	public ReferenzaAdapter(Context context, int resourceId, List<ClientEntry> items) {
		super(context, resourceId, items);
		this.context=context;
	    }
    /**
     * Does the whole row build for getView. It either inflates a new row or reuses convertView,
     * then fills it for the entry at position.
     */
    @SuppressLint("InflateParams") public View buildView(int position, View convertView, ViewGroup parent) {
    	ReferenzaViewHolder vh = null;
        ClientEntry entry = getItem(position);     
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With no view to recycle, it inflates the row and caches its three children in a new
        // holder. Otherwise the holder comes back from the tag.
        if(convertView == null) {
        	LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	vh = new ReferenzaViewHolder(this);
        	convertView = inflater.inflate(R.layout.referenzerow_layout, null);
        	vh.clientDescr = (TextView) convertView.findViewById(R.id.referenzerow_txtClienteDescr);
        	vh.emailText = (TextView) convertView.findViewById(R.id.referenzerow_txtCellEmail);
        	vh.arrowView = (ImageView) convertView.findViewById(R.id.referenzerow_listItemArrow);
        	vh.clientDescr.setVisibility(View.VISIBLE);
        	vh.emailText.setVisibility(View.VISIBLE);
        	vh.arrowView.setVisibility(View.VISIBLE);
        	// The tag is what lets a recycled row skip the findViewById calls.
        	convertView.setTag(vh);
        } else {
        	vh = (ReferenzaViewHolder) convertView.getTag();
        }
    	if(entry.getIsClient().equals("S")) {
    		vh.emailText.setVisibility(View.VISIBLE);
    		vh.clientDescr.setVisibility(View.VISIBLE);
    		vh.emailText.setPadding(0, 0, 0, 0);
    		vh.emailText.setGravity(Gravity.LEFT);
    		vh.clientDescr.setText(entry.getDescription());
    		String contactLine = "";
    		// With both cell and e-mail set, they are joined with the lbl_minus string between
    		// spaces. With both empty, contactLine stays "". Setting that empty text also clears
    		// any text left over from a recycled row.
    		if(!entry.getCell().equals("") && !entry.getEmail().equals("")) {
    			contactLine = entry.getCell()+" "+convertView.getResources().getString(R.string.lbl_minus)+" "+entry.getEmail();
    		} else if(!entry.getCell().equals("")&&entry.getEmail().equals("")) {
    			contactLine = entry.getCell();
    		} else if(entry.getCell().equals("")&&!entry.getEmail().equals("")){
    			contactLine = entry.getEmail();
    		}
    			vh.emailText.setText(contactLine);
    	} else {
    		// Any entry whose isClient is not "S" shows only the full-width centred
    		// lbl_caricaother label. ReferenzeItemClickListener treats an "N" row as the request
    		// for the next block.
    		vh.clientDescr.setVisibility(View.GONE);
    		vh.emailText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    		vh.emailText.setGravity(Gravity.CENTER_VERTICAL);
    		vh.emailText.setPadding(20, 0, 20, 0);
    		vh.emailText.setGravity(Gravity.CENTER);
    		vh.emailText.setText(context.getString(R.string.lbl_caricaother));
    	}
    	try {
    		// If a stored value does not parse, Color.parseColor throws. The catch then sets all
    		// four colours from the resource defaults, overwriting any that were already applied.
    		vh.clientDescr.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor)+prefs.getString("pref_c02",convertView.getResources().getString(R.string.lbl_c02))));
	    	vh.emailText.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor)+prefs.getString("pref_c02",convertView.getResources().getString(R.string.lbl_c02))));
	    	vh.clientDescr.setTextColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor)+prefs.getString("pref_fc02",convertView.getResources().getString(R.string.lbl_fc02))));
	    	vh.emailText.setTextColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor)+prefs.getString("pref_fc02",convertView.getResources().getString(R.string.lbl_fc02))));
    	} catch(Exception e) {
    		vh.clientDescr.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor)+convertView.getResources().getString(R.string.lbl_c02)));
	    	vh.emailText.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor)+convertView.getResources().getString(R.string.lbl_c02)));
	    	vh.clientDescr.setTextColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor)+convertView.getResources().getString(R.string.lbl_fc02)));
	    	vh.emailText.setTextColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor)+convertView.getResources().getString(R.string.lbl_fc02)));
    	}
    	if(entry.getStatus().equals("0")) {
    		/**
    		 * #TESTO COLORE!
    		 */
    		vh.arrowView.setVisibility(View.VISIBLE);
    		try{
   	    		// Tints the list_item_arrow drawable with the row's text colour, falling back to
   	    		// the default text colour if the stored one does not parse.
   	    		convertView.getResources().getDrawable(R.drawable.list_item_arrow).setColorFilter(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor)+prefs.getString("pref_fc02",convertView.getResources().getString(R.string.lbl_fc02))), PorterDuff.Mode.SRC_ATOP);
   	    	} catch(Exception ex) {
   	    		convertView.getResources().getDrawable(R.drawable.list_item_arrow).setColorFilter(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor)+convertView.getResources().getString(R.string.lbl_fc02)), PorterDuff.Mode.SRC_ATOP);
   	    	}
    		try {
    			// setBackground exists only from API 16. Older versions, and any failure, use
    			// setBackgroundDrawable.
    			if (Build.VERSION.SDK_INT >= 16) {
    				vh.arrowView.setBackground(context.getResources().getDrawable(R.drawable.list_item_arrow));
    			} else {
    				vh.arrowView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_item_arrow));
    			}
    		} catch(Exception e) {
    			vh.arrowView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_item_arrow));
    		}
    	} else {
    		// INVISIBLE rather than GONE keeps the arrow's space, so text lines up across rows
    		// with and without it.
    		vh.arrowView.setVisibility(View.INVISIBLE);
    	}
    	try {
    		// The row's own background uses the same pref_c02 colour as the two text views, with
    		// the same fallback.
    		convertView.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor)+prefs.getString("pref_c02",convertView.getResources().getString(R.string.lbl_c02))));//COLORE DI SFONDO DEL ROW
    	} catch(Exception e) {
    		convertView.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor)+convertView.getResources().getString(R.string.lbl_c02)));//COLORE DI SFONDO DEL ROW
    	}
        return convertView;
  }
   
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
	  return buildView(position, convertView, parent);
    // getView()
  }
}

/*
 * Builds each note list row from one of two layouts, chosen by the item's type. Type "N" gives a
 * load-other row with a fixed label, and type "S" gives an item row that shows the description. A
 * NoteRowHolder stored as the view tag records which layout a recycled view holds, so getView can
 * reuse the view when the type matches and inflate the other layout when it does not. Colours are
 * read from the default SharedPreferences on every call, and the arrow and row background are
 * restyled each time.
 */
package it.nbf.fuddruckerscliente;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class NoteListAdapter extends ArrayAdapter<NoteListItem> {
    /**
     * Used for preferences and drawables, while the inflater is looked up through ArrayAdapter's
     * own getContext().
     */
    Context context; 
 
    public NoteListAdapter(Context context, int resourceId,
                    List<NoteListItem> items) {
            super(context, resourceId, items);
            this.context = context;
    }
    
    @SuppressLint("InflateParams")
	public View createRowView(int position, View convertView, ViewGroup parent) {
    	
    	// The item's getType() must not be null, because it is compared with equals on every path
    	// below.
    	NoteListItem rowItem = getItem(position);
  	  	// Preferences are read again for each row, so a changed colour shows on the next redraw
  	  	// without rebuilding the adapter.
  	  	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        LayoutInflater mInflater = (LayoutInflater)getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new holder is made on each call. The reuse branches below replace it with the recycled
        // view's tag when they keep that view.
        NoteRowHolder holder = new NoteRowHolder(this);
        
        if (convertView == null) {
            // No recycled view, so the layout that matches the item type is inflated.
            if ( rowItem.getType().equals("N")) {
        	    //load other
            	convertView = mInflater.inflate(R.layout.loadotherrow_layout, null);
        		
		        TextView lblCaricaAltri = (TextView)convertView.findViewById(R.id.lblCaricaAltri);
		        
		        lblCaricaAltri.setText(convertView.getResources().getText(R.string.lbl_aggiornalista).toString());
		
		        holder.arrowView = (ImageView) convertView.findViewById(R.id.notelistrow_listItemArrow);
		        // The tag "N" tells the reuse path that this view holds the load-other layout and
		        // has no description view.
		        holder.rowType = "N";
		
			    try {
					// Each colour string is the lbl_prefcolor resource with the preference value
					// appended, falling back to the lbl_c02 or lbl_fc02 default when the
					// preference is unset. If Color.parseColor throws IllegalArgumentException on
					// a malformed stored value, the catch retries with the resource default alone.
					lblCaricaAltri.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + settings.getString("pref_c02",convertView.getResources().getString(R.string.lbl_c02))));
					lblCaricaAltri.setTextColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + settings.getString("pref_fc02",convertView.getResources().getString(R.string.lbl_fc02))));
			    }
			    catch (Exception exc) {
			        lblCaricaAltri.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + convertView.getResources().getString(R.string.lbl_c02)));
			        lblCaricaAltri.setTextColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + convertView.getResources().getString(R.string.lbl_fc02)));
			    } 
            }
            else {
            	//load list item
        	    convertView = mInflater.inflate(R.layout.notelistrow_layout, null);
       
        	    holder = new NoteRowHolder(this);
    	        // Only item rows set the description, which is the view the text is written into
    	        // at the end of the method.
    	        holder.description = (TextView) convertView.findViewById(R.id.notelistrow_txtDescr);
    	         
    	        holder.arrowView = (ImageView) convertView.findViewById(R.id.notelistrow_listItemArrow);
    	        
    			try { 
      		        holder.description.setTextColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + settings.getString("pref_fc02",convertView.getResources().getString(R.string.lbl_fc02))));
    		        holder.description.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + settings.getString("pref_c02",convertView.getResources().getString(R.string.lbl_c02))));
    		    }
    		    catch (Exception exc) { 
      		        holder.description.setTextColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + convertView.getResources().getString(R.string.lbl_fc02)));
    		        holder.description.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + convertView.getResources().getString(R.string.lbl_c02)));
    		    }
        	    
                // The tag "S" marks the item layout, so a later item row can reuse this view as it
                // is.
                holder.rowType = "S";
                convertView.setTag(holder);
            }
            
            try { 
   		        // SRC_ATOP paints the chosen colour only where the arrow drawable has pixels, so
   		        // its shape stays and only its colour changes.
   		        convertView.getResources().getDrawable(R.drawable.list_item_arrow).setColorFilter(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + settings.getString("pref_fc02",convertView.getResources().getString(R.string.lbl_fc02))), PorterDuff.Mode.SRC_ATOP);
   		    }
		    catch (Exception exc) {
   		    	convertView.getResources().getDrawable(R.drawable.list_item_arrow).setColorFilter(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + convertView.getResources().getString(R.string.lbl_fc02)), PorterDuff.Mode.SRC_ATOP);
		    }
		        
		    try {
		    	// setBackground exists only from API 16, so older devices use
		    	// setBackgroundDrawable. Any exception also falls back to the older call.
		    	if (Build.VERSION.SDK_INT >= 16) {
		    		holder.arrowView.setBackground(context.getResources().getDrawable(R.drawable.list_item_arrow));
		    	} else {
		    		holder.arrowView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_item_arrow));
		    	}
		    } catch (Exception exc) {
		    	holder.arrowView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_item_arrow));
		    }
	        
            // Every view built in this method leaves with a holder tag, which is why the recycled
            // branch can read rowType from it.
            convertView.setTag(holder);
        } else {
        	//not null
        	
        	if (((NoteRowHolder) convertView.getTag()).rowType.equals("S")) {
        		if ( rowItem.getType().equals("N")) {
           			
            	    //load other
            		convertView = mInflater.inflate(R.layout.loadotherrow_layout, null);
            		convertView.setTag(holder);
            		
    		        TextView lblCaricaAltri = (TextView)convertView.findViewById(R.id.lblCaricaAltri);
    		        
    		        lblCaricaAltri.setText(convertView.getResources().getText(R.string.lbl_aggiornalista).toString());
    		
    		        holder.arrowView = (ImageView) convertView.findViewById(R.id.notelistrow_listItemArrow);
    		        holder.rowType = "N";
    		        convertView.setTag(holder);
    	        
    			    try {
    					lblCaricaAltri.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + settings.getString("pref_c02",convertView.getResources().getString(R.string.lbl_c02))));
    					lblCaricaAltri.setTextColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + settings.getString("pref_fc02",convertView.getResources().getString(R.string.lbl_fc02))));
    			    }
    			    catch (Exception exc) {
    			        lblCaricaAltri.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + convertView.getResources().getString(R.string.lbl_c02)));
    			        lblCaricaAltri.setTextColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + convertView.getResources().getString(R.string.lbl_fc02)));
    			    } 
                }
        		else {
        			//altrimenti prendo lo stile precedente
        			holder = (NoteRowHolder) convertView.getTag();
        		}
            }
      	    else {
            	if ( rowItem.getType().equals("N")) {
					// A load-other view is reused for a load-other item, and its label was already
					// set when it was inflated.
					holder = (NoteRowHolder) convertView.getTag();
            	}
            	else {
					//load list item
	        	    convertView = mInflater.inflate(R.layout.notelistrow_layout, null);
	       
	    	        // This fills the holder made at the top of the call, not the recycled view's
	    	        // tag, so the old N view's holder is left as it was.
	    	        holder.description = (TextView) convertView.findViewById(R.id.notelistrow_txtDescr);
	    	        
	    	        holder.arrowView = (ImageView) convertView.findViewById(R.id.notelistrow_listItemArrow);
	    	        
	    			try { 
	      		        holder.description.setTextColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + settings.getString("pref_fc02",convertView.getResources().getString(R.string.lbl_fc02))));
	    		        holder.description.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + settings.getString("pref_c02",convertView.getResources().getString(R.string.lbl_c02))));
	    		    }
	    		    catch (Exception exc) { 
	      		        holder.description.setTextColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + convertView.getResources().getString(R.string.lbl_fc02)));
	    		        holder.description.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + convertView.getResources().getString(R.string.lbl_c02)));
	    		    }
	    	    
	                holder.rowType = "S";
	                convertView.setTag(holder);
            	}
      	    }
        }
          
  	    // Runs on every path, fresh or recycled, so the row background follows the current
  	    // pref_c02 value.
  	    try {
  	        convertView.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + settings.getString("pref_c02",convertView.getResources().getString(R.string.lbl_c02))));
  	    }
  	    catch (Exception exc) {
  	    	convertView.setBackgroundColor(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + convertView.getResources().getString(R.string.lbl_c02)));
  	    }
	        
        try { 
  		        // The tint and arrow background are applied again here so that reused rows also
  		        // pick up changed colours.
  		        convertView.getResources().getDrawable(R.drawable.list_item_arrow).setColorFilter(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + settings.getString("pref_fc02",convertView.getResources().getString(R.string.lbl_fc02))), PorterDuff.Mode.SRC_ATOP);
  		    }
		    catch (Exception exc) {
  		    	convertView.getResources().getDrawable(R.drawable.list_item_arrow).setColorFilter(Color.parseColor(convertView.getResources().getString(R.string.lbl_prefcolor) + convertView.getResources().getString(R.string.lbl_fc02)), PorterDuff.Mode.SRC_ATOP);
		    }
		        
		    try {
		    	if (Build.VERSION.SDK_INT >= 16) {
		    		holder.arrowView.setBackground(context.getResources().getDrawable(R.drawable.list_item_arrow));
		    	} else {
		    		holder.arrowView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_item_arrow));
		    	}
		    } catch (Exception exc) {
		    	holder.arrowView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_item_arrow));
		    }
		    		    
		    // Only item rows get text. A load-other row keeps the label set when it was inflated,
		    // and its holder has no description view.
		    if ( rowItem.getType().equals("S")) {
                holder.description.setText(rowItem.getDescription());
		    }
            
		    return convertView;

    }
    
    /**
     * ListView calls this for each visible position, and all the work is done in createRowView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      
        return createRowView(position, convertView, parent);
        
    }

}

/*
 * Holds one row's description and arrow views and its row type, "S" or "N", kept as the row view's
 * tag.
 */
package it.nbf.fuddruckerscliente;

import android.widget.ImageView;
import android.widget.TextView;

class NoteRowHolder {
    final NoteListAdapter adapter;
    
    NoteRowHolder(NoteListAdapter adapter) {
        this.adapter = adapter;
    }
    
    public TextView description;
    public ImageView arrowView;
    public String rowType;
}

/*
 * Caches a row's three text views and its arrow icon, so PdvRowAdapter can reuse a recycled row
 * without looking the views up again.
 */
package it.nbf.fuddruckerscliente;

import android.widget.ImageView;
import android.widget.TextView;

class PdvRowHolder {
	public TextView titleView=null;
	public TextView subtitleView=null;
	public TextView detailView=null;
	public ImageView iconView=null;	
	final PdvRowAdapter owner;
	
	PdvRowHolder(PdvRowAdapter owner) {
		this.owner=owner;
	}
}

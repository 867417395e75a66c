/*
 * Holds a row's three child views, so ReferenzaAdapter looks them up only once per inflated row.
 */
package it.nbf.fuddruckerscliente;

import android.widget.ImageView;
import android.widget.TextView;

class ReferenzaViewHolder{
	final ReferenzaAdapter adapter;
	public TextView clientDescr;
	public TextView emailText;
	public ImageView arrowView;
	ReferenzaViewHolder(ReferenzaAdapter adapter) { this.adapter = adapter; }
}

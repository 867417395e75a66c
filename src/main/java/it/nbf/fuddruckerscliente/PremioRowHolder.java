/*
 * Caches a prize row's description, points and arrow views, plus the adapter that created it, as a
 * view tag.
 */
package it.nbf.fuddruckerscliente;

import android.widget.ImageView;
import android.widget.TextView;

// inserito in una classe a parte
class PremioRowHolder {
	public TextView description;
	public TextView points;
	public ImageView arrow;

	final PremioListAdapter adapter;

	PremioRowHolder(PremioListAdapter adapter) {
		this.adapter = adapter;
	}
}

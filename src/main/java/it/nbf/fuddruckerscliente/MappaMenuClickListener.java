/*
 * On click, opens MappaActivity's slide menu with a colour and a background colour. Both strings
 * are rebuilt from the preferences on every click and nothing is cached, so a preference saved
 * later is used the next time the menu opens. The lbl_prefcolor prefix goes in front of each
 * stored or default value.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

class MappaMenuClickListener implements View.OnClickListener {

	final MappaActivity mappaActivity;

	MappaMenuClickListener(MappaActivity mappaActivity) {
		this.mappaActivity = mappaActivity;
	}

	@Override
	public void onClick(View v) {
        // Both colors are the shared prefix plus a stored preference, or the string resource
        // default when the preference is unset.
        mappaActivity.slideMenu.open(
			// Color
        	mappaActivity.getString(R.string.lbl_prefcolor) +
        	mappaActivity.preferences.getString("pref_cc03", mappaActivity.getResources().getString(R.string.lbl_cc03)),
        	
        	// Background
        	mappaActivity.getString(R.string.lbl_prefcolor) +
        	mappaActivity.preferences.getString("pref_cbc03", mappaActivity.getResources().getString(R.string.lbl_cbc03))
            );
	}
	
}

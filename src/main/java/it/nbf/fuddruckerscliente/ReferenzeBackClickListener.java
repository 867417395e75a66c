/*
 * Back button handler for the references screen. It finishes a nested screen, or otherwise opens
 * the slide menu using colours from pref_cc03 and pref_cbc03, each prefixed with lbl_prefcolor.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

class ReferenzeBackClickListener implements View.OnClickListener{

	final ReferenzeActivity activity;
	
	ReferenzeBackClickListener(ReferenzeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// BCLIENTE is "S" only on screens opened from a client row. The null test comes first
		// because other launches may lack the extra.
		if(activity.getIntent().getStringExtra("BCLIENTE") != null && activity.getIntent().getStringExtra("BCLIENTE").equals("S")){
			activity.finish();
		} else {
			activity.slideMenu.open(activity.getString(R.string.lbl_prefcolor)+activity.preferences.getString("pref_cc03",activity.getResources().getString(R.string.lbl_cc03)),activity.getString(R.string.lbl_prefcolor)+activity.preferences.getString("pref_cbc03",activity.getResources().getString(R.string.lbl_cbc03)));
		}
		
	}

}

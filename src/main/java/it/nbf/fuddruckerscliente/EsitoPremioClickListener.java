/*
 * Opens the prize screen from the result screen with the activity's title and its PARAM02 and
 * PARAM03 extras. Each extra is replaced by an empty string if reading it throws. The result
 * activity is then finished, so it leaves the back stack.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.view.View;

class EsitoPremioClickListener implements View.OnClickListener {
	final EsitoActivity activity;
	EsitoPremioClickListener(EsitoActivity activity)	{
		this.activity = activity;
	}
	
	public void onClick(View v) {
		Intent pres = new Intent(this.activity, PremioActivity.class);
		pres.putExtra("TITOLO", activity.title);
		try
		{
			pres.putExtra("PARAM02", this.activity.getIntent().getStringExtra("PARAM02"));
		}
		catch (Exception e) { pres.putExtra("PARAM02", ""); }
		try
		{
			pres.putExtra("PARAM03", this.activity.getIntent().getStringExtra("PARAM03"));
		}
		catch (Exception e) { pres.putExtra("PARAM03", ""); }
		this.activity.startActivity(pres);
		this.activity.finish();
	}
}

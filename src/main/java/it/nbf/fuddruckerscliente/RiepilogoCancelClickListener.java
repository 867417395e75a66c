/*
 * Leaves the summary screen for PremioActivity, carrying only the title and the PARAM02/PARAM03
 * extras; the prize and note extras are not passed on.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.view.View;

/**
 * Annulla on the summary: drops the request and goes back to the prize list with its title and
 * tabs.
 */
class RiepilogoCancelClickListener implements View.OnClickListener {
	final RiepilogoActivity activity;

	RiepilogoCancelClickListener(RiepilogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, PremioActivity.class);
		// The title comes from the activity field. PARAM02 and PARAM03 come unchanged from the
		// summary's intent, or null if it had none.
		intent.putExtra("TITOLO", activity.title);
		intent.putExtra("PARAM02", activity.getIntent().getStringExtra("PARAM02"));
		intent.putExtra("PARAM03", activity.getIntent().getStringExtra("PARAM03"));
		activity.startActivity(intent);
		// Finishing removes the summary, so back from the list does not return here.
		activity.finish();
	}
}

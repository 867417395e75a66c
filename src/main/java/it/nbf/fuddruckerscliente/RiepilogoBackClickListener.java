/*
 * Sends the summary screen back to the note screen that opened it, carrying forward the extras
 * that screen needs to rebuild itself.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.view.View;

/**
 * Indietro on the summary: goes back to the note screen it came from (PREVACTIVITY "NOTELIST"
 * for the list of notes, otherwise the typed note) with the same prize extras.
 */
class RiepilogoBackClickListener implements View.OnClickListener {
	final RiepilogoActivity activity;

	RiepilogoBackClickListener(RiepilogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// With the constant compared first, a missing PREVACTIVITY extra (null) simply leads to
		// NoteActivity.
		if ("NOTELIST".equals(activity.getIntent().getStringExtra("PREVACTIVITY")))
			intent = new Intent(activity, NoteListActivity.class);
		else
			intent = new Intent(activity, NoteActivity.class);
		intent.putExtra("IDPREMIO", activity.getIntent().getStringExtra("IDPREMIO"));
		intent.putExtra("DESCR", activity.getIntent().getStringExtra("DESCR"));
		intent.putExtra("PUNTI", activity.getIntent().getStringExtra("PUNTI"));
		intent.putExtra("NOTE", activity.getIntent().getStringExtra("NOTE"));
		// TITOLO is taken from the activity's title field, while the other extras are copied from
		// the summary's own intent; missing ones pass on as null.
		intent.putExtra("TITOLO", activity.title);
		intent.putExtra("PARAM02", activity.getIntent().getStringExtra("PARAM02"));
		intent.putExtra("PARAM03", activity.getIntent().getStringExtra("PARAM03"));
		activity.startActivity(intent);
		// Finishing the summary means back on the note screen does not reopen it.
		activity.finish();
	}
}

package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import it.nbf.app.Prize;

/**
 * Handles taps on the prize list. A flag of "N" loads more prizes; a selectable "S" prize opens
 * the notes screen.
 */
class PremioItemClickListener implements AdapterView.OnItemClickListener {
	private final PremioActivity activity;

	PremioItemClickListener(PremioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent myIntent2;

		activity.selectedPrize = (Prize) parent.getItemAtPosition(position);

		if (activity.selectedPrize.getItemFlag().equals("N")) { // riga per caricare altri premi
			// The list position is used directly as an index into the prize data items, so both
			// must stay in the same order.
			activity.prizeData.getItems().remove(position);

			// A selectedTab outside 0 to 4 loads nothing, but the offset below still advances.
			switch (activity.selectedTab) {
				case 0:
					activity.loadPrizes(activity.tabCategory0);
					break;
				case 1:
					activity.loadPrizes(activity.tabCategory1);
					break;
				case 2:
					activity.loadPrizes(activity.tabCategory2);
					break;
				case 3:
					activity.loadPrizes(activity.tabCategory3);
					break;
				case 4:
					activity.loadPrizes(activity.tabCategory4);
					break;
			}

			// The offset is advanced after loadPrizes is called. In mode 2 it grows by one less
			// than the page size: with a page size of 10 it grows by 9, otherwise by 10.
			if (activity.prizeData.getMode() == 2) {
				activity.offset = activity.offset + (activity.prizeData.getPageSize() - 1);
			}
			else {
				activity.offset = activity.offset + activity.prizeData.getPageSize();
			}
		}
		else if (activity.selectedPrize.getItemFlag().equals("S") && !activity.selectedPrize.getNotes().equals("") && activity.selectedPrize.getSelectable().equals("S")) { // premio da accreditare con NOTE
			// passo i parametri all'activity delle note
			myIntent2 = new Intent(activity, NoteListActivity.class);
			myIntent2.putExtra("IDPREMIO", activity.selectedPrize.getId());
			myIntent2.putExtra("DESCR", activity.selectedPrize.getDescription());
			myIntent2.putExtra("PUNTI", activity.selectedPrize.getPoints());
			myIntent2.putExtra("NOTE", activity.selectedPrize.getNotes());
			// TITOLO, PARAM02 and PARAM03 are passed on unchanged from this activity's own intent.
			myIntent2.putExtra("TITOLO", activity.getIntent().getStringExtra("TITOLO"));
			myIntent2.putExtra("PARAM02", activity.getIntent().getStringExtra("PARAM02"));
			myIntent2.putExtra("PARAM03", activity.getIntent().getStringExtra("PARAM03"));

			// richiamo il frame delle note raccolto da lista
			activity.startActivity(myIntent2);
			// Finishing removes the prize list from the back stack.
			activity.finish();
		}
		else if (activity.selectedPrize.getItemFlag().equals("S") && activity.selectedPrize.getNotes().equals("") && activity.selectedPrize.getSelectable().equals("S")) { // premio da accreditare con NOTE nulla
			// passo i parametri all'activity delle note
			myIntent2 = new Intent( activity, NoteActivity.class );
			myIntent2.putExtra("IDPREMIO", activity.selectedPrize.getId());
			myIntent2.putExtra("DESCR", activity.selectedPrize.getDescription());
			myIntent2.putExtra("PUNTI", activity.selectedPrize.getPoints());
			myIntent2.putExtra("TITOLO", activity.getIntent().getStringExtra("TITOLO"));
			myIntent2.putExtra("PARAM02", activity.getIntent().getStringExtra("PARAM02"));
			myIntent2.putExtra("PARAM03", activity.getIntent().getStringExtra("PARAM03"));

			// richiamo il frame delle note
			activity.startActivity( myIntent2 );
			activity.finish(); 
		}
	}
}

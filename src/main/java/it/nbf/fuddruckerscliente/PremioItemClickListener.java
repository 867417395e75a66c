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
		Intent intent;

		activity.selectedItem = (Prize) parent.getItemAtPosition(position);

		if (activity.selectedItem.getItemFlag().equals("N")) { // riga per caricare altri premi
			// The list position is used directly as an index into the parser's prizes, so both
			// must stay in the same order.
			activity.parser.getPrizes().remove(position);

			// A selectedTab outside 0 to 4 loads nothing, but the offset below still advances.
			switch (activity.selectedTab) {
				case 0:
					activity.loadPrizes(activity.filterCode1);
					break;
				case 1:
					activity.loadPrizes(activity.filterCode2);
					break;
				case 2:
					activity.loadPrizes(activity.filterCode3);
					break;
				case 3:
					activity.loadPrizes(activity.filterCode4);
					break;
				case 4:
					activity.loadPrizes(activity.filterCode5);
					break;
			}

			// The offset is advanced after loadPrizes is called. When the next block is 2 it grows by one less
			// than the page size: with a page size of 10 it grows by 9, otherwise by 10.
			if (activity.parser.getNextBlock() == 2) {
				activity.lastPosition = activity.lastPosition + (activity.parser.getRecordsPerBlock() - 1);
			}
			else {
				activity.lastPosition = activity.lastPosition + activity.parser.getRecordsPerBlock();
			}
		}
		else if (activity.selectedItem.getItemFlag().equals("S") && !activity.selectedItem.getNotes().equals("") && activity.selectedItem.getSelectable().equals("S")) { // premio da accreditare con NOTE
			// passo i parametri all'activity delle note
			intent = new Intent(activity, NoteListActivity.class);
			intent.putExtra("IDPREMIO", activity.selectedItem.getId());
			intent.putExtra("DESCR", activity.selectedItem.getDescription());
			intent.putExtra("PUNTI", activity.selectedItem.getPoints());
			intent.putExtra("NOTE", activity.selectedItem.getNotes());
			// TITOLO, PARAM02 and PARAM03 are passed on unchanged from this activity's own intent.
			intent.putExtra("TITOLO", activity.getIntent().getStringExtra("TITOLO"));
			intent.putExtra("PARAM02", activity.getIntent().getStringExtra("PARAM02"));
			intent.putExtra("PARAM03", activity.getIntent().getStringExtra("PARAM03"));

			// richiamo il frame delle note raccolto da lista
			activity.startActivity(intent);
			// Finishing removes the prize list from the back stack.
			activity.finish();
		}
		else if (activity.selectedItem.getItemFlag().equals("S") && activity.selectedItem.getNotes().equals("") && activity.selectedItem.getSelectable().equals("S")) { // premio da accreditare con NOTE nulla
			// passo i parametri all'activity delle note
			intent = new Intent( activity, NoteActivity.class );
			intent.putExtra("IDPREMIO", activity.selectedItem.getId());
			intent.putExtra("DESCR", activity.selectedItem.getDescription());
			intent.putExtra("PUNTI", activity.selectedItem.getPoints());
			intent.putExtra("TITOLO", activity.getIntent().getStringExtra("TITOLO"));
			intent.putExtra("PARAM02", activity.getIntent().getStringExtra("PARAM02"));
			intent.putExtra("PARAM03", activity.getIntent().getStringExtra("PARAM03"));

			// richiamo il frame delle note
			activity.startActivity( intent );
			activity.finish(); 
		}
	}
}

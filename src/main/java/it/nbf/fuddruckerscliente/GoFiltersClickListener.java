/*
 * Shows the filter names in a list dialog. On a pick, it empties the home news list, resets
 * paging, aligns the current section with a matching filter button and loads the chosen section.
 */
package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Listener definito nella HomeActivity per il pulsante "vai" dei filtri: mostra
 * l'elenco dei filtri (PARAM03) e carica le news della sezione scelta, il cui
 * codice sta nella stessa posizione di PARAM04.
 */
class GoFiltersClickListener implements View.OnClickListener {
	final HomeActivity activity;

	GoFiltersClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setItems(activity.filterNames, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// filterNames and filterValues are parallel arrays: the tapped row index picks the
				// code at the same position, so row 2 loads filterValues[2].
				String code = activity.filterValues[which];
				activity.newsItems.clear();
				activity.newsList.setAdapter(null);
				// The block counter is reset as the filter buttons do; if this throws, the
				// exception is dropped and the load still runs.
				try {
					activity.newsResponse.setNextBlock(Integer.valueOf(1));
				} catch (Exception e) {
				}
				// When a filter button holds the same code, it becomes the current section, so
				// "load more" keeps to it.
				String[] codes = { activity.filterCode1, activity.filterCode2,
						activity.filterCode3, activity.filterCode4, activity.filterCode5 };
				// There is no break, so with duplicate codes the last matching button wins; with
				// no match, sectionIndex keeps its earlier value.
				for (int i = 0; i < codes.length; i++) {
					if (code.equals(codes[i])) {
						activity.sectionIndex = i;
					}
				}
				activity.loadNewsSection(code);
				// The dialog is dismissed only after the load has been started.
				dialog.dismiss();
			}
		});
		builder.show();
	}
}

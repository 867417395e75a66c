/*
 * Selects filter tab 0 in PremioActivity: clears the items and detaches the list adapter, resets
 * the parser to block 1, restyles the five filter buttons through applyButtonTheme and loads
 * prizes for filterCode1.
 */
package it.nbf.fuddruckerscliente;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

class PremioTab0ClickListener implements View.OnClickListener {
	private final PremioActivity activity;

	PremioTab0ClickListener(PremioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.emptyText.setVisibility(View.GONE);
		activity.hideKeyboard();
		activity.items.clear();
		activity.listView.setAdapter(null);

		activity.selectedTab = 0;
		try {
			// Any exception from setNextBlock is swallowed, so loading still proceeds.
			activity.parser.setNextBlock(1);
		}
		catch (Exception e) { }

		activity.applyButtonTheme(activity.selectedTab, (GradientDrawable) activity.filterButton1.getBackground(), activity.filterButton1, activity.filterButton2, activity.filterButton3, activity.filterButton4, activity.filterButton5);
		activity.loadPrizes(activity.filterCode1);
	}
}

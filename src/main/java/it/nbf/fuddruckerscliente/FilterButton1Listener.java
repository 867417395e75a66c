/*
 * Switches the home news list to the section of filter button 1. The list and its adapter are
 * emptied, the section index and next-block counter are reset, the buttons are rethemed, and
 * HomeActivity loads the section's news.
 */
package it.nbf.fuddruckerscliente;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Listener definito nella HomeActivity per il pulsante filtro 1: svuota la
 * lista e carica dal primo blocco le news della sezione filterCode1.
 */
class FilterButton1Listener implements View.OnClickListener {
	final HomeActivity activity;

	FilterButton1Listener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Items and adapter are cleared before the load, so rows from the previous section are not
		// shown with the new ones.
		activity.newsItems.clear();
		activity.newsList.setAdapter(null);
		// Section index 0: "load more" rows then ask for the next block of this section.
		activity.sectionIndex = 0;
		try {
			// Before the first reply there is no parser, and paging starts at block 1 anyway.
			activity.newsResponse.setNextBlock(Integer.valueOf(1));
		} catch (Exception e) {
		}
		// Theming runs after sectionIndex is set, so it sees the new index.
		activity.applyButtonTheme(activity.sectionIndex,
				(GradientDrawable) activity.filterButton1.getBackground(),
				activity.filterButton1, activity.filterButton2,
				activity.filterButton3, activity.filterButton4,
				activity.filterButton5);
		// The load comes last, once the paging counter is back at block 1.
		activity.loadNewsSection(activity.filterCode1);
	}
}

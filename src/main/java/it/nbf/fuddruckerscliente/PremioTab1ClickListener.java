package it.nbf.fuddruckerscliente;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Switches the prize list to tab 1 and reloads that tab's category from the first page.
 */
class PremioTab1ClickListener implements View.OnClickListener {
	private final PremioActivity activity;

	PremioTab1ClickListener(PremioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Old rows and the adapter are dropped before loading, so stale items never mix with the
		// new tab.
		activity.messagePanel.setVisibility(View.GONE);
		activity.prepareReload();
		activity.prizes.clear();
		activity.prizeListView.setAdapter(null);

		activity.selectedTab = 1;
		// Any failure while resetting the page is ignored, so the tab still switches.
		try {
			activity.prizeData.setPage(1);
		}
		catch (Exception e) { }

		activity.highlightTab(activity.selectedTab, (GradientDrawable) activity.tabButton0.getBackground(), activity.tabButton0, activity.tabButton1, activity.tabButton2, activity.tabButton3, activity.tabButton4);
		activity.loadPrizes(activity.tabCategory1);
	}
}

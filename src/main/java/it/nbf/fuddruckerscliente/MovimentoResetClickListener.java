package it.nbf.fuddruckerscliente;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

class MovimentoResetClickListener implements View.OnClickListener {

	final MovimentoActivity movimentoActivity;

	MovimentoResetClickListener(MovimentoActivity movimentoActivity) {
		this.movimentoActivity = movimentoActivity;
	}

	@Override
	public void onClick(View v) {
		movimentoActivity.resetLayout.setVisibility(View.GONE);
		movimentoActivity.resetSearch();
		// Delete all records in the list
		movimentoActivity.movements.clear();
		// Detaching the adapter blanks the list until the reload below.
		movimentoActivity.listView.setAdapter(null);
		// Reset always returns to the first tab, matching the filter loaded at the end.
		movimentoActivity.activeTab = 0;
		try {
			// Paging restarts at 1; if movementData is not loaded yet the error is ignored.
			movimentoActivity.movementData.setPage(new Integer(1));
		} catch (Exception e) {
			// Do nothing
		}
		// Change active tab color
		movimentoActivity.highlightTab(movimentoActivity.activeTab,
				(GradientDrawable) movimentoActivity.firstTab.getBackground(),
				movimentoActivity.firstTab, movimentoActivity.secondTab, movimentoActivity.thirdTab,
				movimentoActivity.fourthTab, movimentoActivity.fifthTab);
		movimentoActivity.loadMovements(movimentoActivity.firstTabFilter);
	}	
	
}

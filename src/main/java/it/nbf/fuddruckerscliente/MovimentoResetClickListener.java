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
		movimentoActivity.lblEmpty.setVisibility(View.GONE);
		movimentoActivity.indiceAt = 0;
		// Delete all records in the list
		movimentoActivity.movimentoList.clear();
		// Detaching the adapter blanks the list until the reload below.
		movimentoActivity.ListaMovimenti.setAdapter(null);
		// Reset always returns to the first tab, matching the filter loaded at the end.
		movimentoActivity.selectedFilter = 0;
		try {
			// Paging restarts at 1; if dataResult is not loaded yet the error is ignored.
			movimentoActivity.dataResult.setNextBlock(new Integer(1));
		} catch (Exception e) {
			// Do nothing
		}
		// Change active tab color
		movimentoActivity.applyButtonTheme(movimentoActivity.selectedFilter,
				(GradientDrawable) movimentoActivity.btnFiltro1.getBackground(),
				movimentoActivity.btnFiltro1, movimentoActivity.btnFiltro2, movimentoActivity.btnFiltro3,
				movimentoActivity.btnFiltro4, movimentoActivity.btnFiltro5);
		movimentoActivity.loadMovements(movimentoActivity.scFiltro1);
	}	
	
}

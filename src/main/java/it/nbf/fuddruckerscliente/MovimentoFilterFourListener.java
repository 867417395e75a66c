package it.nbf.fuddruckerscliente;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Click handler for the fourth movement filter tab, using filter value 4.
 */
class MovimentoFilterFourListener implements View.OnClickListener {
    final MovimentoActivity activity;

    MovimentoFilterFourListener(MovimentoActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides the empty-list label and clears rows and adapter before reloading with
     * scFiltro5.
     */
    public void onClick(View v) {
        this.activity.lblEmpty.setVisibility(View.GONE);
        this.activity.indiceAt = 0;
        this.activity.movimentoList.clear();
        this.activity.ListaMovimenti.setAdapter(null);
        this.activity.selectedFilter = 4;
        try {
            // Exceptions from setNextBlock are ignored, so the highlight and load still run.
            this.activity.dataResult.setNextBlock(Integer.valueOf(1));
        } catch (Exception e) {
        }
        this.activity.applyButtonTheme(this.activity.selectedFilter, (GradientDrawable) this.activity.btnFiltro1.getBackground(), this.activity.btnFiltro1, this.activity.btnFiltro2, this.activity.btnFiltro3, this.activity.btnFiltro4, this.activity.btnFiltro5);
        this.activity.loadMovements(this.activity.scFiltro5);
    }
}

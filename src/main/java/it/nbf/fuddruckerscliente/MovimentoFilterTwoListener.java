package it.nbf.fuddruckerscliente;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Click handler for the second movement filter tab, using filter value 2.
 */
class MovimentoFilterTwoListener implements View.OnClickListener {
    final MovimentoActivity activity;

    MovimentoFilterTwoListener(MovimentoActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides the info view (8 is GONE) and clears rows and adapter, so stale entries vanish before
     * the reload.
     */
    public void onClick(View v) {
        this.activity.infoView.setVisibility(8);
        this.activity.prepareReload();
        this.activity.movementList.clear();
        this.activity.movementListView.setAdapter(null);
        this.activity.selectedFilter = 2;
        try {
            // Exceptions from setPage are ignored, so the highlight and load still run.
            this.activity.pager.setPage(Integer.valueOf(1));
        } catch (Exception e) {
        }
        this.activity.highlightFilter(this.activity.selectedFilter, (GradientDrawable) this.activity.firstTab.getBackground(), this.activity.firstTab, this.activity.secondTab, this.activity.thirdTab, this.activity.fourthTab, this.activity.fifthTab);
        this.activity.loadMovements(this.activity.secondFilter);
    }
}

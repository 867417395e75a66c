package it.nbf.fuddruckerscliente;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

class PdvTab0ClickListener implements View.OnClickListener {
    final PdvActivity activity;

    PdvTab0ClickListener(PdvActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.messageView.setVisibility(View.GONE);
        activity.resetView();
        activity.pdvItems.clear();
        activity.pdvListView.setAdapter(null);
        // Set before highlightTab, which is passed selectedTab to pick the highlighted button.
        activity.selectedTab = 0;
        // Paging restarts at page 1. An exception here is ignored so the tab still loads.
        try {
            activity.listState.setPage(1);
        } catch (Exception exc) {
        }

        activity.highlightTab(activity.selectedTab, (GradientDrawable) activity.tab0Button.getBackground(), activity.tab0Button, activity.tab1Button, activity.tab2Button, activity.tab3Button, activity.tab4Button);
        activity.loadPdvList(activity.tab0Source);
    }
}

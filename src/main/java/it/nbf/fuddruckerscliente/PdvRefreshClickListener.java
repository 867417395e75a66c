package it.nbf.fuddruckerscliente;

import android.view.View;

class PdvRefreshClickListener implements View.OnClickListener {
    final PdvActivity activity;

    PdvRefreshClickListener(PdvActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {

        activity.messageView.setVisibility(View.GONE);
        activity.resetView();
        activity.pdvListView.setAdapter(null);
        activity.pdvItems.clear();
        // The list is emptied and paging restarts at page 1. An exception from setPage is ignored
        // so the reload still runs.
        try {
            activity.listState.setPage(1);
        } catch (Exception exc) {
        }

        // The current tab is reloaded. A selectedTab outside 0 to 4 leaves the list empty.
        switch (activity.selectedTab) {
            case 0:
                activity.loadPdvList(activity.tab0Source);
                break;
            case 1:
                activity.loadPdvList(activity.tab1Source);
                break;
            case 2:
                activity.loadPdvList(activity.tab2Source);
                break;
            case 3:
                activity.loadPdvList(activity.tab3Source);
                break;
            case 4:
                activity.loadPdvList(activity.tab4Source);
                break;
        }
    }
}

/*
 * Reloads the Pdv list for the current tab from the first block when refresh is clicked. The
 * adapter is detached and pdvList is cleared before loadPdvList runs, so no old rows stay on
 * screen while the new ones load.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

class PdvRefreshClickListener implements View.OnClickListener {
    final PdvActivity activity;

    PdvRefreshClickListener(PdvActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {

        activity.emptyView.setVisibility(View.GONE);
        activity.hideKeyboard();
        activity.listView.setAdapter(null);
        activity.pdvList.clear();
        // The list is emptied and paging restarts at page 1. An exception from setNextBlock is ignored
        // so the reload still runs.
        try {
            activity.response.setNextBlock(1);
        } catch (Exception exc) {
        }

        // Uses the same mapping as the tab buttons: tab n uses filterCode n+1, and any other value
        // loads nothing.
        switch (activity.selectedTab) {
            case 0:
                activity.loadPdvList(activity.filterCode1);
                break;
            case 1:
                activity.loadPdvList(activity.filterCode2);
                break;
            case 2:
                activity.loadPdvList(activity.filterCode3);
                break;
            case 3:
                activity.loadPdvList(activity.filterCode4);
                break;
            case 4:
                activity.loadPdvList(activity.filterCode5);
                break;
        }
    }
}

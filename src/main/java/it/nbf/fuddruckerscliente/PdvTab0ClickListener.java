/*
 * Switches the Pdv list to the first tab. It clears the current rows, resets paging to block 1,
 * highlights the matching button and loads the list with filterCode1, pairing index 0 with
 * filterButton1.
 */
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
        activity.emptyView.setVisibility(View.GONE);
        activity.hideKeyboard();
        activity.pdvList.clear();
        activity.listView.setAdapter(null);
        // Set before applyButtonTheme, which is passed selectedTab to pick the highlighted button.
        activity.selectedTab = 0;
        try {
            activity.response.setNextBlock(1);
        } catch (Exception exc) {
        }

        // filterButton1's background is passed for every tab and cast to GradientDrawable, a cast
        // that throws if the drawable is of another type.
        activity.applyButtonTheme(activity.selectedTab, (GradientDrawable) activity.filterButton1.getBackground(), activity.filterButton1, activity.filterButton2, activity.filterButton3, activity.filterButton4, activity.filterButton5);
        activity.loadPdvList(activity.filterCode1);
    }
}

package it.nbf.fuddruckerscliente;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

class NewsFilterThreeListener implements View.OnClickListener {
    final NewsActivity activity;

    NewsFilterThreeListener(NewsActivity activity) {
        this.activity = activity;
    }

    /**
     * Selects filter 2. Rows and adapter are cleared before paging restarts and thirdFilter
     * reloads.
     */
    public void onClick(View v) {
        this.activity.prepareReload();
        this.activity.newsList.clear();
        this.activity.newsListView.setAdapter(null);
        this.activity.selectedFilter = 2;
        try {
            // Exceptions from setPage are ignored, so the highlight and load still run.
            this.activity.pager.setPage(Integer.valueOf(1));
        } catch (Exception e) {
        }
        this.activity.highlightFilter(this.activity.selectedFilter, (GradientDrawable) this.activity.firstTab.getBackground(), this.activity.firstTab, this.activity.secondTab, this.activity.thirdTab, this.activity.fourthTab, this.activity.fifthTab);
        this.activity.loadNews(this.activity.thirdFilter);
    }
}

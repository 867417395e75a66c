package it.nbf.fuddruckerscliente;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

class NewsFilterThreeListener implements View.OnClickListener {
    final NewsActivity activity;

    NewsFilterThreeListener(NewsActivity activity) {
        this.activity = activity;
    }

    /**
     * Selects filter 2. Rows and adapter are cleared before paging restarts and filterCode3
     * reloads.
     */
    public void onClick(View v) {
        this.activity.listSelection = 0;
        this.activity.newsItems.clear();
        this.activity.newsList.setAdapter(null);
        this.activity.selectedFilter = 2;
        try {
            // Exceptions from setNextBlock are ignored, so the highlight and load still run.
            this.activity.newsResponse.setNextBlock(Integer.valueOf(1));
        } catch (Exception e) {
        }
        this.activity.applyButtonTheme(this.activity.selectedFilter, (GradientDrawable) this.activity.filterButton1.getBackground(), this.activity.filterButton1, this.activity.filterButton2, this.activity.filterButton3, this.activity.filterButton4, this.activity.filterButton5);
        this.activity.loadNews(this.activity.filterCode3);
    }
}

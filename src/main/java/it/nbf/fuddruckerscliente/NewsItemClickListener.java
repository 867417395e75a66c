/*
 * Handles taps on the news list. The tapped item is stored in the activity's selectedItem, and its
 * status and type decide the action. An "N" item is dropped and the current filter reloads. Other
 * items open a Facebook post, a Facebook event or a Twitter status. A failure to open a Facebook
 * page shows an error dialog, while a Twitter failure is ignored.
 */
package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import it.nbf.app.NewsItem;

class NewsItemClickListener implements AdapterView.OnItemClickListener {
    final NewsActivity activity;

    NewsItemClickListener(NewsActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The cast needs the adapter to hold NewsItem objects, or it throws ClassCastException.
        this.activity.selectedItem = (NewsItem) adapterView.getItemAtPosition(position);
        // Flag "N": the item is removed from the parser's items and news reloads for the current
        // filter. A filter index outside 0..4 loads nothing.
        if (this.activity.selectedItem.getStatus().equals("N")) {
            // The list position indexes the parser's news list directly, so both must hold the
            // items in the same order.
            this.activity.newsResponse.getNews().remove(position);
            switch (this.activity.selectedFilter) {
                case 0:
                    this.activity.loadNews(this.activity.filterCode1);
                    break;
                case 1:
                    this.activity.loadNews(this.activity.filterCode2);
                    break;
                case 2:
                    this.activity.loadNews(this.activity.filterCode3);
                    break;
                case 3:
                    this.activity.loadNews(this.activity.filterCode4);
                    break;
                case 4:
                    this.activity.loadNews(this.activity.filterCode5);
                    break;
            }
            // listSelection moves forward after the reload has started. With 20 records per block
            // and listSelection 0, it becomes 19 when nextBlock is 2 and 20 otherwise.
            if (this.activity.newsResponse.getNextBlock().intValue() == 2) {
                this.activity.listSelection = Integer.valueOf(this.activity.listSelection.intValue() + (this.activity.newsResponse.getRecordsPerBlock().intValue() - 1));
            } else {
                this.activity.listSelection = Integer.valueOf(this.activity.listSelection.intValue() + this.activity.newsResponse.getRecordsPerBlock().intValue());
            }
        } else if (this.activity.selectedItem.getType().equals("02") || this.activity.selectedItem.getType().equals("03") || this.activity.selectedItem.getType().equals("04")) {
            try {
                // Limit -1 keeps trailing empty parts. An id without "_" makes idParts[1] throw,
                // and the catch shows the error dialog. Id "123_456" becomes /123/posts/456.
                String[] idParts = this.activity.selectedItem.getObjectId().split("_", -1);
                String postUrl = "https://www.facebook.com/" + idParts[0] + "/posts/" + idParts[1];
                Intent postIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(postUrl));
                // The opened page is cleared from the task when the task is reset.
                postIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                this.activity.startActivity(postIntent);
            } catch (Exception e) {
                AlertDialog postErrorDialog = new AlertDialog.Builder(this.activity).create();
                postErrorDialog.setMessage(this.activity.getString(R.string.lbl_erroreope));
                postErrorDialog.setButton(this.activity.getString(R.string.btn_ok), new NewsPostErrorCancelListener(this));
                postErrorDialog.show();
            }
        } else if (this.activity.selectedItem.getType().equals("05")) {
            try {
                String eventUrl = "https://www.facebook.com/events/" + this.activity.selectedItem.getObjectId();
                Intent eventIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(eventUrl));
                eventIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                this.activity.startActivity(eventIntent);
            } catch (Exception e) {
                AlertDialog eventErrorDialog = new AlertDialog.Builder(this.activity).create();
                eventErrorDialog.setMessage(this.activity.getString(R.string.lbl_erroreope));
                eventErrorDialog.setButton(this.activity.getString(R.string.btn_ok), new NewsEventErrorCancelListener(this));
                eventErrorDialog.show();
            }
        } else if (this.activity.selectedItem.getType().equals("06") || this.activity.selectedItem.getType().equals("07")) {
            try {
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://status?status_id=" + this.activity.selectedItem.getObjectId())));
            } catch (Exception e2) {
            }
        }
    }
}

package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import it.nbf.app.NewsItem;

/**
 * Opens a news item according to its record flag and source type. Source types not listed do
 * nothing.
 */
class NewsItemClickListener implements AdapterView.OnItemClickListener {
    final NewsActivity activity;

    NewsItemClickListener(NewsActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        this.activity.selectedItem = (NewsItem) adapterView.getItemAtPosition(position);
        // Flag "N": the item is removed from the parser's items and news reloads for the current
        // filter. A filter index outside 0..4 loads nothing.
        if (this.activity.selectedItem.getStatus().equals("N")) {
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
            // The offset advances by the page count, one less when status is 2. For example,
            // offset 20 and count 10 gives 29 with status 2, otherwise 30.
            if (this.activity.newsResponse.getNextBlock().intValue() == 2) {
                this.activity.listSelection = Integer.valueOf(this.activity.listSelection.intValue() + (this.activity.newsResponse.getRecordsPerBlock().intValue() - 1));
            } else {
                this.activity.listSelection = Integer.valueOf(this.activity.listSelection.intValue() + this.activity.newsResponse.getRecordsPerBlock().intValue());
            }
        } else if (this.activity.selectedItem.getType().equals("02") || this.activity.selectedItem.getType().equals("03") || this.activity.selectedItem.getType().equals("04")) {
            try {
                // Limit -1 keeps trailing empty parts. An id without "_" makes npsplit[1] throw,
                // and the catch shows the error dialog. Id "123_456" becomes /123/posts/456.
                String[] npsplit = this.activity.selectedItem.getObjectId().split("_", -1);
                String npurl = "https://www.facebook.com/" + npsplit[0] + "/posts/" + npsplit[1];
                Intent npi = new Intent("android.intent.action.VIEW", Uri.parse(npurl));
                // 524288 is FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET.
                npi.addFlags(524288);
                this.activity.startActivity(npi);
            } catch (Exception e) {
                AlertDialog npAlertDialog = new AlertDialog.Builder(this.activity).create();
                npAlertDialog.setMessage(this.activity.getString(R.string.lbl_erroreope));
                npAlertDialog.setButton(this.activity.getString(R.string.btn_ok), new NewsPostErrorCancelListener(this));
                npAlertDialog.show();
            }
        } else if (this.activity.selectedItem.getType().equals("05")) {
            try {
                String amurl = "https://www.facebook.com/events/" + this.activity.selectedItem.getObjectId();
                Intent ami = new Intent("android.intent.action.VIEW", Uri.parse(amurl));
                ami.addFlags(524288);
                this.activity.startActivity(ami);
            } catch (Exception faBE) {
                AlertDialog faD = new AlertDialog.Builder(this.activity).create();
                faD.setMessage(this.activity.getString(R.string.lbl_erroreope));
                faD.setButton(this.activity.getString(R.string.btn_ok), new NewsEventErrorCancelListener(this));
                faD.show();
            }
        } else if (this.activity.selectedItem.getType().equals("06") || this.activity.selectedItem.getType().equals("07")) {
            try {
                // Any failure here, such as no handler for the twitter scheme, is ignored without
                // a message.
                this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("twitter://status?status_id=" + this.activity.selectedItem.getObjectId())));
            } catch (Exception e2) {
            }
        }
    }
}

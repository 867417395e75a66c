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
        this.activity.selectedNews = (NewsItem) adapterView.getItemAtPosition(position);
        // Flag "N": the item is removed from the pager's items and news reloads for the current
        // filter. A selectedFilter outside 0..4 loads nothing.
        if (this.activity.selectedNews.getRecordFlag().equals("N")) {
            this.activity.pager.getItems().remove(position);
            switch (this.activity.selectedFilter) {
                case 0:
                    this.activity.loadNews(this.activity.firstFilter);
                    break;
                case 1:
                    this.activity.loadNews(this.activity.secondFilter);
                    break;
                case 2:
                    this.activity.loadNews(this.activity.thirdFilter);
                    break;
                case 3:
                    this.activity.loadNews(this.activity.fourthFilter);
                    break;
                case 4:
                    this.activity.loadNews(this.activity.fifthFilter);
                    break;
            }
            // The offset advances by the page count, one less when status is 2. For example,
            // offset 20 and count 10 gives 29 with status 2, otherwise 30.
            if (this.activity.pager.getStatus().intValue() == 2) {
                this.activity.offset = Integer.valueOf(this.activity.offset.intValue() + (this.activity.pager.getCount().intValue() - 1));
            } else {
                this.activity.offset = Integer.valueOf(this.activity.offset.intValue() + this.activity.pager.getCount().intValue());
            }
        } else if (this.activity.selectedNews.getSourceType().equals("02") || this.activity.selectedNews.getSourceType().equals("03") || this.activity.selectedNews.getSourceType().equals("04")) {
            try {
                // Limit -1 keeps trailing empty parts. An id without "_" makes npsplit[1] throw,
                // and the catch shows the error dialog. Id "123_456" becomes /123/posts/456.
                String[] npsplit = this.activity.selectedNews.getExternalId().split("_", -1);
                String npurl = "https://www.facebook.com/" + npsplit[0] + "/posts/" + npsplit[1];
                Intent npi = new Intent("android.intent.action.VIEW", Uri.parse(npurl));
                // 524288 is FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET.
                npi.addFlags(524288);
                this.activity.startActivity(npi);
            } catch (Exception e) {
                AlertDialog npAlertDialog = new AlertDialog.Builder(this.activity).create();
                npAlertDialog.setMessage(this.activity.getString(R.string.lbl_erroreope));
                npAlertDialog.setButton(this.activity.getString(R.string.btn_ok), new NewsItemErrorCancelListener(this));
                npAlertDialog.show();
            }
        } else if (this.activity.selectedNews.getSourceType().equals("05")) {
            try {
                String amurl = "https://www.facebook.com/events/" + this.activity.selectedNews.getExternalId();
                Intent ami = new Intent("android.intent.action.VIEW", Uri.parse(amurl));
                ami.addFlags(524288);
                this.activity.startActivity(ami);
            } catch (Exception faBE) {
                AlertDialog faD = new AlertDialog.Builder(this.activity).create();
                faD.setMessage(this.activity.getString(R.string.lbl_erroreope));
                faD.setButton(this.activity.getString(R.string.btn_ok), new NewsItemErrorCancelListener2(this));
                faD.show();
            }
        } else if (this.activity.selectedNews.getSourceType().equals("06") || this.activity.selectedNews.getSourceType().equals("07")) {
            try {
                // Any failure here, such as no handler for the twitter scheme, is ignored without
                // a message.
                this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("twitter://status?status_id=" + this.activity.selectedNews.getExternalId())));
            } catch (Exception e2) {
            }
        }
    }
}

/*
 * On click it shows a loading dialog that cannot be cancelled, built from activity_dialog. It adds
 * a spinner whose size depends on pref_ais10, sets the loading text and starts CardBarcodeTask on
 * a new thread, passing this listener to it. All these steps share one try block, so a failure at
 * any step stops the steps after it.
 */
package it.nbf.fuddruckerscliente;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class CardCodeFormatClickListener implements View.OnClickListener
{
	final CardDetailActivity activity;

	CardCodeFormatClickListener(CardDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		// retroBitmap takes backBitmap before the loading dialog opens.
		activity.retroBitmap = activity.backBitmap;
		try
		{
			activity.progressDialog = new ProgressDialog(activity);
			// The dialog is not cancelable, so the back key cannot dismiss it.
			activity.progressDialog.setCancelable(false);
			// show() runs before setContentView, so the custom layout replaces the dialog's
			// default content.
			activity.progressDialog.show();
			// The findViewById calls below read views from this layout.
			activity.progressDialog.setContentView(R.layout.activity_dialog);
			// If this id is missing from activity_dialog, findViewById returns null and addView
			// throws into the empty catch.
			LinearLayout linearlayout = (LinearLayout) activity.progressDialog.findViewById(R.id.dialog_layoutProgressBar);
			// A missing pref_ais10 reads as "0". "0" and "1" add a normal spinner, "2" a large
			// one, and any other value adds no spinner.
			if(activity.settings.getString("pref_ais10", "0").equals("0"))
			{
				// The 10 pixels of bottom padding separate the spinner from the text below it.
				ProgressBar progressbar = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
				progressbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				progressbar.setPadding(0, 0, 0, 10);
				linearlayout.addView(progressbar);
			} else
			if(activity.settings.getString("pref_ais10", "1").equals("1"))
			{
				ProgressBar progressbar = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
				progressbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				progressbar.setPadding(0, 0, 0, 10);
				linearlayout.addView(progressbar);
			} else
			if(activity.settings.getString("pref_ais10", "").equals("2"))
			{
				ProgressBar progressbar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
				progressbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				progressbar.setPadding(0, 0, 0, 10);
				linearlayout.addView(progressbar);
			}
			// The description TextView must exist in activity_dialog, or setText throws and the
			// task never starts.
			TextView textview = (TextView) activity.progressDialog.findViewById(R.id.dialog_txtDescr);
			// Any exception here is swallowed, and the barcode task is then not started.
			textview.setText(activity.getString(R.string.lbl_caricamento));
			(new Thread(new CardBarcodeTask(this))).start();
		}
		catch(Exception exception)
		{
		}
	}

}

/*
 * Handler tied to a NewsActivity whose click closes the dialog, with the same result for every
 * button.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class NewsOfflineCancelListener implements DialogInterface.OnClickListener {
    final NewsActivity activity;

    NewsOfflineCancelListener(NewsActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancels the dialog whatever button fired. Any cancel listener runs too.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

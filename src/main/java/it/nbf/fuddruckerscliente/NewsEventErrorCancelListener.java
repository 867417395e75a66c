/*
 * Built with the NewsItemClickListener that owns the dialog: any button closes it, whatever index
 * arrives in which, and nothing else changes.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class NewsEventErrorCancelListener implements DialogInterface.OnClickListener {
    final NewsItemClickListener owner;

    NewsEventErrorCancelListener(NewsItemClickListener newsItemClickListener) {
        this.owner = newsItemClickListener;
    }

    /**
     * Cancels the error dialog whatever button fired. This also runs any cancel listener.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

/*
 * Closes its dialog through cancel() whatever button was pressed. The activity reference is kept
 * but never read.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

/**
 * Dialog button handler that only cancels the dialog; the stored activity is not used.
 */
class CardDetailPushErrorCancelListener implements DialogInterface.OnClickListener {

    final CardDetailActivity activity;

    /**
     * Constructor.
     *
     * @param a reference to the parent activity.
     */
    CardDetailPushErrorCancelListener(CardDetailActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

/**
 * Dialog button handler that only cancels the dialog it belongs to.
 */
class CardDetailDialogCancelListener implements DialogInterface.OnClickListener {
    final CardDetailActivity activity;

    CardDetailDialogCancelListener(CardDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

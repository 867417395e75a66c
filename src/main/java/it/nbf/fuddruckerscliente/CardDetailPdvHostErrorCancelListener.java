/*
 * Closes its dialog through cancel() on any button press. Neither the button index nor the
 * activity is read.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

/**
 * Dialog button handler that only cancels the dialog it belongs to.
 */
class CardDetailPdvHostErrorCancelListener implements DialogInterface.OnClickListener {
    final CardDetailActivity activity;

    CardDetailPdvHostErrorCancelListener(CardDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

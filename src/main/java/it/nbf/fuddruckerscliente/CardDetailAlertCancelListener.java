package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

/**
 * Dialog button handler that cancels its dialog and does nothing else.
 */
class CardDetailAlertCancelListener implements DialogInterface.OnClickListener {
    final CardDetailActivity activity;

    CardDetailAlertCancelListener(CardDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int wh) {
        dialogInterface.cancel();
    }
}

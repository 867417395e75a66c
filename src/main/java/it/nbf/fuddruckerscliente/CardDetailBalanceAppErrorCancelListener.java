/*
 * Closes its dialog with cancel() whatever button was pressed. The which argument and the stored
 * activity are both ignored.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

/**
 * Dialog button handler that cancels its dialog and does nothing else.
 */
class CardDetailBalanceAppErrorCancelListener implements DialogInterface.OnClickListener {
    final CardDetailActivity activity;

    CardDetailBalanceAppErrorCancelListener(CardDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}

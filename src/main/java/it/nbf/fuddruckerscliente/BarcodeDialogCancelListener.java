/*
 * Dialog button handler for the barcode screen that cancels the dialog whose button was pressed,
 * whichever button it was.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class BarcodeDialogCancelListener implements DialogInterface.OnClickListener {
    final BarcodeActivity activity;

    BarcodeDialogCancelListener(BarcodeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}

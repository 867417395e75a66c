/*
 * Button handler for the alert shown when the email field is empty; it only cancels that dialog,
 * whatever button was pressed.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class EmailDialogCancelListener implements DialogInterface.OnClickListener {
    final EmailSendClickListener clickListener;

    EmailDialogCancelListener(EmailSendClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}

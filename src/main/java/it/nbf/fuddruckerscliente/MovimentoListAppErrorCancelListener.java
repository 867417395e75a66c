/*
 * Created with a MovimentoActivity, the handler closes the dialog it is attached to and changes no
 * state on the activity itself.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class MovimentoListAppErrorCancelListener implements DialogInterface.OnClickListener {
    final MovimentoActivity activity;

    MovimentoListAppErrorCancelListener(MovimentoActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancels the dialog whatever button fired. Cancel also runs any cancel listener set on it.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

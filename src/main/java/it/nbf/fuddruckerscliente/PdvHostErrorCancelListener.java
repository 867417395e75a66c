/*
 * Handler created with a PdvActivity that closes its dialog the same way for every button and
 * touches nothing else.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class PdvHostErrorCancelListener implements DialogInterface.OnClickListener {
    final PdvActivity activity;

    PdvHostErrorCancelListener(PdvActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel() rather than dismiss(), so any OnCancelListener on the dialog also runs.
        dialog.cancel();
    }
}

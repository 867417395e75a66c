package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

class NewsDismissListener3 implements DialogInterface.OnClickListener {
    final NewsActivity activity;

    NewsDismissListener3(NewsActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancels the dialog whatever button fired. Any cancel listener runs too.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

/*
 * Closes an error dialog of CouponActivity when one of its buttons is pressed, leaving the rest of
 * the screen as it was.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;

/**
 * Dialog button handler that only cancels the dialog; the stored activity is not used.
 */
class CouponTaskErrorCancelListener implements DialogInterface.OnClickListener {

    final CouponActivity activity;

    /**
     * Constructor.
     *
     * @param a reference to the parent activity.
     */
    CouponTaskErrorCancelListener(CouponActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel() also fires the dialog's OnCancelListener, if one is set, and which is not
        // checked.
        dialog.cancel();
    }
}

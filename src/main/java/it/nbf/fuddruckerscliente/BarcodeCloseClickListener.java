/*
 * Closes the barcode screen on click by finishing the BarcodeActivity it was built with; which
 * view was clicked doesn't matter.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

class BarcodeCloseClickListener implements View.OnClickListener {
    final BarcodeActivity activity;

    BarcodeCloseClickListener(BarcodeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

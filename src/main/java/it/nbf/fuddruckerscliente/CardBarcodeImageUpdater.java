/*
 * Runs on the UI thread after a barcode task ends: it closes the progress dialog, then shows the
 * activity's card bitmap turned a quarter turn counter-clockwise in the card image view.
 */
package it.nbf.fuddruckerscliente;

import android.graphics.Bitmap;
import android.graphics.Matrix;

class CardBarcodeImageUpdater implements Runnable {

    final CardBarcodeTask task;

    /**
     * Constructor.
     *
     * @param o  reference to the task that generated the image.
     */
    CardBarcodeImageUpdater(CardBarcodeTask o) {
        task = o;
    }

    @Override
    public void run()
    {
        // The dialog is closed before the rotation, so it goes away even when building the rotated
        // bitmap fails.
        task.owner.activity.progressDialog.dismiss();
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(-90);
            Bitmap rotated = Bitmap.createBitmap(task.owner.activity.retroBitmap, 0, 0, task.owner.activity.retroBitmap.getWidth(), task.owner.activity.retroBitmap.getHeight(), matrix, true);
            task.owner.activity.retroImage.setImageBitmap(rotated);
        } catch (Exception e) {
        }
    }
}

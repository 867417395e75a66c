package it.nbf.fuddruckerscliente;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Runs on the UI thread: closes the progress dialog, then shows the card rotated by -90 degrees,
 * with width and height swapped.
 */
class CardBarcodeImageUpdater implements Runnable {

    final CardBarcodeTask owner;

    /**
     * Constructor.
     *
     * @param o  reference to the task that generated the image.
     */
    CardBarcodeImageUpdater(CardBarcodeTask o) {
        owner = o;
    }

    @Override
    public void run()
    {
        // Dismissed first, so the dialog closes even if the rotation fails.
        owner.owner.activity.progressDialog.dismiss();
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(-90);
            Bitmap rotated = Bitmap.createBitmap(owner.owner.activity.retroBitmap, 0, 0, owner.owner.activity.retroBitmap.getWidth(), owner.owner.activity.retroBitmap.getHeight(), matrix, true);
            owner.owner.activity.retroImage.setImageBitmap(rotated);
        } catch (Exception e) {
        }
    }
}

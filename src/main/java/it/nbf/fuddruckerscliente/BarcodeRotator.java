/*
 * On the UI thread, dismisses the progress dialog and shows the generated barcode rotated a
 * quarter turn, hiding the image if rotating or showing fails.
 */
package it.nbf.fuddruckerscliente;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

class BarcodeRotator implements Runnable {
    final BarcodeGenerator generator;

    BarcodeRotator(BarcodeGenerator generator) {
        this.generator = generator;
    }
    @Override
    public void run() {
        // Dismissed first, outside the try, so a failed rotation still clears the dialog.
        generator.activity.pDialog.dismiss();
        try {
            Matrix m = new Matrix();
            // Minus 90 degrees turns the wide strip upright, e.g. 972x216 becomes 216x972.
            m.postRotate(-90);
            Bitmap rotatedBitmap = Bitmap.createBitmap(generator.activity.bitmap, 0, 0, generator.activity.bitmap.getWidth(), generator.activity.bitmap.getHeight(), m, true);
            generator.activity.barcodeImage.setImageBitmap(rotatedBitmap);
        } catch (Exception e) {
            generator.activity.barcodeImage.setVisibility(View.INVISIBLE);
        }
    }
}

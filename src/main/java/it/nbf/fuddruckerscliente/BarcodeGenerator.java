/*
 * Renders the intent's "CODICE" extra as a CODE_128 barcode bitmap sized from the screen width,
 * then hands off to BarcodeRotator on the UI thread. The result goes into the activity's shared
 * bitmap field, which the rotator reads, so this work must finish before that handoff. As a
 * Runnable it can run off the UI thread, which matters because the pixel loop is slow.
 */
package it.nbf.fuddruckerscliente;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

class BarcodeGenerator implements Runnable {
    final BarcodeActivity activity;

    BarcodeGenerator(BarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Integer barcodeHeight = 0;
            Integer barcodeWidth = 0;
            // Both sizes come from the screen width: on a 1080-pixel-wide screen this gives a 972
            // by 216 barcode.
            barcodeWidth = (int) (metrics.widthPixels * 0.9);
            barcodeHeight = (int) (metrics.widthPixels * 0.2);

            com.google.zxing.MultiFormatWriter multiWriter = new com.google.zxing.MultiFormatWriter();
            BitMatrix bm = multiWriter.encode(activity.getIntent().getStringExtra("CODICE"), BarcodeFormat.CODE_128, barcodeWidth, barcodeHeight);
            activity.bitmap = Bitmap.createBitmap(barcodeWidth, barcodeHeight, Bitmap.Config.ARGB_8888);

            // Copies the encoder's bit matrix into the bitmap one pixel at a time, with set bits
            // black and the rest white.
            for (int i = 0; i < barcodeWidth; i++) {
                for (int j = 0; j < barcodeHeight; j++) {
                    activity.bitmap.setPixel(i, j, bm.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (WriterException e) {
        } catch (Exception e) {
        }
        // Posted whether or not encoding succeeded, so the rotator always runs and dismisses the
        // progress dialog.
        activity.runOnUiThread(new BarcodeRotator(this));
    }
}

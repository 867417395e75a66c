package it.nbf.fuddruckerscliente;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws the "CODICE" extra as a square QR bitmap and then hands the UI update to the UI thread.
 */
class QRCodeGenerator implements Runnable {
	final QRCodeActivity activity;

	QRCodeGenerator(QRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// prelevo la risoluzione dello schermo
			DisplayMetrics dm = new DisplayMetrics(); 
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

			// creo i parametri dell'immagine da creare
			// The QR code is 90% of the screen width; for example, a screen 1080 px wide gives a
			// 972 × 972 bitmap.
			int width = (int) (dm.widthPixels * 0.9); // percentuale di occupazione dello schermo del QR

			// creo una BitMatrix width x width con il qrcode
			QRCodeWriter writer = new QRCodeWriter();
			// A missing or empty "CODICE" makes encode throw, and qrBitmap is then not set.
			BitMatrix bitMatrix = writer.encode(activity.getIntent().getStringExtra("CODICE"), BarcodeFormat.QR_CODE, width, width);
			activity.qrBitmap = Bitmap.createBitmap( width, width, Bitmap.Config.ARGB_8888);
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < width; j++) {
					// i is the x coordinate and j is the y; set modules are black and the rest are
					// white.
					activity.qrBitmap.setPixel(i, j, bitMatrix.get(i, j)  ? Color.BLACK : Color.WHITE);
				}
			}
		} 
		catch (WriterException e){
			// creazione del QR fallita: activity.qrBitmap può restare nullo
		}
		catch (Exception e) {
			// creazione del QR fallita: activity.qrBitmap può restare nullo
		}

		// Posted whether or not encoding succeeded, so the progress dialog is always dismissed.
		activity.runOnUiThread(new QRCodeUiUpdater(this));
	}
}

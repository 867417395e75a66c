/*
 * Builds the card's barcode image off the UI thread. Each run moves the activity's selectedIndex
 * on through the star-separated code types and values kept in the settings. It encodes the chosen
 * value with ZXing at a size taken from the screen width, paints it centred onto the card bitmap,
 * and can write the card ID under it. The result is stored back as retroBitmap. Both exits of run
 * post a CardBarcodeImageUpdater to the UI thread to show the image.
 */
package it.nbf.fuddruckerscliente;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.common.BitMatrix;

class CardBarcodeTask implements Runnable {

    final CardCodeFormatClickListener owner;

    /**
     * Constructor.
     *
     * @param o  reference to the action that started this task.
     */
    CardBarcodeTask(CardCodeFormatClickListener o)
    {
        owner = o;
    }

    @Override
    public void run()
    {
        com.google.zxing.Writer writer = new com.google.zxing.oned.Code128Writer();
        // The -1 limit keeps trailing empty entries, so "A*B*" gives three types with the last one
        // empty; types and values are paired by position.
        String[] tipoCodici = owner.activity.settings.getString("pref_cardtipocod", "").split("\\*", -1);
        String[] valoreCodici = owner.activity.settings.getString("pref_cardvaloricod", "").split("\\*", -1);

        // passo al codice successivo, ricominciando dal primo dopo l'ultimo
        owner.activity.selectedIndex = owner.activity.selectedIndex + 1 < tipoCodici.length ? owner.activity.selectedIndex + 1 : 0;
        // With three types, index 2 wraps to 0 and index 0 moves to 1, so each run shows the code
        // after the one shown before.
        String tipoCodice = tipoCodici[owner.activity.selectedIndex];
        String valoreCodice = valoreCodici[owner.activity.selectedIndex];
        BitMatrix matrix = null;
        try {
            // This first CODE_128 encode uses the sizes left by the previous run; its matrix is
            // the one kept when the type matches none of the branches below.
            matrix = writer.encode(valoreCodice, com.google.zxing.BarcodeFormat.CODE_128, owner.activity.barcodeWidth, owner.activity.barcodeHeight);
        } catch (Exception e) {
        }
        // cerco di assegnare il tipo di barcode
        // CODE128
        if (tipoCodice.equals("CODE128")) {
            // Linear formats get a strip 58.3% of the screen width wide and 21.4% high; at 1080
            // pixels that is 629 by 231 after truncation.
            owner.activity.barcodeWidth = (int)(owner.activity.metrics.widthPixels * 0.583);
            owner.activity.barcodeHeight = (int)(owner.activity.metrics.widthPixels * 0.214);
            writer = new com.google.zxing.oned.Code128Writer();
            try {
                matrix = writer.encode(valoreCodice, com.google.zxing.BarcodeFormat.CODE_128, owner.activity.barcodeWidth, owner.activity.barcodeHeight);
            } catch (Exception e) {
            }
        }
        // QRCODE
        else if (tipoCodice.equals("QRCODE")) {
            // QR codes are square, 37% of the screen width per side: 399 by 399 at 1080 pixels.
            owner.activity.barcodeWidth = (int)(owner.activity.metrics.widthPixels * 0.370);
            owner.activity.barcodeHeight = (int)(owner.activity.metrics.widthPixels * 0.370);
            writer = new com.google.zxing.qrcode.QRCodeWriter();
            try {
                matrix = writer.encode(valoreCodice, com.google.zxing.BarcodeFormat.QR_CODE, owner.activity.barcodeWidth, owner.activity.barcodeHeight);
            } catch (Exception e) {
            }
        }
        // CODE39
        else if (tipoCodice.equals("CODE39")) {
            owner.activity.barcodeWidth = (int)(owner.activity.metrics.widthPixels * 0.583);
            owner.activity.barcodeHeight = (int)(owner.activity.metrics.widthPixels * 0.214);
            writer = new com.google.zxing.oned.Code39Writer();
            try {
                matrix = writer.encode(valoreCodice, com.google.zxing.BarcodeFormat.CODE_39, owner.activity.barcodeWidth, owner.activity.barcodeHeight);
            } catch (Exception e) {
            }
        }
        // EAN13
        else if (tipoCodice.equals("EAN13")) {
            owner.activity.barcodeWidth = (int)(owner.activity.metrics.widthPixels * 0.583);
            owner.activity.barcodeHeight = (int)(owner.activity.metrics.widthPixels * 0.214);
            writer = new com.google.zxing.oned.EAN13Writer();
            try {
                // EAN13Writer throws for values it rejects; the exception is swallowed and the
                // earlier CODE_128 matrix stays in place.
                matrix = writer.encode(valoreCodice, com.google.zxing.BarcodeFormat.EAN_13, owner.activity.barcodeWidth, owner.activity.barcodeHeight);
            } catch (Exception e) {
            }
        }
        // No writer took the value: the card keeps its plain back, as when onCreate fails to encode.
        if (matrix == null) {
            owner.activity.runOnUiThread(new CardBarcodeImageUpdater(this));
            return;
        }
        // BMP Generation in memory
        Bitmap codeBitmap = Bitmap.createBitmap(owner.activity.barcodeWidth, owner.activity.barcodeHeight, Bitmap.Config.ARGB_8888);
        // Only the requested width and height are copied: each set module becomes a black pixel
        // and each clear one a white pixel.
        for (int i = 0; i < owner.activity.barcodeWidth; i++) {
            for (int j = 0; j < owner.activity.barcodeHeight; j++) {
                codeBitmap.setPixel(i, j, matrix.get(i, j) ? Color.BLACK : Color.WHITE);
            }
        }
        // costruisco il bitmap di destinazione sovrapponendo il codice a barre
        // all'immagine della carta fedeltà
        Bitmap bmpOverlay = Bitmap.createBitmap(owner.activity.retroBitmap.getWidth(), owner.activity.retroBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpOverlay);
        canvas.drawBitmap(owner.activity.retroBitmap, 0, 0, null);
        // The code is centred: on a 1000 by 600 card with a 629 by 231 code it is drawn at (185,
        // 184), and integer division drops the half pixel.
        canvas.drawBitmap(codeBitmap, (owner.activity.retroBitmap.getWidth() - codeBitmap.getWidth()) / 2, (owner.activity.retroBitmap.getHeight() - codeBitmap.getHeight()) / 2, null);
        // The card bitmap is replaced; the next click starts again from backBitmap. The canvas
        // still targets this same bitmap, so the ID text below lands on it.
        owner.activity.retroBitmap = bmpOverlay;
        // mostro o no l'ID
        if (owner.activity.settings.getString("pref_cardmostraid", "").equals("S")) {
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(12);
            paint.setFakeBoldText(true);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // The baseline works out to 15 pixels below the barcode's bottom edge (top offset
            // minus 20, plus code height, plus 35), which is 430 in the example above. With the
            // paint's default left alignment the text starts at the horizontal centre instead of
            // being centred on it.
            canvas.drawText(owner.activity.cardId, owner.activity.retroBitmap.getWidth() / 2, (owner.activity.retroBitmap.getHeight() - codeBitmap.getHeight()) / 2- 20 + codeBitmap.getHeight() + 35, paint);
            canvas.drawPoint(30, 50, paint);
        }

        // The post is needed because the image view may only be changed on the UI thread.
        owner.activity.runOnUiThread(new CardBarcodeImageUpdater(this));
    }
}

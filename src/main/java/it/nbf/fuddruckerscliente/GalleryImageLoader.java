package it.nbf.fuddruckerscliente;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import java.io.FileInputStream;

/**
 * Custom Runnable in cui vengono caricate le immagini della Galleria
 */
class GalleryImageLoader implements Runnable {
	final GalleriaActivity activity;

	GalleryImageLoader(GalleriaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		// Legge l'elenco delle immagini della galleria dagli allegati.
		String intentparam = this.activity.getIntent().getStringExtra("GALLERIA");
		// GALLERIA must hold a pipe-separated list of image paths; limit -1 keeps empty trailing
		// entries.
		String galleria[] = intentparam.split("\\|", -1);

		// Inizializza l'oggetto con la definizione delle dimensioni dello
		// schermo.
		DisplayMetrics metrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Per ogni immagine, apre il file locale come Bitmap e lo aggiunge
		// all'array utilizzato per il Viewpager.
		if (galleria.length > 0) {

			for (int i = 0; i < galleria.length; i++) {

				// Any failure on one image skips only that image, and the remaining ones still
				// load.
				try {

					// The file name is the text after the last '/', e.g. a/b/c.jpg gives c.jpg; a
					// path without '/' is used whole.
					this.activity.downloadImage(galleria[i], galleria[i].substring(galleria[i]
							.lastIndexOf('/') + 1), galleria[i]
							.substring(galleria[i].lastIndexOf('/') + 1));

					// Popola il bitmap.
					FileInputStream fis = this.activity.openFileInput(this.activity.preferences
							.getString(
									galleria[i].substring(galleria[i]
											.lastIndexOf('/') + 1), galleria[i]
											.substring(galleria[i]
													.lastIndexOf('/') + 1)));
					// The preference maps that name to the local file, defaulting to the name
					// itself.
					if (fis != null) {
						Bitmap bitmap = BitmapFactory.decodeStream(fis);
						fis.close();
						this.activity.drawables.add(new BitmapDrawable(activity
								.getResources(), bitmap));
					}

				} catch (Exception e) {
				}

			}

		}

		this.activity.runOnUiThread(new GalleryLoadedRunnable(this));

	}
}

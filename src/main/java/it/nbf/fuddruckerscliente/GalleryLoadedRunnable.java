package it.nbf.fuddruckerscliente;

import android.graphics.Color;

/**
 * Custom Runnable con cui termina il caricamento delle immagini della Galleria
 */
class GalleryLoadedRunnable implements Runnable {
	final GalleryImageLoader loader;

	GalleryLoadedRunnable(GalleryImageLoader loader) {
		this.loader = loader;
	}

	/**
	 * Runs on the UI thread once loading has ended, whether or not any image was loaded.
	 */
	@Override
	public void run() {

		// Chiudo il dialog box del loading
		this.loader.x.loadingDialog.dismiss();

		// Controllo la presenza di risultati.
		if (this.loader.x.drawables.size() > 0) {

			// Imposto l'adapter della galleria.
			this.loader.x.viewPager
					.setAdapter(new DrawablePagerAdapter(
							this.loader.x, this.loader.x.drawables));

			try {

				this.loader.x.pageIndicator = (CirclePageIndicator) this.loader.x.
						findViewById(R.id.galleria_indicator);
				// The fill color is lbl_prefcolor followed by the pref_bc02 value; a parse failure
				// leaves the indicator unset without stopping the screen.
				this.loader.x.pageIndicator.setFillColor(Color.parseColor(this.loader.x.
						getString(R.string.lbl_prefcolor)
						+ this.loader.x.preferences.getString(
								"pref_bc02",
								this.loader.x.getResources().getString(
										R.string.lbl_bc02))));
				this.loader.x.pageIndicator.setViewPager(this.loader.x.viewPager);

			} catch (Exception e) {
			}

		}

		// The close listener is set only here, after loading ends.
		this.loader.x.backButton
				.setOnClickListener(new GalleryCloseClickListener(this));

	}
}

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
		this.loader.activity.loadingDialog.dismiss();

		// Controllo la presenza di risultati.
		if (this.loader.activity.drawables.size() > 0) {

			// Imposto l'adapter della galleria.
			this.loader.activity.viewPager
					.setAdapter(new DrawablePagerAdapter(
							this.loader.activity, this.loader.activity.drawables));

			try {

				this.loader.activity.pageIndicator = (CirclePageIndicator) this.loader.activity.
						findViewById(R.id.galleria_indicator);
				// The fill color is lbl_prefcolor followed by the pref_bc02 value; a parse failure
				// leaves the indicator unset without stopping the screen.
				this.loader.activity.pageIndicator.setFillColor(Color.parseColor(this.loader.activity.
						getString(R.string.lbl_prefcolor)
						+ this.loader.activity.preferences.getString(
								"pref_bc02",
								this.loader.activity.getResources().getString(
										R.string.lbl_bc02))));
				this.loader.activity.pageIndicator.setViewPager(this.loader.activity.viewPager);

			} catch (Exception e) {
			}

		}

		// The close listener is set only here, after loading ends.
		this.loader.activity.backButton
				.setOnClickListener(new GalleryCloseClickListener(this));

	}
}

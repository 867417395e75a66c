package it.nbf.fuddruckerscliente;

import android.graphics.Color;
import android.view.View;

import java.util.Timer;

/**
 * Custom Runnable con cui termina il caricamento delle immagini della pagina
 */
class HomeImagesLoadedRunnable implements Runnable {
	final HomeImageLoader loader;

	HomeImagesLoadedRunnable(HomeImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {

		// The loading dialog closes in every case, even when no image was loaded.
		loader.activity.loadingDialog.dismiss();

		// Controllo la presenza di risultati.
		if (loader.activity.drawables.size() > 0) {

			// Imposto l'adapter della galleria.
			loader.activity.pager.setAdapter(new DrawablePagerAdapter(
					loader.activity, loader.activity.drawables));

			loader.activity.pageIndicator = (CirclePageIndicator) loader.activity
					.findViewById(R.id.home_indicator);

			// With a single image the indicator is hidden, since there is nothing to page through.
			if (loader.activity.drawables.size() > 1) {
				try {

					loader.activity.pageIndicator.setFillColor(Color.parseColor(loader.activity
							.getString(R.string.lbl_prefcolor)
							+ loader.activity.preferences.getString(
									"pref_bc02",
									loader.activity.getResources()
											.getString(R.string.lbl_bc02))));
					loader.activity.pageIndicator.setViewPager(loader.activity.pager);

				} catch (Exception e) {
				}
			} else {
				loader.activity.pageIndicator.setVisibility(View.GONE);
			}

			// Scorrimento automatico delle immagini ogni slideSeconds secondi.
			if (loader.activity.autoSlideEnabled) {
				// slideSeconds is in seconds, e.g. 5 gives a 5000 ms delay and period; the task
				// runs on the Timer's own thread, not the UI thread.
				new Timer().schedule(new HomeSlideTimerTask(this),
						loader.activity.slideSeconds * 1000, loader.activity.slideSeconds * 1000);
			}

		}

	}
}

/*
 * Reaches HomeActivity through the runnable's loader and moves its image pager forward by one page
 * on every Timer tick.
 */
package it.nbf.fuddruckerscliente;

import java.util.TimerTask;

/**
 * TimerTask definito nella HomeActivity che fa scorrere le immagini della
 * galleria, ripartendo dalla prima dopo l'ultima.
 */
class HomeSlideTimerTask extends TimerTask {
	final HomeImagesLoadedRunnable runnable;

	HomeSlideTimerTask(HomeImagesLoadedRunnable runnable) {
		this.runnable = runnable;
	}

	/**
	 * Runs on the Timer's thread, so the page change is posted to the UI thread. Once the screen
	 * is closed the task cancels itself and the timer stops firing it.
	 */
	@Override
	public void run() {
		// Looked up on each tick through runnable.loader rather than kept in a field.
		final HomeActivity activity = runnable.loader.activity;
		if (activity.isFinishing() || activity.isDestroyed()) {
			cancel();
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Passa all'immagine successiva, o torna alla prima.
				int count = activity.pager.getAdapter().getCount();
				// The modulo wraps the index: with 4 pages, item 3 goes to (3 + 1) % 4 = 0.
				activity.pager.setCurrentItem((activity.pager.getCurrentItem() + 1) % count);
			}
		});
	}
}

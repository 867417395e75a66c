/*
 * Finishes the gallery activity, reached through the runnable and its loader, when the back button
 * is clicked.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

class GalleryCloseClickListener implements View.OnClickListener {
	final GalleryLoadedRunnable listener;

	GalleryCloseClickListener(GalleryLoadedRunnable listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {

		this.listener.loader.activity.finish();

	}
}

package it.nbf.fuddruckerscliente;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Runnable che mostra il layout o la prima vista e ne avvia la rotazione 3D.
 */
public final class FlipViewsRunnable implements Runnable {
	// Viste coinvolte nella rotazione e flag che indica quale vista mostrare.
	private boolean showFirst = true;
	ImageView firstView;
	ImageView secondView;
	ImageView thirdView;
	RelativeLayout layout;
	Rotate3dAnimation animation;

	public FlipViewsRunnable(boolean showFirst, ImageView firstView,
			ImageView secondView, ImageView thirdView, RelativeLayout layout) {
		this.showFirst = showFirst;
		this.firstView = firstView;
		this.secondView = secondView;
		this.thirdView = thirdView;
		this.layout = layout;
	}

	public void run() {
		// The center comes from firstView's size and is used for both directions, so the layout
		// turns around the same point.
		final float centerX = this.firstView.getWidth() / 2.0f;
		final float centerY = this.firstView.getHeight() / 2.0f;

		// Creazione della nuova istanza di Rotate3dAnimation
		// per la vista che viene mostrata.
		if (showFirst) {
			// showFirst true hides firstView and brings in the layout from -90 degrees; false does
			// the reverse from 90.
			this.firstView.setVisibility(View.GONE);
			this.layout.setVisibility(View.VISIBLE);
			this.layout.requestFocus();
			this.animation = new Rotate3dAnimation(-90, 0, centerX, centerY);
		} else {
			this.layout.setVisibility(View.GONE);
			this.firstView.setVisibility(View.VISIBLE);
			this.firstView.requestFocus();
			this.animation = new Rotate3dAnimation(90, 0, centerX, centerY);
		}

		this.animation.setDuration(500);
		// fillAfter keeps the final 0-degree state once the 500 ms end, so the shown view is left
		// flat.
		this.animation.setFillAfter(true);
		this.animation.setAnimationListener(new FlipEndListener(showFirst,
				this.firstView, this.secondView, this.thirdView, this.layout));
		if (this.showFirst) {
			this.layout.startAnimation(this.animation);
		} else {
			this.firstView.startAnimation(this.animation);
		}
	}
}

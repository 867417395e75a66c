package it.nbf.fuddruckerscliente;

import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Listener della prima metà della rotazione: all'avvio disabilita i click
 * sulle viste, al termine avvia la seconda metà con FlipViewsRunnable.
 */
public final class FlipStartListener implements
		Animation.AnimationListener {
	// Viste coinvolte nella rotazione e flag che indica quale vista mostrare.
	private boolean showFirst = true;
	ImageView firstView, secondView;
	RelativeLayout layout;
	private ImageView thirdView;

	public FlipStartListener(boolean showFirst, ImageView firstView,
			ImageView secondView, ImageView thirdView, RelativeLayout layout) {
		this.showFirst = showFirst;
		this.thirdView = thirdView;
		this.firstView = firstView;
		this.secondView = secondView;
		this.layout = layout;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The second half is posted to the view's queue, so it runs on a later pass of the UI
		// thread instead of inside this callback.
		this.firstView.post(new FlipViewsRunnable(showFirst, firstView,
				secondView, thirdView, layout));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Clicks stay off for the whole flip; FlipEndListener turns them back on when the second
		// half ends.
		this.firstView.setClickable(false);
		this.secondView.setClickable(false);
		this.layout.setClickable(false);
		this.thirdView.setClickable(false);
	}

}

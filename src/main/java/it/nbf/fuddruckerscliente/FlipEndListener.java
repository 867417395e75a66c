package it.nbf.fuddruckerscliente;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Listener della seconda metà della rotazione: al termine riabilita
 * i click sulle viste.
 */
public class FlipEndListener implements
		Animation.AnimationListener {
	// Viste coinvolte nella rotazione e flag che indica quale vista mostrare.
	private boolean showFirst;
	ImageView firstView, secondView;
	RelativeLayout layout;
	private ImageView thirdView;

	public FlipEndListener(boolean showFirst, ImageView firstView,
			ImageView secondView, ImageView thirdView, RelativeLayout layout) {
		this.showFirst = showFirst;
		this.thirdView = thirdView;
		this.firstView = firstView;
		this.secondView = secondView;
		this.layout = layout;
	}

	/**
	 * Restores the clicks that FlipStartListener turned off when the flip began.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		this.firstView.setClickable(true);
		this.secondView.setClickable(true);
		this.layout.setClickable(true);
		// thirdView sits on the layout (the back face): it is clickable only while the layout is
		// showing, that is when firstView is not.
		if (this.firstView.getVisibility() != View.VISIBLE) {
			this.thirdView.setClickable(true);
		} else {
			this.thirdView.setClickable(false);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}

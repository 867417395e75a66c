/*
 * OverScroller built from the given ZoomImageView's context and interpolator; it adds no behaviour
 * of its own.
 */
package it.nbf.fuddruckerscliente;

import android.view.animation.Interpolator;
import android.widget.OverScroller;

/**
 * Lo scroller del fling di una ZoomImageView (FlingRunnable ne legge le posizioni a ogni frame).
 */
class FlingScroller extends OverScroller {

    FlingScroller(ZoomImageView view, Interpolator interpolator) {
        super(view.getContext(), interpolator);
    }
}

/*
 * Turns pinch gestures into zoom on the view. onScaleBegin marks the view as zooming, and each
 * onScale step zooms at the pinch focus. onScaleEnd sets the state back to NONE and, if the pinch
 * overshot the range from minScale to maxScale, animates the scale back inside it.
 */
package it.nbf.fuddruckerscliente;

import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ZoomImageView view;
    ScaleListener(final ZoomImageView view) {
        this.view = view;
    }
    @Override
    public boolean onScale(final ScaleGestureDetector detector) {
        // getScaleFactor is relative to the previous scale event, so each call applies only the
        // change since then, at the fingers' midpoint.
        ZoomImageView.zoomAt(view, detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);

        // Matrix change listener is set: image pinch zoomed by user.
        if (view.matrixChangeListener != null)
            view.matrixChangeListener.onMatrixChanged();

        // Returning true tells the detector the step was used, so the next factor is measured from
        // this event.
        return true;
    }

    @Override
    public boolean onScaleBegin(final ScaleGestureDetector detector) {
        view.setState(ZoomState.ZOOM);
        return true;
    }

    @Override
    public void onScaleEnd(final ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        view.setState(ZoomState.NONE);
        boolean animateToZoomBoundary = false;
        float targetZoom = view.currentScale;
        // Overshoot is clamped, e.g. a pinch ending at 3.5 with maxScale 3 animates back to 3
        // about the view centre; a scale already inside the range needs no animation.
        if (view.currentScale > view.maxScale) {
            targetZoom = view.maxScale;
            animateToZoomBoundary = true;

        } else if (view.currentScale < view.minScale) {
            targetZoom = view.minScale;
            animateToZoomBoundary = true;
        }

        if (animateToZoomBoundary) {
            final ZoomAnimation zoomAnimation = new ZoomAnimation(view, targetZoom, view.viewWidth / 2, view.viewHeight / 2, true);
            ZoomImageView.runOnAnimation(view, zoomAnimation);
        }
    }
}

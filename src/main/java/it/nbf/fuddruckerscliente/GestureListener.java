/*
 * Turns detected gestures into actions on the zoom view: a double tap animates the zoom between
 * minimum and maximum scale, a fling starts a FlingRunnable, and a long press or a single tap
 * becomes the view's long click or click. Any user gesture listener set on the view is called
 * first for double taps and single taps. A double tap on an idle view still zooms, even when the
 * user listener consumed it.
 */
package it.nbf.fuddruckerscliente;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final ZoomImageView view;

    GestureListener(final ZoomImageView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(final MotionEvent e) {
        boolean consumed = false;
        if (view.userGestureListener != null)
            consumed = view.userGestureListener.onDoubleTap(e);

        if (view.state == ZoomState.NONE) {
            // Exact float comparison: only at precisely minScale does it zoom to max, and any
            // other scale, including values left from a pinch, goes back to min.
            final float targetZoom = (view.currentScale == view.minScale)
                    ? view.maxScale
                    : view.minScale;
            final ZoomAnimation zoomAnimation = new ZoomAnimation(view, targetZoom, e.getX(), e
                    .getY(), false);
            ZoomImageView.runOnAnimation(view, zoomAnimation);
            // Reported as consumed whenever the zoom starts, whatever the user listener returned.
            consumed = true;
        }
        return consumed;
    }

    @Override
    public boolean onDoubleTapEvent(final MotionEvent e) {
        return (view.userGestureListener != null)
                ? view.userGestureListener.onDoubleTapEvent(e)
                : false;
    }

    @Override
    public void onLongPress(final MotionEvent e) {
        view.performLongClick();
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
                           final float velocityY) {
        // An earlier fling is cancelled first so that it stops at its next frame instead of moving
        // the matrix alongside the new one.
        if (view.flingRunnable != null)
            view.flingRunnable.cancel();
        view.flingRunnable = new FlingRunnable(view, (int) velocityX, (int) velocityY);
        ZoomImageView.runOnAnimation(view, view.flingRunnable);

        // Returns the superclass result, so the fling is not reported as consumed.
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e) {
        // Without a user listener, a confirmed single tap becomes a normal click on the view.
        return (view.userGestureListener != null)
                ? view.userGestureListener.onSingleTapConfirmed(e)
                : view.performClick();
    }
}

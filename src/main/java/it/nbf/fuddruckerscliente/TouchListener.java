/*
 * Handles every touch on the zoom view. It first feeds the event to the gesture and scale
 * detectors, then drags the image while no zoom is running. After that it applies the matrix and
 * notifies the user touch listener and the matrix change listener. The drag state lives in the
 * view's shared state field, which the fling and scale listeners also set, so a pinch (ZOOM) or an
 * animated zoom blocks dragging.
 */
package it.nbf.fuddruckerscliente;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
    /**
     * Previous finger position, kept between events so that each move translates by the distance
     * since the last event.
     */
    private PointF lastTouch;
    final ZoomImageView view;

    TouchListener(final ZoomImageView view) {
        this.view = view;
        lastTouch = new PointF();
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // The detectors run first, so a pinch that begins with this event has already set ZOOM
        // before the drag handling below checks the state.
        view.gestureDetector.onTouchEvent(event);
        view.scaleDetector.onTouchEvent(event);
        final PointF currentTouch = new PointF(event.getX(), event.getY());
        // Two fingers are a pinch for the image: the pager must not take them as a page drag.
        if (event.getPointerCount() > 1)
            v.getParent().requestDisallowInterceptTouchEvent(true);

        if (view.state == ZoomState.NONE || view.state == ZoomState.DRAG || view.state == ZoomState.FLING) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouch.set(currentTouch);
                    // A new finger-down stops any running fling, so the drag starts from wherever
                    // the image currently is.
                    if (view.flingRunnable != null)
                        view.flingRunnable.cancel();
                    view.setState(ZoomState.DRAG);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (view.state == ZoomState.DRAG) {
                        // Example: a finger moving from x 300 to 320 gives a deltaX of 20 before
                        // clampTranslate adjusts it.
                        final float deltaX = currentTouch.x - lastTouch.x;
                        final float deltaY = currentTouch.y - lastTouch.y;
                        final float fixTransX = view.clampTranslate(deltaX, view.viewWidth, view.getImageWidth());
                        final float fixTransY = view.clampTranslate(deltaY, view.viewHeight, view.getImageHeight());
                        view.matrix.postTranslate(fixTransX, fixTransY);
                        view.fitImage();
                        // Updated only after a move has been applied, so the next delta is
                        // measured from here.
                        lastTouch.set(currentTouch.x, currentTouch.y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // Up events set the state back to NONE, which ends the drag until the next
                // ACTION_DOWN.
                case MotionEvent.ACTION_POINTER_UP:
                    view.setState(ZoomState.NONE);
                    break;
            }
        }

        // Applied on every event, including ones only the detectors used, so both zoom and drag
        // changes reach the screen.
        view.setImageMatrix(view.matrix);

        // User-defined OnTouchListener
        if (view.userTouchListener != null)
            view.userTouchListener.onTouch(v, event);

        // Matrix change listener is set: image dragged by user.
        if (view.matrixChangeListener != null)
            view.matrixChangeListener.onMatrixChanged();

        // indicate event was handled
        return true;
    }
}

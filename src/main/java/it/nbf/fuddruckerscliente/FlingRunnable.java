/*
 * Animates a fling of the image: the constructor sets up a FlingScroller bounded so the image
 * stays over the view, and run() applies each scroll step as a translation of the view's matrix,
 * then reschedules itself until the scroller finishes. It shares the view's matrix, matrixValues
 * and state with the touch and gesture listeners. cancel() sets the state back to NONE and stops
 * the scroller, but only while a scroller is still held.
 */
package it.nbf.fuddruckerscliente;

import android.graphics.Matrix;

/**
 * <code>Runnable</code> to apply a &quot;fling&quot;.
 */
class FlingRunnable implements Runnable {
    final ZoomImageView view;
    FlingScroller scroller;
    /**
     * Last scroller position applied, so each frame translates by the difference rather than by
     * the absolute position.
     */
    int lastX;
    int lastY;

    FlingRunnable(final ZoomImageView view, final int velocityX, final int velocityY) {
        this.view = view;
        view.setState(ZoomState.FLING);
        scroller = new FlingScroller(view, view.interpolator);
        view.matrix.getValues(view.matrixValues);
        final int startX = (int) view.matrixValues[Matrix.MTRANS_X];
        final int startY = (int) view.matrixValues[Matrix.MTRANS_Y];
        int minX;
        int maxX;
        int minY;
        int maxY;
        // An image wider than the view may slide between viewWidth minus imageWidth and 0, e.g.
        // 1200 wide in a 1000 view gives -200 to 0; a narrower image is pinned at its current x.
        if (view.getImageWidth() > view.viewWidth) {
            minX = view.viewWidth - (int) view.getImageWidth();
            maxX = 0;
        } else {
            maxX = minX = startX;
        }
        if (view.getImageHeight() > view.viewHeight) {
            minY = view.viewHeight - (int) view.getImageHeight();
            maxY = 0;
        } else {
            maxY = minY = startY;
        }
        scroller.fling(startX, startY, velocityX, velocityY, minX,
                maxX, minY, maxY);
        lastX = startX;
        lastY = startY;
    }

    public void cancel() {
        if (scroller != null) {
            view.setState(ZoomState.NONE);
            scroller.forceFinished(true);
        }
    }

    @Override
    public void run() {
        if (view.matrixChangeListener != null)
            view.matrixChangeListener.onMatrixChanged();
        // A finished scroller is dropped and the runnable is not rescheduled, which ends the
        // animation loop.
        if (scroller.isFinished()) {
            scroller = null;
            return;
        }
        if (scroller.computeScrollOffset()) {
            final int newX = scroller.getCurrX();
            final int newY = scroller.getCurrY();
            // Example: moving from x -40 to -55 translates the matrix by -15.
            final int transX = newX - lastX;
            final int transY = newY - lastY;
            lastX = newX;
            lastY = newY;
            view.matrix.postTranslate(transX, transY);
            view.fitImage();
            view.setImageMatrix(view.matrix);
            // Reschedules itself for the next animation frame while the scroller still has an
            // offset to compute.
            ZoomImageView.runOnAnimation(view, this);
        }
    }
}

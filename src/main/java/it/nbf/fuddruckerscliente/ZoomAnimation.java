/*
 * Animates a ZoomImageView's zoom one frame at a time. The constructor records the start scale and
 * time, maps the focus from screen to drawable coordinates through the inverted matrix, and puts
 * the view in ANIMATE_ZOOM. Each run() computes the eased progress, zooms around where that image
 * point sits now, and moves the point between its start position and the view centre. It reposts
 * itself until the time is up and then sets state NONE.
 */
package it.nbf.fuddruckerscliente;

import android.graphics.Matrix;
import android.os.SystemClock;

/**
 * Porta lo zoom di una ZoomImageView a targetZoom in DURATION ms, un passo per frame. Il punto
 * dell'immagine sotto il fuoco (il doppio tap) scivola intanto verso il centro della vista.
 */
class ZoomAnimation implements Runnable {
    /**
     * Length in milliseconds. Progress t is elapsed time divided by this, capped at 1: after 150
     * ms t is 0.5.
     */
    private static final long DURATION = 300;

    final ZoomImageView view;
    private final float targetZoom;
    private final boolean stretchToBounds;
    private final float startZoom;
    private final long startTime;
    // The image point under the focus, in the drawable's own coordinates, and where it was shown.
    private final float[] imagePoint;
    private final float startX;
    private final float startY;

    ZoomAnimation(ZoomImageView view, float targetZoom, float focusX, float focusY, boolean stretchToBounds) {
        this.view = view;
        this.targetZoom = targetZoom;
        this.stretchToBounds = stretchToBounds;
        // Captured once, so every frame interpolates from the same start instead of compounding
        // frame over frame.
        this.startZoom = view.currentScale;
        this.startTime = SystemClock.uptimeMillis();
        this.startX = focusX;
        this.startY = focusY;
        Matrix inverse = new Matrix();
        view.matrix.invert(inverse);
        imagePoint = new float[] {focusX, focusY};
        inverse.mapPoints(imagePoint);
        view.setState(ZoomState.ANIMATE_ZOOM);
    }

    @Override
    public void run() {
        float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) DURATION);
        float p = view.interpolator.getInterpolation(t);
        // The last frame uses targetZoom itself, so the eased value cannot leave the scale short.
        // Example: from 1 to 3 with p = 0.5 the zoom is 2.
        float zoom = t >= 1f ? targetZoom : startZoom + p * (targetZoom - startZoom);

        float[] shown = imagePoint.clone();
        view.matrix.mapPoints(shown);
        // zoomAt takes a factor, so the wanted absolute zoom is divided by the current scale.
        // Example: wanted 2 at currentScale 1.6 gives 1.25. zoomAt may clamp it and apply less.
        ZoomImageView.zoomAt(view, zoom / view.currentScale, shown[0], shown[1], stretchToBounds);

        // Moves the focus point from where it was toward the centre of the view.
        float toX = startX + p * (view.viewWidth / 2f - startX);
        float toY = startY + p * (view.viewHeight / 2f - startY);
        shown = imagePoint.clone();
        view.matrix.mapPoints(shown);
        // The point is remapped because the scale and fitImage inside zoomAt moved it. The
        // fitImage that follows may pull it back again so no edge is uncovered.
        view.matrix.postTranslate(toX - shown[0], toY - shown[1]);
        view.fitImage();
        view.setImageMatrix(view.matrix);

        if (view.matrixChangeListener != null)
            view.matrixChangeListener.onMatrixChanged();

        if (t < 1f) {
            // Reposted for the next frame while time remains; state stays ANIMATE_ZOOM until the
            // final frame.
            ZoomImageView.runOnAnimation(view, this);
        } else {
            view.setState(ZoomState.NONE);
        }
    }
}

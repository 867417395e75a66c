/*
 * Holder that bundles a zoom view with a scale, a focus point and a scale type so they can be
 * passed or stored together; every field except the view is public and mutable.
 */
package it.nbf.fuddruckerscliente;

import android.widget.ImageView;

class ScaleParams {
    public float scale;
    public float focusX;
    public float focusY;
    public ImageView.ScaleType scaleType;
    final ZoomImageView view;

    public ScaleParams(final ZoomImageView view, final float scale, final float focusX, final float focusY, final ImageView.ScaleType scaleType) {
        this.view = view;
        this.scale = scale;
        this.focusX = focusX;
        this.focusY = focusY;
        this.scaleType = scaleType;
    }
}

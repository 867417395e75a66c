/*
 * Stand-in for Google Maps (a map renderer that can't be had here): a camera move, kept as the
 * point and zoom or the bounds and padding it was made from.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    @Override
    public String toString() {
        return bounds != null ? bounds + " padding " + padding : target + " zoom " + zoom;
    }
}

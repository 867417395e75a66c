/*
 * Stand-in for Google Maps (a map renderer that can't be had here): a marker image; here only
 * the hue of the default marker is kept, as nothing is drawn.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}

/*
 * Stand-in for Google Maps (a map renderer that can't be had here): makes marker images. Only
 * the members the app calls.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}

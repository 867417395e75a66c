/*
 * Stand-in for Google Maps (a map renderer that can't be had here): a geographic point in
 * degrees. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Kept as given; real LatLng clamps latitude to -90..90, wraps longitude, and compares by
        // value.
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}

/*
 * Saves each location fix into the default shared preferences of the given context; status changes
 * and provider changes are ignored.
 */
package it.nbf.fuddruckerscliente;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Location updates of the store list and of the map: each new position is stored as strings
 * under s_lat and s_lon, which every request sends as lat and lon.
 */
class LocationUpdateListener implements LocationListener {
    /**
     * Used only to reach the default preferences, so any context of the app gives the same store.
     */
    final Context context;

    LocationUpdateListener(Context context) {
        this.context = context;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Boxed as Double so that toString() produces the stored decimal text; for example,
        // 45.4642 is saved as "45.4642".
        Double latitude = location.getLatitude();
        Double longitude = location.getLongitude();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("s_lat", latitude.toString());
        editor.putString("s_lon", longitude.toString());
        // Both keys go in one edit, and commit() writes them before returning, so a reader does
        // not see a new latitude paired with an old longitude.
        editor.commit();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

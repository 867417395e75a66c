/*
 * Stand-in for Google Maps (a map renderer that can't be had here): there is nothing to set up,
 * so initialising always succeeds (0, the services' SUCCESS code).
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        // Real Maps returns an error code when Google Play services is missing; this stub never
        // does.
        return 0;
    }
}

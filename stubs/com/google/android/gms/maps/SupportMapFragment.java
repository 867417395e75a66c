/*
 * Stand-in for Google Maps (a map renderer that can't be had here): the map fragment, a
 * support-v4 Fragment whose view is an empty frame that its GoogleMap keeps its markers and info
 * window on. Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private FrameLayout surface;
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surface = new FrameLayout(inflater.getContext());
        map = null;
        return surface;
    }

    /**
     * Called before onCreateView, this gives a map with no surface, so its markers get no views;
     * the real fragment returns null then.
     */
    public final GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap(surface);
        }
        return map;
    }
}

/*
 * Stand-in for Google Maps (a map renderer that can't be had here): it draws nothing, but keeps
 * the markers, the info-window adapter and listener, the my-location flag and the camera. On the
 * fragment's view each marker is an empty view described by its title (or "marker"); tapping it shows the
 * marker's info window (the adapter's view, in a frame described as "info window"), and tapping
 * the window calls the info-window listener, as on a real map.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final ViewGroup surface;
    private final List<Marker> markers = new ArrayList<Marker>();
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private boolean myLocationEnabled;
    private CameraUpdate camera;
    private Marker shownMarker;
    private FrameLayout infoWindow;

    GoogleMap(ViewGroup surface) {
        this.surface = surface;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(this, "m" + markers.size(), options);
        markers.add(marker);
        if (surface != null) {
            View pin = new View(surface.getContext());
            pin.setContentDescription(marker.getTitle() != null ? marker.getTitle() : "marker");
            pin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap here only opens the info window; on a real map the default marker tap
                    // also moves the camera to the marker.
                    marker.showInfoWindow();
                }
            });
            surface.addView(pin);
        }
        return marker;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        this.camera = update;
    }

    /** Called by Marker.showInfoWindow. */
    public void showInfoWindow(final Marker marker) {
        hideInfoWindow(shownMarker);
        shownMarker = marker;
        if (surface == null) {
            return;
        }
        View content = null;
        if (infoWindowAdapter != null) {
            content = infoWindowAdapter.getInfoWindow(marker);
            if (content == null) {
                content = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (content == null) {
            TextView title = new TextView(surface.getContext());
            title.setText(marker.getTitle());
            content = title;
        }
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        infoWindow = new FrameLayout(surface.getContext());
        infoWindow.setContentDescription("info window");
        // The adapter's view stays live here, so its own clickable children can take taps; a real
        // map draws the info window as a still image.
        infoWindow.addView(content);
        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        surface.addView(infoWindow);
    }

    /** Called by Marker.hideInfoWindow. */
    public void hideInfoWindow(Marker marker) {
        if (marker == null || marker != shownMarker) {
            return;
        }
        shownMarker = null;
        if (infoWindow != null && surface != null) {
            infoWindow.removeAllViews();
            surface.removeView(infoWindow);
        }
        infoWindow = null;
    }

    /** Called by Marker.isInfoWindowShown. */
    public boolean isInfoWindowShown(Marker marker) {
        return marker != null && marker == shownMarker;
    }

    @Override
    public String toString() {
        return "GoogleMap{markers=" + markers.size() + ", myLocation=" + myLocationEnabled + ", camera=" + camera + "}";
    }
}

package it.nbf.fuddruckerscliente;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Keeps the adapter and marker so a finished load can refresh that marker.
 */
class MappaMarkerImageCallback extends com.a.a.b.a.i {

	final MappaInfoWindowAdapter infoWindowAdapter;
	final com.google.android.gms.maps.model.e marker;

	MappaMarkerImageCallback(MappaInfoWindowAdapter infoWindowAdapter,
			com.google.android.gms.maps.model.e marker) {
		this.infoWindowAdapter = infoWindowAdapter;
		this.marker = marker;
	}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		super.a(imageUri, view, loadedImage);
		infoWindowAdapter.b(marker);
	}

}

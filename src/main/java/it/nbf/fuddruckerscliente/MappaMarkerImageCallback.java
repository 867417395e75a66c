/*
 * Image-loader listener that, after an info window image loads, asks the adapter to redraw the
 * open window.
 */
package it.nbf.fuddruckerscliente;

import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class MappaMarkerImageCallback extends SimpleImageLoadingListener {

	final MappaInfoWindowAdapter infoWindowAdapter;
	final Marker marker;

	MappaMarkerImageCallback(MappaInfoWindowAdapter infoWindowAdapter,
			Marker marker) {
		this.infoWindowAdapter = infoWindowAdapter;
		this.marker = marker;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		// getInfoContents redraws the activity's selectedMarker if its window is shown, not the
		// marker kept here.
		infoWindowAdapter.getInfoContents(marker);
	}

}

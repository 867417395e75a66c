package it.nbf.fuddruckerscliente;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * One view is inflated once and refilled for every marker, so each field shown for one marker must
 * be set again or it carries over.
 */
class MappaInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	private View v;
	final MappaActivity mappaActivity;

	@SuppressLint("InflateParams")
	public MappaInfoWindowAdapter(MappaActivity mappaActivity) {
        this.mappaActivity = mappaActivity;
		// The null root is deliberate, hence the suppressed lint warning.
		v = mappaActivity.getLayoutInflater().inflate(
				R.layout.custom_info_window, null);
	}

	@Override
	public View getInfoWindow(Marker marker) {

		// Retrieve marker image & store marker for image download
        mappaActivity.selectedMarker = marker;
		// Stays null when the marker has no markerIndex entry, so the arrow icon is shown instead.
		String mInfoWindowImage = null;
		if ((marker.getId() != null) && (mappaActivity.markerIndex != null)
				&& (mappaActivity.markerIndex.size() > 0))
			if (mappaActivity.markerIndex.get(marker.getId()) != null)
				if (mappaActivity.markerIndex.get(marker.getId()) != null)
					mInfoWindowImage = mappaActivity.markerIndex.get(marker.getId()).toString();

		// Takes all the elements of the layout
		ImageView imageView = (ImageView) v.findViewById(R.id.mapInfo_imgBadge);
		LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.mapInfo_layout);

		try {
			// Set icon background
			Resources res = mappaActivity.getResources();
			Drawable shape = res.getDrawable(R.drawable.ic_infocoupon);
			// A malformed color leaves the drawable uncolored, since the exception is swallowed.
			shape.setColorFilter(Color.parseColor(mappaActivity.getString(R.string.lbl_prefcolor) + 
					mappaActivity.preferences.getString("pref_bc02",  
							mappaActivity.getResources().getString(R.string.lbl_bc02))), PorterDuff.Mode.SRC_ATOP);
			imageView.setImageDrawable(shape);
		} catch (Exception e) {
			// Keep the default value
		}
		
		// An empty callType hides the badge and makes the layout unclickable.
		if (!mappaActivity.callType.equals("")) { // Show Icon			
			// Show imageview
			imageView.setVisibility(View.VISIBLE);
			// Set layout clickable
			linearLayout.setClickable(true);
			linearLayout.setEnabled(true);
		} else { // Hide Icon
			// Set imageview gone - it no longer takes up any space
			imageView.setVisibility(View.GONE);
			// Set layout not clickable
			linearLayout.setClickable(false);
			linearLayout.setEnabled(false);
		}
		
		// Show action image if is present
		if ((mInfoWindowImage != null)
				&& (!mInfoWindowImage.equalsIgnoreCase("null"))
				&& (!mInfoWindowImage.equalsIgnoreCase(""))) {
			// When the image arrives, the callback refreshes this marker through getInfoContents().
			mappaActivity.imageLoader.displayImage(mInfoWindowImage, imageView, mappaActivity.displayOptions,
					new MappaMarkerImageCallback(this, marker));
		} else {
			imageView.setImageResource(R.drawable.list_item_arrow);
		}

		// Sets the title into the layout
		String title = marker.getTitle();
		// If the stored title color does not parse, the resource default is used instead.
		TextView infoWindowTitle = (TextView) v
				.findViewById(R.id.mapInfo_txtTitle);
		// Set text color
		try {
			// Sets text color
			infoWindowTitle.setTextColor(Color.parseColor(mappaActivity
					.getString(R.string.lbl_prefcolor)
					+ mappaActivity.preferences
							.getString(
									"pref_fc02",
									mappaActivity.getResources().getString(
											R.string.lbl_fc02))));
		} catch (Exception e) {
			// Keep the default value
			infoWindowTitle.setTextColor(Color.parseColor(mappaActivity
					.getString(R.string.lbl_prefcolor)
					+ mappaActivity.getResources().getString(
							R.string.lbl_fc02)));
		}
		// Sets text
		if (title != null) {
			infoWindowTitle.setText(title);
			// The layout is reused, so show again what a previous marker hid
			infoWindowTitle.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than blank, so the window takes no space for a missing title.
			infoWindowTitle.setVisibility(View.GONE);
		}

		// Sets the snippet into the layout
		String snippet = marker.getSnippet();
		TextView infoWindowSnippet = (TextView) v
				.findViewById(R.id.mapInfo_txtSnippet);
		try {
			// Sets text
			if ((snippet != null) && (!snippet.equals(""))) {
				infoWindowSnippet.setText(snippet);
				infoWindowSnippet.setVisibility(View.VISIBLE);
			} else {
				infoWindowSnippet.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			infoWindowSnippet.setVisibility(View.GONE);
		}

		// Sets the marker's ID to the hidden field
		String mapinfo_id = mappaActivity.markerIndex.get(marker.getId());
		// The click listener parses this field as the point's list index.
		TextView infoWindowId = (TextView) v.findViewById(R.id.mapInfo_txtId);
		if ((mapinfo_id != null) && (!mapinfo_id.equals(""))) {
			infoWindowId.setText(mapinfo_id);
		} else {
			// Cleared too, so a click does not open the store of a previous marker.
			infoWindowId.setText("");
			infoWindowId.setVisibility(View.GONE);
		}

		return v;
	}

	/**
	 * Acts on selectedMarker, not on its argument, and always returns null.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		// Refresh the info window of the stored marker
		if ((mappaActivity.selectedMarker != null) && (mappaActivity.selectedMarker.isInfoWindowShown())) {
			mappaActivity.selectedMarker.hideInfoWindow();
			mappaActivity.selectedMarker.showInfoWindow();
		}
		return null;
	}
}

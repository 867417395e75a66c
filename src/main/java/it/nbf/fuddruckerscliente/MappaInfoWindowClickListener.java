/*
 * Handles taps on a map marker's info window. It rebuilds the window through the activity's info
 * adapter, which also stores the tapped marker as selectedMarker, and reads the hidden id field,
 * which holds a position in pdvResult's point-of-sale list as text. With callType "00" or "01"
 * that point of sale becomes pdvItem and its fields go as extras to PdvDetailActivity. With "02"
 * its URL is opened in a viewer. Any other call type, or an empty id, makes the tap do nothing.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import it.nbf.app.Pdv;

class MappaInfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {

    final MappaActivity mappaActivity;

    MappaInfoWindowClickListener(
            MappaActivity mappaActivity) {
        this.mappaActivity = mappaActivity;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Retrieve the info window of the clicked marker
        View v = mappaActivity.infoAdapter.getInfoWindow(marker);
        // The hidden id field holds, as text, the index into pdvResult's list; an empty id means
        // the click does nothing.
        TextView txtId = (TextView) v.findViewById(R.id.mapInfo_txtId);
        if (!txtId.getText().toString().equals("")) {
            // Both "00" and "01" lead to the detail screen; the id text is parsed as a list index,
            // so text "3" picks the fourth point of sale.
            if (mappaActivity.callType.equals("01")
                    || mappaActivity.callType.equals("00")) {
                // Select Point of Sale
                mappaActivity.pdvItem = (Pdv) mappaActivity.pdvResult.getPdvList().get(
                        Integer.parseInt(txtId.getText().toString()));
                // Start a new activity to show the Point of Sale Details
                Intent intent1 = new Intent(mappaActivity,
                        PdvDetailActivity.class);
                // Each extra copies one Pdv field under a fixed key, so the receiving activity has
                // to read the same key names to get the values.
                intent1.putExtra("IDPDV", mappaActivity.pdvItem.getId());
                intent1.putExtra("RAGSOC", mappaActivity.pdvItem.getName());
                intent1.putExtra("INDIRIZZO", mappaActivity.pdvItem.getAddress());
                intent1.putExtra("INDIRIZZOPERCORSO", mappaActivity.pdvItem.getLabel());
                intent1.putExtra("CAP", mappaActivity.pdvItem.getCap());
                intent1.putExtra("CITTA", mappaActivity.pdvItem.getCity());
                intent1.putExtra("PROV", mappaActivity.pdvItem.getProvince());
                intent1.putExtra("NAZIONE", mappaActivity.pdvItem.getNation());
                intent1.putExtra("TEL", mappaActivity.pdvItem.getTel());
                intent1.putExtra("FAX", mappaActivity.pdvItem.getTelAlt());
                intent1.putExtra("EMAIL", mappaActivity.pdvItem.getEmail());
                intent1.putExtra("PIVA", mappaActivity.pdvItem.getVat());
                intent1.putExtra("DESCRAGG", mappaActivity.pdvItem.getDescription());
                intent1.putExtra("LAT", mappaActivity.pdvItem.getLat());
                intent1.putExtra("LON", mappaActivity.pdvItem.getLon());
                intent1.putExtra("URL", mappaActivity.pdvItem.getUrl());
                intent1.putExtra("PREF", mappaActivity.pdvItem.getPref());
                intent1.putExtra("GALLERIA", mappaActivity.pdvItem.getGallery());
                intent1.putExtra("PC01", mappaActivity.pdvItem.getPc01());
                // PARAM04 and PARAM05 are sent empty and PREVACT is always "M" for launches from
                // the map.
                intent1.putExtra("PARAM04", "");
                intent1.putExtra("PARAM05", "");
                intent1.putExtra("PREVACT", "M");
                // Handed back to the map by the detail's header button.
                intent1.putExtra("PARAM01", mappaActivity.getIntent().getStringExtra("PARAM01"));
                // TITOLO is forwarded unchanged from the intent that started the map.
                intent1.putExtra("TITOLO", mappaActivity.getIntent().getStringExtra("TITOLO"));
                mappaActivity.startActivity(intent1);
            } else if (mappaActivity.callType.equals("02")) {
                // The try covers both the index lookup and the launch, so any failure in either,
                // including an unparsable id or a URL that cannot be opened, is swallowed and the
                // tap has no effect.
                try {
                    // Select Point of Sale
                    v.setClickable(true);
                    v.setEnabled(true);
                    mappaActivity.pdvItem = (Pdv) mappaActivity.pdvResult.getPdvList().get(
                            Integer.parseInt(txtId.getText().toString()));
                    // Start a new activity to open the Web page
                    Intent intent2 = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(mappaActivity.pdvItem.getUrl()));
                    mappaActivity.startActivity(intent2);
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }
    }
    
}

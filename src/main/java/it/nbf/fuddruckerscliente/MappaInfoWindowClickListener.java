package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import it.nbf.app.Pdv;

class MappaInfoWindowClickListener implements com.google.android.gms.maps.g {

    final MappaActivity mappaActivity;

    MappaInfoWindowClickListener(
            MappaActivity mappaActivity) {
        this.mappaActivity = mappaActivity;
    }

    /**
     * Opens the details screen or the web page of the point of sale whose list index is stored in
     * the window.
     */
    @Override
    public void a(com.google.android.gms.maps.model.e marker) {
        // Retrieve the info window of the clicked marker
        View v = mappaActivity.infoWindowAdapter.a(marker);
        // The hidden id field holds, as text, the index into pdvData's items; an empty id means
        // the click does nothing.
        TextView txtId = (TextView) v.findViewById(R.id.mapInfo_txtId);
        if (!txtId.getText().toString().equals("")) {
            // Types "00" and "01" open the details screen, "02" opens the URL, and any other type
            // does nothing.
            if (mappaActivity.callType.equals("01")
                    || mappaActivity.callType.equals("00")) {
                // Select Point of Sale
                mappaActivity.selectedPdv = (Pdv) mappaActivity.pdvData.getItems().get(
                        Integer.parseInt(txtId.getText().toString()));
                // Start a new activity to show the Point of Sale Details
                Intent intent1 = new Intent(mappaActivity,
                        PdvDetailActivity.class);
                intent1.putExtra("IDPDV", mappaActivity.selectedPdv.getIdPdv());
                intent1.putExtra("RAGSOC", mappaActivity.selectedPdv.getRagSoc());
                intent1.putExtra("INDIRIZZO", mappaActivity.selectedPdv.getIndirizzo());
                intent1.putExtra("INDIRIZZOPERCORSO", mappaActivity.selectedPdv.getIndirizzoPercorso());
                intent1.putExtra("CAP", mappaActivity.selectedPdv.getCap());
                intent1.putExtra("CITTA", mappaActivity.selectedPdv.getCitta());
                intent1.putExtra("PROV", mappaActivity.selectedPdv.getProv());
                intent1.putExtra("NAZIONE", mappaActivity.selectedPdv.getNazione());
                intent1.putExtra("TEL", mappaActivity.selectedPdv.getTel());
                intent1.putExtra("FAX", mappaActivity.selectedPdv.getFax());
                intent1.putExtra("EMAIL", mappaActivity.selectedPdv.getEmail());
                intent1.putExtra("PIVA", mappaActivity.selectedPdv.getPiva());
                intent1.putExtra("DESCRAGG", mappaActivity.selectedPdv.getDescrAgg());
                intent1.putExtra("LAT", mappaActivity.selectedPdv.getLat());
                intent1.putExtra("LON", mappaActivity.selectedPdv.getLon());
                intent1.putExtra("URL", mappaActivity.selectedPdv.getUrl());
                intent1.putExtra("PREF", mappaActivity.selectedPdv.getPref());
                intent1.putExtra("GALLERIA", mappaActivity.selectedPdv.getGalleria());
                intent1.putExtra("PC01", mappaActivity.selectedPdv.getPc01());
                // These two extras are always sent empty from the map.
                intent1.putExtra("PARAM04", "");
                intent1.putExtra("PARAM05", "");
                intent1.putExtra("PREVACT", "M");
                mappaActivity.startActivity(intent1);
            } else if (mappaActivity.callType.equals("02")) {
                // A non-numeric id, an index out of range or a URL no app can open is swallowed,
                // and the click does nothing.
                try {
                    // Select Point of Sale
                    v.setClickable(true);
                    v.setEnabled(true);
                    mappaActivity.selectedPdv = (Pdv) mappaActivity.pdvData.getItems().get(
                            Integer.parseInt(txtId.getText().toString()));
                    // Start a new activity to open the Web page
                    Intent intent2 = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(mappaActivity.selectedPdv.getUrl()));
                    mappaActivity.startActivity(intent2);
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }
    }
    
}

/*
 * Handles taps on the Pdv list. A row of kind "N" is a load-other entry: it is removed from the
 * response's list, the next block is requested with the selected tab's filter code, and the scroll
 * position moves forward. Any other row opens PdvDetailActivity with that row's fields and this
 * screen's parameters as extras, and this screen is finished.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import it.nbf.app.Pdv;

class PdvListItemClickListener implements AdapterView.OnItemClickListener {
    final PdvActivity activity;

    PdvListItemClickListener(PdvActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The tapped row is stored on the activity rather than in a local, so it stays set after
        // this call.
        activity.selectedPdv = (Pdv) parent.getItemAtPosition(position);

        if (activity.selectedPdv.getKind().equals("N")) {
            // load other
            activity.response.getPdvs().remove(position);

            // Tabs 0 to 4 map to filterCode1 to filterCode5. Any other value reloads nothing, but
            // the scroll position still moves.
            switch (activity.selectedTab) {
                case 0:
                    activity.loadPdvList(activity.filterCode1);
                    break;
                case 1:
                    activity.loadPdvList(activity.filterCode2);
                    break;
                case 2:
                    activity.loadPdvList(activity.filterCode3);
                    break;
                case 3:
                    activity.loadPdvList(activity.filterCode4);
                    break;
                case 4:
                    activity.loadPdvList(activity.filterCode5);
                    break;
            }

            // Worked example with 10 records per block: if nextBlock is now 2, scrollPosition goes
            // from 0 to 9; with nextBlock 3 it goes from 9 to 19. nextBlock is read after
            // loadPdvList has run.
            if (activity.response.getNextBlock() == 2) {
                activity.scrollPosition = activity.scrollPosition + (activity.response.getRecordsPerBlock() - 1);
            } else {
                activity.scrollPosition = activity.scrollPosition + activity.response.getRecordsPerBlock();
            }
        } else {

            // load detail
            Intent detailIntent = new Intent(activity, PdvDetailActivity.class);
            // Each Pdv field goes under a fixed key. TITOLO and PARAM01 to PARAM05 are copied
            // unchanged from this screen's own intent.
            detailIntent.putExtra("IDPDV", activity.selectedPdv.getId());
            detailIntent.putExtra("RAGSOC", activity.selectedPdv.getName());
            detailIntent.putExtra("INDIRIZZO", activity.selectedPdv.getAddress());
            detailIntent.putExtra("INDIRIZZOPERCORSO", activity.selectedPdv.getLabel());
            detailIntent.putExtra("CAP", activity.selectedPdv.getCap());
            detailIntent.putExtra("CITTA", activity.selectedPdv.getCity());
            detailIntent.putExtra("PROV", activity.selectedPdv.getProvince());
            detailIntent.putExtra("NAZIONE", activity.selectedPdv.getNation());
            detailIntent.putExtra("TEL", activity.selectedPdv.getTel());
            detailIntent.putExtra("FAX", activity.selectedPdv.getTelAlt());
            detailIntent.putExtra("EMAIL", activity.selectedPdv.getEmail());
            detailIntent.putExtra("PIVA", activity.selectedPdv.getVat());
            detailIntent.putExtra("DESCRAGG", activity.selectedPdv.getDescription());
            detailIntent.putExtra("RIGATESTO03", activity.selectedPdv.getRigatesto03());
            detailIntent.putExtra("LAT", activity.selectedPdv.getLat());
            detailIntent.putExtra("LON", activity.selectedPdv.getLon());
            detailIntent.putExtra("URL", activity.selectedPdv.getUrl());
            detailIntent.putExtra("PREF", activity.selectedPdv.getPref());
            detailIntent.putExtra("GALLERIA", activity.selectedPdv.getGallery());
            detailIntent.putExtra("PC01", activity.selectedPdv.getPc01());
            // The fixed value "P" is passed as PREVACT for the detail screen to read.
            detailIntent.putExtra("PREVACT","P");

            try {
                // The empty-string fallback applies only if reading throws. A missing extra gives
                // null from getStringExtra, and that null is passed on.
                detailIntent.putExtra("PARAM06", activity.getIntent().getStringExtra("PARAM06"));
            } catch (Exception exc) {
                detailIntent.putExtra("PARAM06", "");
            }

            detailIntent.putExtra("TITOLO", activity.getIntent().getStringExtra("TITOLO"));

            try {
                detailIntent.putExtra("PARAM01", activity.getIntent().getStringExtra("PARAM01"));
            } catch (Exception exc) {
                detailIntent.putExtra("PARAM01", activity.getResources().getString(R.string.title_pdvdett));
            }

            detailIntent.putExtra("PARAM02", activity.getIntent().getStringExtra("PARAM02"));
            detailIntent.putExtra("PARAM03", activity.getIntent().getStringExtra("PARAM03"));
            detailIntent.putExtra("PARAM04", activity.getIntent().getStringExtra("PARAM04"));
            detailIntent.putExtra("PARAM05", activity.getIntent().getStringExtra("PARAM05"));
        
            // Finishing before starting the detail screen takes this list off the back stack, so
            // going back from the detail does not return to it.
            activity.finish();
            activity.startActivity(detailIntent);
        }

    }
}

/*
 * Starts a phone call to the number held in the store detail's tel field.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Phone button of the store detail: calls the store's number, as the "call" option does; any
 * failure is ignored.
 */
class TelClickListener implements View.OnClickListener {
    final PdvDetailActivity activity;

    TelClickListener(PdvDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // The number is trimmed before it becomes a tel: URI. ACTION_CALL dials directly and
            // needs the call permission. A missing permission or a null tel both end in the empty
            // catch.
            activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + activity.tel.trim())));
        } catch (Exception e) {
        }
    }
}

/*
 * Builds an ACTION_SEND intent whose only recipient is the store's e-mail address, trimmed of
 * surrounding spaces and read from PdvDetailActivity at click time. The intent is started through
 * a chooser, so the user picks the mail app.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.view.View;

/**
 * E-mail button of the store detail: opens a chooser to write to the store's address.
 */
class EmailClickListener implements View.OnClickListener {
    final PdvDetailActivity activity;

    EmailClickListener(PdvDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("plain/text");
        // EXTRA_EMAIL takes a String array, even for a single recipient.
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.email.trim()});
        activity.startActivity(Intent.createChooser(sendIntent, ""));
    }
}

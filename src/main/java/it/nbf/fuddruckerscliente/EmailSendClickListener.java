/*
 * On click, checks the email field and either warns that it is empty or opens a chooser to send a
 * plain-text email to that address. Subject and body come from the activity's param02 and param03
 * fields, which must already hold their values when the click happens.
 */
package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

class EmailSendClickListener implements View.OnClickListener {
    final AmicoActivity activity;

    EmailSendClickListener(AmicoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Trimmed for this check only, so an entry of nothing but spaces counts as empty.
        if (activity.emailField.getText().toString().trim().equals("")) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setMessage(activity.getString(R.string.msg_alert_emailamico));
            alertDialog.setButton(activity.getString(R.string.btn_ok), new EmailDialogCancelListener(this));
            alertDialog.show();
        } else {
            // The untrimmed text is what gets sent, so any surrounding spaces stay in the address.
            String recipient = activity.emailField.getText().toString();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("plain/text");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.param02);
            sendIntent.putExtra(Intent.EXTRA_TEXT, activity.param03);
            activity.startActivity(Intent.createChooser(sendIntent, ""));
        }
    }
}

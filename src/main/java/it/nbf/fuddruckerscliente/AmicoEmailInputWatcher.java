/*
 * Keeps the share and e-mail buttons in step with the two contact fields. On each TextWatcher
 * callback it reads emailField and cellField from the activity and enables both buttons if either
 * field holds text. smsButton is never touched here; AmicoCellInputWatcher handles it. Both
 * watchers apply the same test to shareButton. The activity's fields and buttons must exist before
 * any text event reaches this watcher.
 */
package it.nbf.fuddruckerscliente;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Same rule as AmicoCellInputWatcher, but it toggles the share and e-mail buttons instead of the SMS
 * button.
 */
class AmicoEmailInputWatcher implements TextWatcher {
    /**
     * Supplies emailField, cellField, shareButton and emailButton. Nothing else on the activity is
     * read or changed.
     */
    final AmicoActivity activity;

    AmicoEmailInputWatcher(AmicoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Without trimming, a field holding only spaces still enables both buttons, since only
        // exactly empty fields disable them.
        if (activity.emailField.getText().toString().equals("") && activity.cellField.getText().toString().equals("")) {
            // Reached only when both fields are exactly empty.
            activity.shareButton.setEnabled(false);
            activity.emailButton.setEnabled(false);
            activity.shareButton.setClickable(false);
            activity.emailButton.setClickable(false);
        } else {
            activity.emailButton.setEnabled(true);
            activity.emailButton.setClickable(true);
            activity.shareButton.setEnabled(true);
            activity.shareButton.setClickable(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The fields here still show the pre-edit text. The later callbacks in the same edit
        // correct the button state.
        if (activity.emailField.getText().toString().equals("") && activity.cellField.getText().toString().equals("")) {
            activity.shareButton.setEnabled(false);
            activity.emailButton.setEnabled(false);
            activity.shareButton.setClickable(false);
            activity.emailButton.setClickable(false);
        } else {
            activity.emailButton.setEnabled(true);
            activity.emailButton.setClickable(true);
            activity.shareButton.setEnabled(true);
            activity.shareButton.setClickable(true);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The field now holds the edited text, so this gives the same button state as
        // afterTextChanged.
        if (activity.emailField.getText().toString().equals("") && activity.cellField.getText().toString().equals("")) {
            activity.shareButton.setEnabled(false);
            activity.emailButton.setEnabled(false);
            activity.shareButton.setClickable(false);
            activity.emailButton.setClickable(false);
        } else {
            // The same enable calls as the other two callbacks, in a different order with the same
            // effect.
            activity.shareButton.setEnabled(true);
            activity.shareButton.setClickable(true);
            activity.emailButton.setEnabled(true);
            activity.emailButton.setClickable(true);
        }
    }
}

/*
 * Recomputes the enabled and clickable state of the share and SMS buttons on each of the three
 * TextWatcher callbacks. It reads the activity's fields directly rather than the callback
 * arguments, so the result depends only on what the fields hold at that moment.
 * AmicoEmailInputWatcher applies the same emptiness test to the shared share button, so the two
 * watchers always agree on it.
 */
package it.nbf.fuddruckerscliente;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the share and SMS buttons whenever the cell or the e-mail field holds any text, and
 * disables both only when both fields are empty.
 */
class AmicoCellInputWatcher implements TextWatcher {
    /**
     * Only cellField, emailField, shareButton and smsButton are used, and all four must be set
     * before the first text event.
     */
    final AmicoActivity activity;

    AmicoCellInputWatcher(AmicoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Comparing against "" without trimming means whitespace-only input counts as filled.
        if (activity.cellField.getText().toString().equals("") && activity.emailField.getText().toString().equals("")) {
            // setEnabled and setClickable are always changed together, so the two states never
            // differ.
            activity.shareButton.setEnabled(false);
            activity.smsButton.setEnabled(false);
            activity.shareButton.setClickable(false);
            activity.smsButton.setClickable(false);
        } else {
            activity.smsButton.setEnabled(true);
            activity.smsButton.setClickable(true);
            activity.shareButton.setEnabled(true);
            activity.shareButton.setClickable(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The fields still hold the text from before this edit, so this result can lag one
        // keystroke. afterTextChanged re-evaluates with the final text.
        if (activity.cellField.getText().toString().equals("") && activity.emailField.getText().toString().equals("")) {
            activity.shareButton.setEnabled(false);
            activity.smsButton.setEnabled(false);
            activity.shareButton.setClickable(false);
            activity.smsButton.setClickable(false);
        } else {
            activity.smsButton.setEnabled(true);
            activity.smsButton.setClickable(true);
            activity.shareButton.setEnabled(true);
            activity.shareButton.setClickable(true);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // By this callback the field already holds the new text, so the result matches the one
        // afterTextChanged computes.
        if (activity.cellField.getText().toString().equals("") && activity.emailField.getText().toString().equals("")) {
            activity.shareButton.setEnabled(false);
            activity.smsButton.setEnabled(false);
            activity.shareButton.setClickable(false);
            activity.smsButton.setClickable(false);
        } else {
            activity.smsButton.setEnabled(true);
            activity.smsButton.setClickable(true);
            activity.shareButton.setEnabled(true);
            activity.shareButton.setClickable(true);
        }
    }
}

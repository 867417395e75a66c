package it.nbf.fuddruckerscliente;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the confirm and SMS buttons whenever the name or the email field holds any text, and
 * disables both only when both fields are empty.
 */
class AmicoInputWatcher implements TextWatcher {
    final AmicoActivity activity;

    AmicoInputWatcher(AmicoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Comparing against "" without trimming means whitespace-only input counts as filled.
        if (activity.nameInput.getText().toString().equals("") && activity.emailInput.getText().toString().equals("")) {
            activity.confirmButton.setEnabled(false);
            activity.smsButton.setEnabled(false);
            activity.confirmButton.setClickable(false);
            activity.smsButton.setClickable(false);
        } else {
            activity.smsButton.setEnabled(true);
            activity.smsButton.setClickable(true);
            activity.confirmButton.setEnabled(true);
            activity.confirmButton.setClickable(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The fields still hold the text from before this edit, so this result can lag one
        // keystroke. afterTextChanged re-evaluates with the final text.
        if (activity.nameInput.getText().toString().equals("") && activity.emailInput.getText().toString().equals("")) {
            activity.confirmButton.setEnabled(false);
            activity.smsButton.setEnabled(false);
            activity.confirmButton.setClickable(false);
            activity.smsButton.setClickable(false);
        } else {
            activity.smsButton.setEnabled(true);
            activity.smsButton.setClickable(true);
            activity.confirmButton.setEnabled(true);
            activity.confirmButton.setClickable(true);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.nameInput.getText().toString().equals("") && activity.emailInput.getText().toString().equals("")) {
            activity.confirmButton.setEnabled(false);
            activity.smsButton.setEnabled(false);
            activity.confirmButton.setClickable(false);
            activity.smsButton.setClickable(false);
        } else {
            activity.smsButton.setEnabled(true);
            activity.smsButton.setClickable(true);
            activity.confirmButton.setEnabled(true);
            activity.confirmButton.setClickable(true);
        }
    }
}

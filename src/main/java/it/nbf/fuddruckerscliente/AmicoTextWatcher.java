/*
 * Sets AmicoActivity's share and SMS buttons from the current text of its cellField and
 * emailField. It reads both fields directly and ignores the callback arguments, so the result does
 * not depend on which field fired.
 */
package it.nbf.fuddruckerscliente;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables share and SMS while the cell or e-mail field has text. The same check runs in all three
 * callbacks.
 */
class AmicoTextWatcher implements TextWatcher{

	final AmicoActivity activity;
	
	AmicoTextWatcher(AmicoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if(activity.cellField.getText().toString().equals("") && activity.emailField.getText().toString().equals("")) {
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
		// Here the edited field still holds its old text, so this call reflects the state before
		// the edit. onTextChanged and afterTextChanged then bring it up to date.
		if(activity.cellField.getText().toString().equals("") && activity.emailField.getText().toString().equals("")) {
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
		// By this point the editable already holds the new text, so the buttons match the edit as
		// soon as it is applied.
		if(activity.cellField.getText().toString().equals("") && activity.emailField.getText().toString().equals("")) {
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

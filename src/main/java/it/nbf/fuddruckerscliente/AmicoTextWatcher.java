package it.nbf.fuddruckerscliente;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables share and invite while name or contact has text. The same check runs in all three
 * callbacks.
 */
class AmicoTextWatcher implements TextWatcher{

	final AmicoActivity activity;
	
	AmicoTextWatcher(AmicoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if(activity.nameEditText.getText().toString().equals("") && activity.contactEditText.getText().toString().equals("")) {
			activity.shareButton.setEnabled(false);
			activity.inviteButton.setEnabled(false);
			activity.shareButton.setClickable(false);
			activity.inviteButton.setClickable(false);
		} else {
			activity.inviteButton.setEnabled(true);
			activity.inviteButton.setClickable(true);
			activity.shareButton.setEnabled(true);
			activity.shareButton.setClickable(true);
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Here the fields still hold the text before the edit. The later callbacks then recompute
		// the state from the new text.
		if(activity.nameEditText.getText().toString().equals("") && activity.contactEditText.getText().toString().equals("")) {
			activity.shareButton.setEnabled(false);
			activity.inviteButton.setEnabled(false);
			activity.shareButton.setClickable(false);
			activity.inviteButton.setClickable(false);
		} else {
			activity.inviteButton.setEnabled(true);
			activity.inviteButton.setClickable(true);
			activity.shareButton.setEnabled(true);
			activity.shareButton.setClickable(true);
		}
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(activity.nameEditText.getText().toString().equals("") && activity.contactEditText.getText().toString().equals("")) {
			activity.shareButton.setEnabled(false);
			activity.inviteButton.setEnabled(false);
			activity.shareButton.setClickable(false);
			activity.inviteButton.setClickable(false);
		} else {
			activity.inviteButton.setEnabled(true);
			activity.inviteButton.setClickable(true);
			activity.shareButton.setEnabled(true);
			activity.shareButton.setClickable(true);
		}
	}

}

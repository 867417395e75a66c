/*
 * Reacts to focus changes on the friend's e-mail field of AmicoActivity, acting only when focus
 * arrives; losing focus does nothing.
 */
package it.nbf.fuddruckerscliente;

import android.content.SharedPreferences;
import android.view.View;

/**
 * Like CellAmicoFocusListener, for the e-mail field: each time the field gains focus, a filled
 * field is cleared (with "pref_emailamico") and the e-mail and share buttons are disabled, and an
 * empty field re-enables them.
 */
class EmailAmicoFocusListener implements View.OnFocusChangeListener {
	private final AmicoActivity activity;

	EmailAmicoFocusListener(AmicoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Any non-empty text, even a single space, counts as filled and is wiped.
			if (!activity.emailField.getText().toString().equals("")) {
				activity.emailField.setText("");
				activity.emailButton.setClickable(false);
				activity.emailButton.setEnabled(false);
				activity.shareButton.setClickable(false);
				activity.shareButton.setEnabled(false);

				// The stored copy is blanked as well, so preferences match the now empty field;
				// commit() writes before returning.
				SharedPreferences.Editor editor = activity.preferences.edit();
				editor.putString("pref_emailamico", "");
				editor.commit();
			}
			else {
				// Focusing an already empty field turns both buttons back on, making them
				// clickable and enabled again.
				activity.emailButton.setClickable(true);
				activity.emailButton.setEnabled(true);
				activity.shareButton.setClickable(true);
				activity.shareButton.setEnabled(true);
			}
		}
	}
}

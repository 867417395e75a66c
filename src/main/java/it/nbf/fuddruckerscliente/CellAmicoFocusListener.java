/*
 * Reacts when AmicoActivity's cellField gains focus: a non-empty field is cleared, pref_cellamico
 * is reset to empty and the SMS and share buttons are disabled, while an empty field re-enables
 * both; losing focus does nothing.
 */
package it.nbf.fuddruckerscliente;

import android.content.SharedPreferences;
import android.view.View;

class CellAmicoFocusListener implements View.OnFocusChangeListener {
	private final AmicoActivity activity;

	CellAmicoFocusListener(AmicoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (!activity.cellField.getText().toString().equals("")) {
				activity.cellField.setText("");
				activity.smsButton.setClickable(false);
				activity.smsButton.setEnabled(false);
				activity.shareButton.setClickable(false);
				activity.shareButton.setEnabled(false);

				// commit writes synchronously, so the emptied value is stored before the handler
				// returns.
				SharedPreferences.Editor editor = activity.preferences.edit();
				editor.putString("pref_cellamico", "");
				editor.commit();
			}
			else {
				activity.smsButton.setClickable(true);
				activity.smsButton.setEnabled(true);
				activity.shareButton.setClickable(true);
				activity.shareButton.setEnabled(true);
			}
		}
	}
}

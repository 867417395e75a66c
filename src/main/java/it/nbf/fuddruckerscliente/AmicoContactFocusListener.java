/*
 * Clears the friend contact whenever the contact field gains focus, then opens a picker for one
 * phone contact. The emptied preferences are written with commit, which is synchronous, so they
 * are stored before the picker opens. The picker is started for a result with request code 1,
 * which the activity must match when the result comes back.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.ContactsContract;
import android.view.View;

class AmicoContactFocusListener implements View.OnFocusChangeListener {
    final AmicoActivity activity;

    AmicoContactFocusListener(AmicoActivity a) {
        activity = a;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus acts. The previous contact is cleared from the fields and from
        // preferences, and the share, SMS and e-mail buttons are disabled.
        if (hasFocus) {
            activity.contactField.setText("");
            activity.cellField.setText("");
            activity.emailField.setText("");

            // Set Preferences
            SharedPreferences.Editor prefsEditor = activity.preferences.edit();
            prefsEditor.putString("pref_contattoamico", "");
            prefsEditor.putString("pref_cellamico", "");
            prefsEditor.putString("pref_emailamico", "");
            prefsEditor.commit();

            activity.shareButton.setEnabled(false);
            activity.smsButton.setEnabled(false);
            activity.emailButton.setEnabled(false);

            // ACTION_GET_CONTENT with the phone item MIME type asks for a single phone contact
            // entry rather than a whole contact.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            activity.startActivityForResult(intent, 1);
        }
    }
}

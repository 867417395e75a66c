/*
 * Clears the friend-contact screen and lets the user pick a new contact. On click, the three text
 * fields are emptied and the share, SMS and email buttons are disabled. The three stored friend
 * preferences are blanked, and then a phone-contact picker starts for a result.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

class AmicoClearClickListener implements View.OnClickListener {
    final AmicoActivity activity;

    AmicoClearClickListener(AmicoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.contactField.setText("");
        this.activity.cellField.setText("");
        this.activity.emailField.setText("");
        this.activity.shareButton.setEnabled(false);
        this.activity.smsButton.setEnabled(false);
        this.activity.emailButton.setEnabled(false);
        SharedPreferences.Editor editor = this.activity.preferences.edit();
        editor.putString("pref_contattoamico", "");
        editor.putString("pref_cellamico", "");
        editor.putString("pref_emailamico", "");
        // commit() writes the blanked preferences synchronously, before the picker starts.
        editor.commit();
        this.activity.contactField.setText("");
        this.activity.cellField.setText("");
        this.activity.emailField.setText("");
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("vnd.android.cursor.item/phone_v2");
        // Android returns the picked contact to this activity's onActivityResult with request code
        // 1.
        this.activity.startActivityForResult(intent, 1);
    }
}

/*
 * Dialog button handler that clears the stored "pref_pushregerrdescr" preference by writing an
 * empty string, then cancels the dialog.
 */
package it.nbf.fuddruckerscliente;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class ClearPushErrorListener implements DialogInterface.OnClickListener {
    final CardDetailActivity activity;

    ClearPushErrorListener(CardDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        SharedPreferences.Editor edit = activity.settings.edit();
        edit.putString("pref_pushregerrdescr", "");
        // commit() writes synchronously, so the cleared value is saved before the dialog closes.
        edit.commit();
        dialogInterface.cancel();
    }
}

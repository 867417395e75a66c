/*
 * Sends an SMS invitation to the number typed in the activity's phone field. A blank field brings
 * up an alert with an OK button; otherwise a view intent with an smsto: URI opens a messaging app,
 * with the activity's param01 as the message text.
 */
package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AmicoSmsClickListener implements View.OnClickListener {
	final AmicoActivity activity;
	AmicoSmsClickListener(AmicoActivity activity)	{
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// A field holding only spaces counts as empty, but the branch below uses the untrimmed
		// text.
		if (activity.cellField.getText().toString().trim().equals("")) {
			final AlertDialog dlg = (new AlertDialog.Builder(activity)).create();
			dlg.setMessage(activity.getString(R.string.msg_alert_telamico));
			dlg.setButton(activity.getString(R.string.btn_ok), new CancelDialogListener(this));
			dlg.show();
		}
		else 
		{
			String sTo = activity.cellField.getText().toString();
			// The number goes both in the smsto: URI and the "address" extra, with param01 (PARAM01)
			// pre-filled as the message text.
			Intent sms = new Intent(Intent.ACTION_VIEW);
			sms.putExtra("address", activity.cellField.getText().toString());
			sms.putExtra("sms_body", activity.param01);
			sms.setData(Uri.parse("smsto:" + sTo));
			activity.startActivity(sms);
		}
	}
}

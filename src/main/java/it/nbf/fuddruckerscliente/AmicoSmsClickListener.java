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
		// A blank or whitespace-only number shows an alert instead of opening the SMS app.
		if (activity.phoneText.getText().toString().trim().equals("")) {
			final AlertDialog dlg = (new AlertDialog.Builder(activity)).create();
			dlg.setMessage(activity.getString(R.string.msg_alert_telamico));
			dlg.setButton(activity.getString(R.string.btn_ok), new AmicoCancelDialogListener(this));
			dlg.show();
		}
		else 
		{
			String sTo = activity.phoneText.getText().toString();
			// The number goes both in the smsto: URI and the "address" extra, with smsBody
			// pre-filled as the message text.
			Intent sms = new Intent(Intent.ACTION_VIEW);
			sms.putExtra("address", activity.phoneText.getText().toString());
			sms.putExtra("sms_body", activity.smsBody);
			sms.setData(Uri.parse("smsto:" + sTo));
			activity.startActivity(sms);
		}
	}
}

package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;

/**
 * Shows the options dialog. The adapter is refilled from activity.menuOptions in order, so a tapped
 * dialog index is also an index into menuOptions.
 */
class PdvChoiceClickListener implements View.OnClickListener {
	final PdvDetailActivity activity;
	final ArrayAdapter adapter;
	PdvChoiceClickListener(PdvDetailActivity activity, ArrayAdapter adapter) {
		this.activity=activity;
		this.adapter=adapter;
	}
	@Override
	public void onClick(View v) {			
		try {
			adapter.clear();
			for (int i=0;i<activity.menuOptions.size();i++)
				adapter.add(activity.menuOptions.get(i).getDescription());
			// With no options, no dialog is shown. Any exception leaves the click without effect.
			if (activity.menuOptions.size()>0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setAdapter(adapter, new ChoiceItemClickListener(this));
				builder.setNegativeButton(
					Html.fromHtml("<b>"+activity.getString(R.string.btn_annulla)+"</b>"),
					new ChoiceDismissListener(this)
				);
				AlertDialog alert = builder.create();
				alert.show();
			}
		} catch (Exception e) {
		}
	}	
}

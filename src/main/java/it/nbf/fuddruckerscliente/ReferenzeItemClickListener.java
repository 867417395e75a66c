/*
 * Handles a tap in the references list. An "N" row is the load-more entry: it is removed, and a
 * REFERENZELIST request is sent for the next block together with the card id. A client row with
 * status "0" opens a nested ReferenzeActivity for that client, flagged BCLIENTE "S" so its back
 * button finishes it.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import it.nbf.app.ClientEntry;
import it.nbf.app.RequestParam;
import it.nbf.app.ServerRequestTask;

class ReferenzeItemClickListener implements AdapterView.OnItemClickListener{

	final ReferenzeActivity activity;
	
	ReferenzeItemClickListener(ReferenzeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Kept in the activity so other code there can see which entry was tapped.
		activity.selectedReference = (ClientEntry) parent.getItemAtPosition(position);
		if(activity.selectedReference.getIsClient().equals("N")) {
			List<RequestParam> params = new ArrayList<RequestParam>();
			params.add(new RequestParam("nbloc", activity.parser.getNextBlock().toString()));
			try{
				// A missing IDCARD extra makes equals throw on null, and the catch then falls back
				// to the stored card id, just as an empty one does.
				if(!activity.getIntent().getStringExtra("IDCARD").equals("")) {
		    		params.add(new RequestParam("v01", activity.getIntent().getStringExtra("IDCARD")));
		    	} else {
		    		params.add(new RequestParam("v01", activity.preferences.getString("pref_clienteidcard", "")));
		    	}
		    }catch(Exception e){
		    	params.add(new RequestParam("v01", activity.preferences.getString("pref_clienteidcard", "")));
		    }
			// Drops the load-more row from the parser's entries before the next block is
			// requested.
			activity.parser.getEntries().remove(position);
			activity.loadTask = new ServerRequestTask(activity, "REFERENZELIST", params).execute();
			// With block size 20, block 2 adds 19 to selectedPosition and any other block adds 20.
			if(activity.parser.getNextBlock().intValue() == 2){
				activity.selectedPosition = (activity.selectedPosition + (activity.parser.getRecordsInBlock() - 1));
			} else {
				activity.selectedPosition = (activity.selectedPosition + activity.parser.getRecordsInBlock());
			}
		} else if(activity.selectedReference.getIsClient().equals("S")){
			// A client row with any other status does nothing, which matches the adapter hiding
			// the arrow for it.
			if(activity.selectedReference.getStatus().equals("0")){
				Intent intent = new Intent(activity,ReferenzeActivity.class);
				intent.putExtra("IDCARD",activity.selectedReference.getIdCard());
				intent.putExtra("TITOLO", activity.selectedReference.getDescription());
				intent.putExtra("BCLIENTE", "S");
				activity.startActivity(intent);
			}
		}
	}

}

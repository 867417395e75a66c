/*
 * Handles a tap on an entry of the Pdv options dialog by reading that entry's code from the
 * activity's menuOptions and acting on it. The codes "01" and "02" start a PDVPREF server request
 * and record the expected preference state. The code "03" opens GalleriaActivity with extras
 * copied from the current intent, and "04" opens a geo: URI in the maps app, showing an error
 * dialog if that fails. The codes "05" to "07" open a URL, place a call or start an e-mail
 * chooser, and ignore any failure; any other code does nothing.
 */
package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import it.nbf.app.RequestParam;
import it.nbf.app.ServerRequestTask;

import java.util.ArrayList;
import java.util.List;

class ChoiceItemClickListener implements DialogInterface.OnClickListener {
	final PdvChoiceClickListener parent;
	ChoiceItemClickListener(PdvChoiceClickListener parent) {
		this.parent=parent;
	}
	@Override
	public void onClick(DialogInterface dialog, final int item) {
		final List<RequestParam> list;
		
		// A null code would throw NullPointerException at the first equals below, because value is
		// the receiver of each comparison.
		final String value=parent.activity.menuOptions.get(item).getCode();
		// "01" and "02" send PDVPREF with "A" or "D" for this Pdv. prefFlag is set to the asked state
		// as soon as the task starts; the accepted answer flips it back and swaps the option.
		if (value.equals("01")) {
			parent.activity.selectedIndex=item;	
			list=new ArrayList<RequestParam>();
			// v01 carries the Pdv id from the launching intent; if the IDPDV extra is absent the
			// parameter value is null.
			list.add(new RequestParam("v01",parent.activity.getIntent().getStringExtra("IDPDV")));
			list.add(new RequestParam("v02","A"));
			parent.activity.loadTask=new ServerRequestTask(parent.activity,"PDVPREF",list).execute();
			parent.activity.prefFlag="S";
		} else if (value.equals("02")) {
			parent.activity.selectedIndex=item;	
			list=new ArrayList<RequestParam>();
			list.add(new RequestParam("v01",parent.activity.getIntent().getStringExtra("IDPDV")));
			list.add(new RequestParam("v02","D"));
			parent.activity.loadTask=new ServerRequestTask(parent.activity,"PDVPREF",list).execute();
			parent.activity.prefFlag="N";
		} else if (value.equals("03")) {
			Intent intent = new Intent(parent.activity,GalleriaActivity.class);
			// The gallery, title and company-name extras are passed through unchanged, and PREVACT
			// carries this activity's previousAction.
			intent.putExtra("GALLERIA",parent.activity.getIntent().getStringExtra("GALLERIA"));
			intent.putExtra("PREVACT",parent.activity.previousAction);
			intent.putExtra("TITOLO",parent.activity.getIntent().getStringExtra("TITOLO"));
			intent.putExtra("RAGSOC",parent.activity.getIntent().getStringExtra("RAGSOC"));
			parent.activity.startActivity(intent);	
		} else if (value.equals("04")) {
			double mapsVersion;
			
			try {
				// The version is read from the first two characters of versionName: "9.12.1" gives
				// "9." and parses to 9.0, while "10.2" gives 10.0. A missing maps package or an
				// unparsable prefix throws and ends in the catch.
				mapsVersion=Double.parseDouble(parent.activity.getPackageManager().getPackageInfo("com.google.android.apps.maps", 0).versionName.substring(0,2));
				// LAT and LON have commas turned into dots, so "45,46" becomes "45.46";
				// INDIRIZZOPERCORSO is appended after ?q= as it is.
				if (mapsVersion>=8)
					parent.activity.launchIntent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("geo:"+parent.activity.getIntent().getStringExtra("LAT").replace(",",".")+","+parent.activity.getIntent().getStringExtra("LON").replace(",",".")+"?q="+parent.activity.getIntent().getStringExtra("INDIRIZZOPERCORSO")));						
				else
					parent.activity.launchIntent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("geo:"+parent.activity.getIntent().getStringExtra("LAT").replace(",",".")+","+parent.activity.getIntent().getStringExtra("LON").replace(",",".")+"?q="+parent.activity.getIntent().getStringExtra("INDIRIZZOPERCORSO")));
			} catch (Exception e) {
				// A missing LAT or LON extra throws NullPointerException here too, and nothing in
				// this method catches it.
				parent.activity.launchIntent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("geo:"+parent.activity.getIntent().getStringExtra("LAT").replace(",",".")+","+parent.activity.getIntent().getStringExtra("LON").replace(",",".")+"?q="+parent.activity.getIntent().getStringExtra("INDIRIZZOPERCORSO")));
			}
			try {
				// Naming the maps activity class makes startActivity throw when that app or class
				// is absent, which leads to the error dialog instead of offering other apps.
				parent.activity.launchIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
				parent.activity.startActivity(parent.activity.launchIntent);
			} catch (Exception e) {
				final AlertDialog errorDialog = new AlertDialog.Builder(parent.activity).create();
				errorDialog.setMessage(parent.activity.getString(R.string.lbl_erroreope));
	            errorDialog.setButton(parent.activity.getString(R.string.btn_ok),new ChoiceErrorCancelListener(this));
	            errorDialog.show();				
			}
		} else if (value.equals("05")) {
			try {
				// Uri.parse of a missing URL extra throws, and the empty catch swallows that, as
				// it does when no app can open the link.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(parent.activity.getIntent().getStringExtra("URL")));
				parent.activity.startActivity(intent);			
			} catch (Exception e) {
			}
		} else if (value.equals("06")) {
			try {
				// ACTION_CALL places the call directly and needs the CALL_PHONE permission; a
				// refusal or a missing TEL extra ends in the empty catch.
				String number = "tel:" + parent.activity.getIntent().getStringExtra("TEL").trim();
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
				parent.activity.startActivity(callIntent);
			} catch (Exception e) {
			}
		} else if (value.equals("07")) {
			try {
				String email=parent.activity.getIntent().getStringExtra("EMAIL").trim();
				Intent itSend = new Intent(Intent.ACTION_SEND);
				itSend.setType("plain/text");
				// EXTRA_EMAIL takes an array of addresses, here only the trimmed one, and the
				// chooser is given an empty title.
				itSend.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
				parent.activity.startActivity(Intent.createChooser(itSend, ""));
			} catch (Exception e) {
			}
		}
	}		
}

/*
 * Does all its work in the constructor. It checks HostData first, then ApplicationData. On success
 * it writes five balance keys to the default SharedPreferences in one commit. On failure the
 * description goes into hostError or appError, which the getters return. Both stay "" on success
 * or when an expected element is missing. Each instance handles exactly one reply, and nothing is
 * read back from the preferences here.
 */
package it.nbf.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses a balance reply and stores the customer's balance fields in default SharedPreferences.
 */
public class ShareBalanceParser {
	
	/**
	 * These are the default SharedPreferences of the activity's context. The pref_cliente keys
	 * written here go to this shared store.
	 */
	private SharedPreferences prefs;
	
	private String hostError = "";
	private String appError = "";
	
	private ArrayList<MenuEntry> entries = new ArrayList<MenuEntry>();

	public ShareBalanceParser(Document doc, MainActivity activity) {
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		/*****************************************************
		 * HOST DATA
		 ****************************************************/
		Element hostDataE;
		
		XmlReader xr = new XmlReader();
		
		NodeList nlHostData = doc.getElementsByTagName("HostData");
		// Exactly one HostData element is required; with none or several, nothing is read and both
		// error getters return "".
		if (nlHostData.getLength() == 1) {
			hostDataE = (Element) nlHostData.item(0);
			// A non-"0" HD_stato sets hostError and skips the application data. The code is shown
			// as four digits: "-12" gives abs 12, "%4s" pads it to "  12", and spaces become
			// zeros, giving "0012". A non-numeric HD_stato throws NumberFormatException.
			if (!xr.getValue(hostDataE, "HD_stato").equals("0")) {
				/* Errore */
				hostError = xr.getValue(hostDataE, "HD_descr") + "\n " + activity.getString(activity.getApplicationContext().getResources().getIdentifier("lbl_errhd", "string", activity.getApplicationContext().getPackageName())) + String.format("%4s",String.format("%4s", Math.abs(Integer.parseInt(xr.getValue(hostDataE, "HD_stato")))).replace(' ', '0')) + ")";
			} else {
				/*****************************************************
				 * APPLICATION DATA
				 ****************************************************/
				Element AppDataE;
				
				XmlReader xrd = new XmlReader();
				
				// Saldo cliente
				NodeList nlAppData = doc.getElementsByTagName("ApplicationData");
				// Only a single ApplicationData element is read. Otherwise no key is written, and
				// appError stays "".
				if (nlAppData.getLength() == 1) {
					AppDataE = (Element) nlAppData.item(0);
					// A non-"0" AD_stato stores AD_descr and leaves the previously saved balance
					// keys as they were.
					if (!xrd.getValue(AppDataE, "AD_stato").equals("0")) {
						appError = xrd.getValue(AppDataE, "AD_descr");
					} else {
						
						// Elabora il risultato
						SharedPreferences.Editor ed = prefs.edit();
						// The balance strings are stored without parsing. A missing tag therefore
						// saves "", since getValue returns "" for it.
						ed.putString("pref_clientesaldor", xrd.getValue(AppDataE, "AD_CRD_saldor"));
						ed.putString("pref_clientesaldop", xrd.getValue(AppDataE, "AD_CRD_saldop"));
						// A non-empty date gets the lbl_al label and a space in front. An empty
						// date is stored as it is.
						ed.putString("pref_clientedatalastr",
								(!xrd.getValue(AppDataE, "AD_CRD_datalastr").equals("")) && (xrd.getValue(AppDataE, "AD_CRD_datalastr") != null) ? activity.getString(StringIds.lbl_al) + " " + xrd.getValue(AppDataE, "AD_CRD_datalastr") : xrd.getValue(AppDataE, "AD_CRD_datalastr"));
						// Same labelling rule, applied to the points date. For example, a value X
						// is stored as the lbl_al text, a space, then X.
						ed.putString("pref_clientedatalastp",
								(!xrd.getValue(AppDataE, "AD_CRD_datalastp").equals("")) && (xrd.getValue(AppDataE, "AD_CRD_datalastp") != null) ? activity.getString(StringIds.lbl_al) + " " + xrd.getValue(AppDataE, "AD_CRD_datalastp") : xrd.getValue(AppDataE, "AD_CRD_datalastp"));
						ed.putString("pref_clienteviruale", xrd.getValue(AppDataE, "AD_CRD_virtuale"));
						// commit() writes synchronously, so the balance keys are in place when the
						// constructor returns.
						ed.commit();
					}
				}
			}
		}
	}

	/**
	 * @return the hostError
	 */
	public String getHostError() {
		// Non-empty only when HD_stato was not "0". It then ends with the four-digit code and ")".
		return hostError;
	}

	/**
	 * @return the appError
	 */
	public String getAppError() {
		// Non-empty only when the host check passed and AD_stato was not "0".
		return appError;
	}
}

/*
 * Reads a server XML reply and, when the HostData and ApplicationData status codes are both "0",
 * copies the client balance fields and a numbered set of extra name and value parameters into the
 * default SharedPreferences. All the work happens in the constructor. HostData must occur exactly
 * once and is checked first, then ApplicationData, also exactly once. A nonzero HostData status
 * fills errorMessage, a nonzero ApplicationData status fills applicationError, and callers read
 * both through the getters after construction.
 */
package it.nbf.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// STORE CLIENT BALANCE
public class ClientBalanceStore {
	private String errorMessage = "";
	private String applicationError = "";
	private ArrayList<MenuEntry> entries;

	private SharedPreferences prefs;

	public ClientBalanceStore(Document doc, MainActivity activity){				
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		
		entries = new ArrayList<MenuEntry>();

		// Create an XmlReader
		NodeList children = doc.getElementsByTagName("HostData");
		XmlReader reader = new XmlReader();

		if (children.getLength() == 1) {
			Element element = (Element) children.item(0);
			String stato = reader.getValue(element, "HD_stato");
			
			if (stato.equals("0")) {
				children = doc.getElementsByTagName("ApplicationData");
				reader = new XmlReader();
				if (children.getLength() == 1) {
					element = (Element) children.item(0);
					String AD_stato = reader.getValue(element, "AD_stato");
					if (AD_stato.equals("0")) {
						SharedPreferences.Editor editor = prefs.edit();

						editor.putString("pref_clientesaldor", reader.getValue(element, "AD_CRD_saldor"));
						editor.putString("pref_clientesaldop", reader.getValue(element, "AD_CRD_saldop"));
						// An empty date is stored as it is; any other value V is stored as the
						// lbl_al text, a space, then V.
						editor.putString("pref_clientedatalastr", ((reader.getValue(element, "AD_CRD_datalastr").equals("") || reader.getValue(element, "AD_CRD_datalastr") == null) ?  
								reader.getValue(element, "AD_CRD_datalastr") : activity.getString(StringIds.lbl_al) + " " + reader.getValue(element, "AD_CRD_datalastr")));
						editor.putString("pref_clientedatalastp", ((reader.getValue(element, "AD_CRD_datalastp").equals("") || reader.getValue(element, "AD_CRD_datalastp") == null) ? 
								reader.getValue(element, "AD_CRD_datalastp") : activity.getString(StringIds.lbl_al) + " " + reader.getValue(element, "AD_CRD_datalastp")));
						editor.putString("pref_clienteviruale", reader.getValue(element, "AD_CRD_virtuale"));
						// If AD_PARAM_num is not a number, parseInt throws and this catch swallows
						// it, so no extra parameters are written, but the balance values above are
						// still committed.
						try {
							editor.putString("pref_extranumparam", reader.getValue(element, "AD_PARAM_num"));

							// each extra parameter is sent as "name|value"
							for (int i = 0; i < Integer.parseInt(reader.getValue(element, "AD_PARAM_num")); i++) {
								try {
									// Keys are numbered from 01 with two digits, so i = 0 reads
									// AD_PARAM_extra01 and writes pref_extraparam01 and
									// pref_extraparamval01.
									String currEntry = reader.getValue(element, "AD_PARAM_extra" + String.format("%02d", i + 1));

									// The limit of -1 keeps trailing empty parts, so "name|" gives
									// a name and an empty value. An entry with no '|' stores its
									// name, then splitted[1] throws and the inner catch moves on
									// to the next index.
									String[] splitted = currEntry.split("\\|", -1);

									editor.putString("pref_extraparam" + String.format("%02d", i + 1), splitted[0]);
									editor.putString("pref_extraparamval" + String.format("%02d", i + 1), splitted[1]);
								} catch (Exception err) { }
							}
						} catch (Exception errkey) {
						}
						// commit writes the edits synchronously; when either status is not "0",
						// nothing reaches the preferences.
						editor.commit();
					}
					else {
						// user error
						applicationError = reader.getValue(element, "AD_descr");
					}
				}
			}
			else {
				// server error
				errorMessage = reader.getValue(element, "HD_descr") + 
								"\n " + activity.getString(activity.getApplicationContext().getResources().getIdentifier(
										"lbl_errhd", "string", activity.getApplicationContext().getPackageName())) + String.format("%4s", 
												String.format("%4s", Math.abs(Integer.parseInt(reader.getValue(element, "HD_stato")))).replace(' ', '0')) + ")";
			}
		}
	}
	
	public String getErrorMessage(){
		return errorMessage;
	}
	
	public String getApplicationError(){
		return applicationError;	
	}
}

/*
 * Extracts only the status of an XML response. It builds a formatted host error when HostData
 * reports a non-zero status, otherwise it takes the AD_descr text when ApplicationData reports
 * one. Both getters return empty strings when both statuses are "0", and also when either block is
 * missing or appears more than once.
 */
package it.nbf.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResponseStatus{

    private String applicationDescription = "";
	private String hostError = "";
	private SharedPreferences prefs;

    public ResponseStatus(Document doc, MainActivity act){
    	
    	prefs = PreferenceManager.getDefaultSharedPreferences(act);
    	
    	NodeList nl;
        Element elem;
        

    	
		// HostData: HD_stato is "0" on success, otherwise HD_descr holds the error text
		nl = doc.getElementsByTagName("HostData");
		XmlReader xr0 = new XmlReader();		
        if (nl.getLength() == 1) {
	          elem = (Element)nl.item(0);
	          if(!xr0.getValue(elem, "HD_stato").equals("0")){   
	        	 this.hostError =xr0.getValue(elem, "HD_descr") + "\n "+ act.getString(act.getApplicationContext().getResources().getIdentifier("lbl_errhd", "string", act.getApplicationContext().getPackageName()));
	        	 // Status "-5" becomes "0005", giving a message ending in "0005)".
	        	 String err = String.format("%4s",Math.abs(Integer.parseInt(xr0.getValue(elem, "HD_stato"))));
	     		 err = err.replace(' ', '0');
	        	 this.hostError += err + ")";                       	
	          }
    	}
   	       		    	      
        if(nl.getLength() == 1 && this.hostError.equals("")){
			
		    	nl = doc.getElementsByTagName("ApplicationData");
				XmlReader xr1 = new XmlReader();
		        if (nl.getLength() == 1) {
			          elem = (Element)nl.item(0);
			          // The description is stored only for a non-zero status, so AD_descr on a
			          // successful response is ignored.
			          if(!xr1.getValue(elem, "AD_stato").equals("0"))
		        		  this.applicationDescription = xr1.getValue(elem, "AD_descr");
		        	  
			          
		    	} 		          
        }
         
    }



	public String getHostError() {
		
		return this.hostError;
	}
	

	public String getApplicationDescription() {
		
		return this.applicationDescription;
	}	

}

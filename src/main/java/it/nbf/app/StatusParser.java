/*
 * Checks only the status codes of an XML reply and reads no payload. A host status other than "0"
 * puts HD_descr into errorMessage. With host status "0", an application status other than "0" puts
 * AD_descr into appMessage. Both stay empty when the checks pass, or when HostData or
 * ApplicationData is absent or repeated.
 */
package it.nbf.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StatusParser {
	private String errorMessage = "";
	private String appMessage = "";
	private SharedPreferences preferences;
	
	public StatusParser(Document document, MainActivity activity){
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		
		//controllo che non ci siano cause di scarto del dato
    	//ricerco stato errore host
       XmlReader xreader;
    	NodeList node = document.getElementsByTagName("HostData");
		xreader=new XmlReader();
        if (node.getLength()==1) {
        	Element element = (Element) node.item(0);
        	String checkdata = "";
        	// Unlike the other parsers, a host error here keeps HD_descr alone, with no padded
        	// status code appended.
        	checkdata =  xreader.getValue(element,"HD_stato");
	        //ricerco stato errore applicazione
	    	if (checkdata.equals("0")){
	    		NodeList node2 = document.getElementsByTagName("ApplicationData");
	    		xreader=new XmlReader();
	            if (node2.getLength()==1) {
	            	Element element2 = (Element) node2.item(0);
	            	String checkdata2 = "";
	            	checkdata2 =  xreader.getValue(element2,"AD_stato");
	            	if (!checkdata2.equals("0"))
	            		appMessage=xreader.getValue(element2,"AD_descr");
	            }
	    	}
            else
        		errorMessage=xreader.getValue(element,"HD_descr");
        }
	}
	
	public String getErrorMessage(){
		return errorMessage;
	}
	
	public String getAppMessage(){
		return appMessage;
	}
	

}

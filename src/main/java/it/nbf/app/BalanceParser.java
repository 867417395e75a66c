/*
 * Turns a parsed XML reply into a balance, an application message or a host error, and fills at
 * most one of the three strings. HostData carries a host status and ApplicationData carries an
 * application status. A host status other than "0" yields errorMessage, and an application status
 * other than "0" yields appMessage. Only when both are "0" is balance read. The constructor does
 * all the work, and the getters only return what it left.
 */
package it.nbf.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * BalanceParser
 * Lettura informazioni saldo da xml
 *
 */
public class BalanceParser {
	private String appMessage = "";
	private String errorMessage = "";
	private String balance = "";
	private SharedPreferences preferences;
    
	/**
	 * BalanceParser
	 * @param document lettura documento xml
	 * @param activity gestione oggetto activity
	 */
    public BalanceParser(Document document, MainActivity activity) {
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		
		//controllo che non ci siano cause di scarto del dato
    	//ricerco stato errore host
		NodeList node = document.getElementsByTagName("HostData");
		XmlReader xreader = new XmlReader();
        // Only a document with exactly one HostData element is read; zero or several leave all
        // three results empty.
        if (node.getLength()==1) {
        	Element element = (Element) node.item(0);
        	String checkdata = "";
        	checkdata =  xreader.getValue(element,"HD_stato");
	        //ricerco stato errore applicazione e leggo i dati.
	    	if (checkdata.equals("0")){
	    		NodeList node2 = document.getElementsByTagName("ApplicationData");
	    		xreader=new XmlReader();
	            // ApplicationData must also occur exactly once, or all three results stay empty.
	            if (node2.getLength()==1) {
	            	Element element2 = (Element) node2.item(0);
	            	String checkdata2 = "";
	            	checkdata2 =  xreader.getValue(element2,"AD_stato");
	            	if (checkdata2.equals("0"))
	            		balance=xreader.getValue(element2,"AD_CRD_saldor");
	            	else
	            		appMessage=xreader.getValue(element2,"AD_descr");
	            }
	    	}
            else {
            	// lbl_errhd is resolved by name at run time; if no such string exists,
            	// getIdentifier returns 0 and getString throws.
            	String str = activity.getString(activity.getApplicationContext().getResources().getIdentifier("lbl_errhd", "string", activity.getApplicationContext().getPackageName()));
            	// The status is made absolute and zero-padded to at least four digits, e.g. "-12"
            	// gives 12, then "  12", then "0012"; a non-numeric HD_stato throws
            	// NumberFormatException here.
            	errorMessage=xreader.getValue(element,"HD_descr")+"\n "+str+String.format("%4s",String.format("%4s", Math.abs(Integer.parseInt(xreader.getValue(element,"HD_stato")))).replace(' ', '0'))+")";
            }
        }
	}
	
	public String getErrorMessage(){
		return errorMessage;
	}
	
	public String getAppMessage(){
		return appMessage;
	}
	
	public String getBalance(){
		return balance;
	}

}

/*
 * Parses one block of a paged XML reply into ClientEntry items after checking the HostData and
 * ApplicationData status codes. When both are "0", it reads the paging counters and appends one
 * entry per array element that has a non-empty AD_idcard to the caller's list. It then adds a
 * continuation marker when more records remain. Failures fill errorMessage or appMessage instead.
 * All the work happens in the constructor, and getNextBlock returns the number after the block
 * just read.
 */
package it.nbf.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RecordParser {
	private Integer recordCount = 0;
	private Integer blockCount = 0;
	private Integer currentBlock = 0;
	private Integer recordsInBlock = 0;
	/**
	 * Stays 1 unless both statuses are "0"; then it is AD_numblocco plus one, e.g. block 3 gives
	 * 4.
	 */
	private Integer nextBlock = 1;
	private String appMessage = "";
	private String errorMessage = "";
	/**
	 * Starts as a private empty list and is replaced by the caller's list once the host status is
	 * "0", so after a host error getEntries returns an empty list that is not the one passed in.
	 */
	private List<ClientEntry> entries = new LinkedList<ClientEntry>();
	private SharedPreferences preferences;
	public RecordParser (Document document, MainActivity activity, List<ClientEntry> entries) {
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		
		//controllo che non ci siano cause di scarto del dato
    	//ricerco stato errore host
		NodeList node = document.getElementsByTagName("HostData");
		XmlReader xreader = new XmlReader();
        if (node.getLength()==1) {
        	Element element = (Element) node.item(0);
        	String checkdata = "";
        	checkdata =  xreader.getValue(element,"HD_stato");
	        //ricerco stato errore applicazione e leggo i dati.
	    	if (checkdata.equals("0")){
	    		NodeList node2 = document.getElementsByTagName("ApplicationData");
	    		xreader=new XmlReader();
	            if (node2.getLength()==1) {
	            	Element element2 = (Element) node2.item(0);
	            	String checkdata2 = "";
	            	checkdata2 =  xreader.getValue(element2,"AD_stato");
	            	if (checkdata2.equals("0")){
                		// All four counters must be integers; a non-numeric value throws
                		// NumberFormatException before any entry is added.
                		recordCount=Integer.parseInt(xreader.getValue(element2,"AD_numrecordtot"));
                		blockCount=Integer.parseInt(xreader.getValue(element2,"AD_numblocchitot"));
                		currentBlock=Integer.parseInt(xreader.getValue(element2,"AD_numblocco"));
                		recordsInBlock=Integer.parseInt(xreader.getValue(element2,"AD_numrecordblocco"));
                		nextBlock=currentBlock+1;
                	
                		// getElementsByTagName searches every descendant of ApplicationData, and
                		// only the first match is walked. After the loop, a blank entry flagged
                		// "N" is appended when the list is non-empty but smaller than
                		// AD_numrecordtot. size() also counts items the caller's list already
                		// held, e.g. 10 earlier plus 10 new against a total of 25 gives 20 < 25,
                		// so the marker is added.
                		NodeList nodearray = element2.getElementsByTagName("AD_ArrayOf_referenzelist");
                		if (nodearray.getLength()>0 && nodearray.item(0).hasChildNodes()==true) { 		            	
	                        for (Node nod = nodearray.item(0).getFirstChild(); nod != null; nod = nod.getNextSibling()) { 	                        	
	                        	// Only element children count; whitespace text nodes between them
	                        	// are skipped.
	                        	if (nod.getNodeType()==Node.ELEMENT_NODE){
	                        		Element elementarray = (Element) nod;
	                        		// Items with an empty AD_idcard are dropped, and each kept
	                        		// item gets the flag "S".
	                        		if(!xreader.getValue(elementarray,"AD_idcard").equals(""))
	                        			entries.add(new ClientEntry(xreader.getValue(elementarray,"AD_idcard"),xreader.getValue(elementarray,"AD_clientedescr"),xreader.getValue(elementarray,"AD_cell"),
                        							  xreader.getValue(elementarray,"AD_email"),xreader.getValue(elementarray,"AD_foglia"),"S"));
                        		}
                        	}
                		}
	                		//se ho record inseriti e ho ancora record da richiedere segno di continuare
                		if (entries.size()>0 && entries.size()<recordCount)
                			entries.add(new ClientEntry("","","","","","N"));
	            	}
	            	else{
	            		// An application error leaves the counters and nextBlock at their defaults
	            		// and adds no entries.
	            		appMessage=xreader.getValue(element2,"AD_descr");
	            	}
	            }
	            // The caller's list is adopted even when ApplicationData is absent, repeated or
	            // reports an error, because this line sits outside those checks.
	            this.entries=entries;
	    	}
            else{
            	String str = activity.getString(activity.getApplicationContext().getResources().getIdentifier("lbl_errhd", "string", activity.getApplicationContext().getPackageName()));
            	// As in BalanceParser, the message ends with lbl_errhd and the absolute host
            	// status zero-padded to four digits, e.g. -7 gives 0007.
            	errorMessage=xreader.getValue(element,"HD_descr")+"\n "+str+String.format("%4s",String.format("%4s", Math.abs(Integer.parseInt(xreader.getValue(element,"HD_stato")))).replace(' ', '0'))+")";
            }
        }
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public String getAppMessage() {
		return appMessage;
	}
	public List<ClientEntry> getEntries() {
		return entries;
	}
	/**
	 * Returns 1 unless both statuses were "0".
	 */
	public Integer getNextBlock() {
		return nextBlock;
	}
	/**
	 * Zero unless both statuses were "0"; it is taken from AD_numrecordblocco, not from the number
	 * of entries actually added.
	 */
	public Integer getRecordsInBlock() {
		return recordsInBlock;
	}
	
	
}

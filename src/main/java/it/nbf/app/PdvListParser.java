/*
 * Turns a parsed XML response into a list of Pdv objects plus error text, with all the work done
 * in the constructor. The constructor checks the HostData status, then the ApplicationData status,
 * reads the paging counters, and builds one "S" Pdv for each child of AD_ArrayOf_pdvlist that has
 * a non-empty AD_idpdv. A host failure fills errorMessage and an application failure fills
 * appDescription, leaving the list empty. Callers read the outcome through the three getters after
 * construction.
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

public class PdvListParser {
		
	private Integer recordCount = 0;
	private Integer blockCount = 0;
	private Integer currentBlock = 0;
	private Integer recordsPerBlock = 0;
	/**
	 * Stays 1 unless ApplicationData succeeds, in which case it becomes currentBlock + 1 (block 2
	 * gives 3).
	 */
	private Integer nextBlock = 1;
	
	private String appDescription = "";
	private String errorMessage = "";

	private List<Pdv> pdvList = new LinkedList<Pdv>();

	private SharedPreferences prefs;

	/**
	 * If the document has zero or several HostData elements, nothing is parsed and every field
	 * keeps its default.
	 */
	public PdvListParser(Document xml, MainActivity activity){
		this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		
		NodeList nl = xml.getElementsByTagName("HostData");
		XmlReader hostReader = new XmlReader();
		
		if(nl.getLength() == 1){
			// legge HostData
			Element el = (Element) nl.item(0);
			// Only the exact string "0" counts as success; any other value takes the HostData
			// error branch.
			if(hostReader.getValue(el,"HD_stato").equals("0")){
				// legge ApplicationData
				nl = xml.getElementsByTagName("ApplicationData");
				XmlReader reader = new XmlReader();
				if(nl.getLength() == 1){
					el = (Element) nl.item(0);
					
					if(reader.getValue(el,"AD_stato").equals("0")){
						// Integer.parseInt throws NumberFormatException on a non-numeric counter,
						// and that exception leaves the constructor.
						recordCount = Integer.parseInt(reader.getValue(el,"AD_numrecordtot"));
						blockCount = Integer.parseInt(reader.getValue(el,"AD_numblocchitot"));
						currentBlock = Integer.parseInt(reader.getValue(el,"AD_numblocco"));
						recordsPerBlock = Integer.parseInt(reader.getValue(el,"AD_numrecordblocco"));
						
						nextBlock = currentBlock + 1;
						
						nl = el.getElementsByTagName("AD_ArrayOf_pdvlist");
						// Only the first AD_ArrayOf_pdvlist element is read, and only its direct
						// children are considered.
						if(nl.getLength() > 0 && nl.item(0).hasChildNodes()) {
							Node mel = nl.item(0).getFirstChild();
							
							while( mel != null ) {
								// Whitespace text and other non-element nodes between entries are
								// skipped here.
								if(mel.getNodeType() == Node.ELEMENT_NODE) {
									final Element el1 = (Element)mel;
									if(!reader.getValue(el1,"AD_idpdv").equals("")) {
										Pdv pdv = new Pdv(
											reader.getValue(el1,"AD_idpdv"),
											 reader.getValue(el1,"AD_ragsoc"),
											 reader.getValue(el1,"AD_indirizzo"),
											 
											 reader.getValue(el1,"AD_cap"),
											 reader.getValue(el1,"AD_citta"),
											 reader.getValue(el1,"AD_prov"),
											 reader.getValue(el1,"AD_nazione"),
											 reader.getValue(el1,"AD_tel"),
											 
											 reader.getValue(el1,"AD_fax"),
											 reader.getValue(el1,"AD_email"),
											 reader.getValue(el1,"AD_piva"),
											 reader.getValue(el1,"AD_descragg"),
											 reader.getValue(el1,"AD_lat"),
											 
											 reader.getValue(el1,"AD_lon"),
											 reader.getValue(el1,"AD_url"),
											 reader.getValue(el1,"AD_pref"),
											 reader.getValue(el1,"AD_galleria"),
											 reader.getValue(el1,"AD_pc01"),
											 
											reader.getValue(el1,"AD_rigatesto01"),
											reader.getValue(el1,"AD_rigaparam01"),
											reader.getValue(el1,"AD_rigatesto02"),
											reader.getValue(el1,"AD_rigaparam02"),
											reader.getValue(el1,"AD_rigatesto03"),
											reader.getValue(el1,"AD_rigaparam03"),

											 "S");

								pdvList.add(pdv);
									}
								}
								
								// The advance sits outside the element check so that non-element
								// siblings still move the loop forward.
								mel = mel.getNextSibling();
							}
						}

						// An empty block never gets the load-more entry, even if records remain.
						if(pdvList.size() > 0){
							// Real points carry "S". When the points of the blocks up to this one
							// are fewer than the total record count, an empty point marked "N" is
							// appended as the entry for loading more. With 45 records in total and
							// 20 in block 1, the list ends with 20 points plus the placeholder; the
							// last block (5 points of block 3) gets none.
							if((currentBlock - 1) * recordsPerBlock + pdvList.size() < recordCount){
								// pdv ancora da scaricare
								Pdv pdv = new Pdv(
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"",
											"N");
								pdvList.add(pdv);
							}
						}
					}
					else{
						// Errore ApplicationData
						appDescription = reader.getValue(el,"AD_descr");
					}
				}
			}
			else {
				// Errore HostData
				errorMessage = hostReader.getValue(el,"HD_descr") 
					+ "\n " + activity.getString(activity.getApplicationContext().getResources().getIdentifier("lbl_errhd", "string", activity.getApplicationContext().getPackageName()))
					+ String.format("%4s", String.format("%4s", Math.abs(Integer.parseInt(hostReader.getValue(el,"HD_stato")))).replace(' ', '0')) + ")";
			}
		}
	}
	
	/**
	 * Empty unless the HostData status was not "0".
	 */
	public String getErrorMessage(){
		return errorMessage;
	}
	
	/**
	 * Set only when the ApplicationData status was not "0".
	 */
	public String getAppDescription(){
		return appDescription;
	}
	
	/**
	 * Returns the internal list itself, so changes made by the caller are seen by this object.
	 */
	public List<Pdv> getPdvList(){
		return pdvList;
	}
	
}

/*
 * Reads a parsed XML response in two stages. HostData must appear exactly once with status "0"
 * before ApplicationData is examined, and ApplicationData must report status "0" before its paging
 * counts and entries are read. The three-argument constructor turns each entry into a Pdv appended
 * to the caller's list. The two-argument constructor instead writes each entry's fields into the
 * default SharedPreferences. Failures are reported only through getHostError and
 * getApplicationError, read after construction. A non-numeric status or count makes
 * Integer.parseInt throw out of the constructor.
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

public class PdvListParser2{

	/**
	 * These paging values keep their zero defaults unless both the host status and the application
	 * status are "0".
	 */
	private Integer totalRecords = 0;
    private Integer totalBlocks = 0;
    private Integer currentBlock = 0;
    private Integer recordsPerBlock = 0;
    /**
     * Starts at 1 and becomes AD_numblocco + 1 after a successful parse, so block 3 gives 4.
     */
    private Integer nextBlock = 1;
    /**
     * Replaced by the caller's list only when the HostData check passes. Otherwise getPdvs returns
     * this empty list.
     */
    private List<Pdv> pdvs = new LinkedList<Pdv>();	
    private String applicationError = "";
	private String hostError = "";
	/**
	 * Written to only by the two-argument constructor, which stores entry fields under fixed keys.
	 */
	private SharedPreferences prefs;

    /**
     * Appends to the caller's list in place. Items already in that list stay and count toward the
     * placeholder check against AD_numrecordtot.
     */
    public PdvListParser2(Document doc, MainActivity act, List<Pdv> pdvs){
    	
    	prefs = PreferenceManager.getDefaultSharedPreferences(act);
    	
    	NodeList nl;
        Element elem;
        Element relem;
        
    	
		// HostData: HD_stato is "0" on success, otherwise HD_descr holds the error text
		nl = doc.getElementsByTagName("HostData");
		XmlReader xr0 = new XmlReader();		
        if (nl.getLength() == 1) {
	          elem = (Element)nl.item(0);
	          if(!xr0.getValue(elem, "HD_stato").equals("0")){   
	        	 this.hostError =xr0.getValue(elem, "HD_descr") + "\n "+ act.getString(act.getApplicationContext().getResources().getIdentifier("lbl_errhd", "string", act.getApplicationContext().getPackageName()));
	        	 // The status is shown as four zero-padded digits without its sign: "-12" becomes
	        	 // "  12", then "0012", so the message ends with "0012)".
	        	 String err = String.format("%4s",Math.abs(Integer.parseInt(xr0.getValue(elem, "HD_stato"))));
	     		 err = err.replace(' ', '0');
	        	 this.hostError += err + ")";                       	
	          }
    	}
   	   
        // With zero or several HostData nodes, nothing else is parsed and no error is set, so both
        // error getters return empty strings.
        if(nl.getLength() == 1 && this.hostError.equals("")){		    	      
			
		    	nl = doc.getElementsByTagName("ApplicationData");
				XmlReader xr1 = new XmlReader();
		        if (nl.getLength() == 1) {
			          elem = (Element)nl.item(0);
			          if(xr1.getValue(elem, "AD_stato").equals("0")){
			        	  
		        		  this.totalRecords = Integer.parseInt(xr1.getValue(elem, "AD_numrecordtot"));
				  	      this.totalBlocks = Integer.parseInt(xr1.getValue(elem,"AD_numblocchitot"));
				  	      this.currentBlock = Integer.parseInt(xr1.getValue(elem,"AD_numblocco"));
				  	      this.recordsPerBlock = Integer.parseInt(xr1.getValue(elem, "AD_numrecordblocco"));
				  	      // For example, AD_numblocco 2 with AD_numblocchitot 5 leaves nextBlock
				  	      // at 3 for the next request.
				  	      this.nextBlock = currentBlock + 1;
				  	      
				  	      
				  	  	// Only the direct children of the first AD_ArrayOf_pdvlist node are
				  	  	// walked. Non-element children such as whitespace text are skipped, and
				  	  	// entries with an empty AD_idpdv are dropped.
				  	  	NodeList el = elem.getElementsByTagName("AD_ArrayOf_pdvlist");
				  		
				  		if(el.getLength() > 0 && el.item(0).hasChildNodes()){
				  			
					  		 Node tmp = el.item(0).getFirstChild();
			  				 while(tmp != null){
			  					
			  					if(tmp.getNodeType() == Node.ELEMENT_NODE){							    
								    relem = (Element)tmp;				    										 	
				                    if(!xr1.getValue(relem, "AD_idpdv").equals("")){
				                    	
				                    // Arguments follow the Pdv constructor order, so AD_ragsoc
				                    // becomes the name, AD_fax becomes telAlt and AD_piva becomes
				                    // vat. Kind "S" marks a real record.
				                    pdvs.add(new Pdv(xr1.getValue(relem,"AD_idpdv"),
				                    				 xr1.getValue(relem,"AD_ragsoc"),
				                    				 xr1.getValue(relem,"AD_indirizzo"),
				                    				 xr1.getValue(relem,"AD_cap"),
				                    				 xr1.getValue(relem,"AD_citta"),
				                    				 xr1.getValue(relem,"AD_prov"),
				                    				 xr1.getValue(relem,"AD_nazione"),
				                    				 xr1.getValue(relem,"AD_tel"),
				                    				 xr1.getValue(relem,"AD_fax"),
				                    				 xr1.getValue(relem,"AD_email"),
				                    				 xr1.getValue(relem,"AD_piva"),
				                    				 xr1.getValue(relem,"AD_descragg"),
				                    				 xr1.getValue(relem,"AD_lat"),
				                    				 xr1.getValue(relem,"AD_lon"),
				                    				 xr1.getValue(relem,"AD_url"),
				                    				 xr1.getValue(relem,"AD_pref"),
				                    				 xr1.getValue(relem,"AD_galleria"),
				                    				 xr1.getValue(relem,"AD_pc01"),
				                    				 xr1.getValue(relem,"AD_rigatesto01"),
				                    				 xr1.getValue(relem,"AD_rigaparam01"),
				                    				 xr1.getValue(relem,"AD_rigatesto02"),
				                    				 xr1.getValue(relem,"AD_rigaparam02"),
				                    				 xr1.getValue(relem,"AD_rigatesto03"),
				                    				 xr1.getValue(relem,"AD_rigaparam03"),
				                    				 "S"));
				                    
				                    }  
				       			}					    	
				       			// Advances even past skipped nodes, so the loop ends after the
				       			// last sibling.
				       			tmp = tmp.getNextSibling();
							}							   
							
				  		
				  		}	  
			        	  
			        	 // a "N" entry marks that more records are still to be loaded
			        	 if(pdvs.size() > 0 && pdvs.size() < totalRecords)
								pdvs.add(new Pdv("","","","","","","","","","","","","","","","","","","","","","","","","N"));
			              
			          }else
			              this.applicationError = xr1.getValue(elem, "AD_descr");           	  
		    	} 		          
            // Stores the same list object the caller passed, so getPdvs and the caller see
            // identical contents, including any "N" placeholder.
            this.pdvs = pdvs;
         }
    }

    /**
     * Every entry writes to the same preference keys, so if several entries arrive, only the last
     * one's values remain. The paging counters are still parsed and readable through the getters.
     */
    public PdvListParser2(Document doc, MainActivity act){
    	
    	prefs = PreferenceManager.getDefaultSharedPreferences(act);
    	
    	NodeList nl;
        Element elem;
        Element relem;
        
    	
		// HostData: HD_stato is "0" on success, otherwise HD_descr holds the error text
		nl = doc.getElementsByTagName("HostData");
		XmlReader xr0 = new XmlReader();		
        if (nl.getLength() == 1) {
	          elem = (Element)nl.item(0);
	          if(!xr0.getValue(elem, "HD_stato").equals("0")){   
	        	 this.hostError =xr0.getValue(elem, "HD_descr") + "\n "+ act.getString(act.getApplicationContext().getResources().getIdentifier("lbl_errhd", "string", act.getApplicationContext().getPackageName()));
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
			          if(xr1.getValue(elem, "AD_stato").equals("0")){
			        	  
		        		  this.totalRecords = Integer.parseInt(xr1.getValue(elem, "AD_numrecordtot"));
				  	      this.totalBlocks = Integer.parseInt(xr1.getValue(elem,"AD_numblocchitot"));
				  	      this.currentBlock = Integer.parseInt(xr1.getValue(elem,"AD_numblocco"));
				  	      this.recordsPerBlock = Integer.parseInt(xr1.getValue(elem, "AD_numrecordblocco"));
				  	      // Computed the same way as in the list constructor, even though no list
				  	      // is built here.
				  	      this.nextBlock = currentBlock + 1;
				  	      
				  	      
				  	  	NodeList el = elem.getElementsByTagName("AD_ArrayOf_pdvlist");
				  		
				  		if(el.getLength() > 0 && el.item(0).hasChildNodes()){
				  			
					  		 Node tmp = el.item(0).getFirstChild();
			  				 while(tmp != null){
			  					
			  					if(tmp.getNodeType() == Node.ELEMENT_NODE){							    
								    relem = (Element)tmp;				    										 	
				                    if(!xr1.getValue(relem, "AD_idpdv").equals("")){
				                    	
				                    	// the point of sale is stored in the preferences instead of a list
				                    	SharedPreferences.Editor ed = prefs.edit();	 
				                    	
				                    	ed.putString("IDPDV",xr1.getValue(relem, "AD_idpdv"));
				                    	ed.putString("RAGSOC",xr1.getValue(relem, "AD_ragsoc"));
				                    	ed.putString("INDIRIZZO",xr1.getValue(relem, "AD_indirizzo"));
				                    	ed.putString("CAP",xr1.getValue(relem, "AD_cap"));
				                    	ed.putString("CITTA",xr1.getValue(relem, "AD_citta"));
				                    	ed.putString("PROV",xr1.getValue(relem, "AD_prov"));
				                    	ed.putString("NAZIONE",xr1.getValue(relem, "AD_nazione"));
				                    	// Slashes in both phone numbers become dashes before
				                    	// storing, the same change Pdv.getTel applies on reading.
				                    	ed.putString("TEL",xr1.getValue(relem, "AD_tel").replace("/","-"));
				                    	ed.putString("FAX",xr1.getValue(relem, "AD_fax").replace("/","-"));
				                    	ed.putString("EMAIL",xr1.getValue(relem, "AD_email"));
				                    	ed.putString("PIVA",xr1.getValue(relem, "AD_piva"));
				                    	ed.putString("DESCRAGG",xr1.getValue(relem, "AD_descragg"));
				                    	ed.putString("RIGATESTO03",xr1.getValue(relem, "AD_rigatesto03"));
				                    	ed.putString("LAT",xr1.getValue(relem, "AD_lat"));
				                    	ed.putString("LON",xr1.getValue(relem, "AD_lon"));
				                    	ed.putString("URL",xr1.getValue(relem, "AD_url"));
				                    	ed.putString("PREF",xr1.getValue(relem, "AD_pref"));
				                    	ed.putString("GALLERIA",xr1.getValue(relem, "AD_galleria"));
				                    	ed.putString("PC01",xr1.getValue(relem, "AD_pc01"));
				                    	// PREVACT is set to "N" whenever a point of sale is
				                    	// stored.
				                    	ed.putString("PREVACT","N");   	
										
				                    	// commit writes synchronously, once per entry, before the
				                    	// next sibling is examined.
				                    	ed.commit();
				                    }  
				       			}					    	
				       			tmp = tmp.getNextSibling();
							}							   
							
				  		
				  		}	  
			          }else
			              this.applicationError = xr1.getValue(elem, "AD_descr");           	  
		    	} 		          
         }
    }

	public String getHostError() {
		
		return this.hostError;
	}

	/**
	 * Lets the caller override the block number computed from AD_numblocco.
	 */
	public void setNextBlock(Integer nextBlock) {
		this.nextBlock = nextBlock;
	}

	public String getApplicationError() {
		return this.applicationError;
	}
	
	public List<Pdv> getPdvs() {
		return this.pdvs;
	}
	
	public Integer getNextBlock() {
		return this.nextBlock;
	}
	
	public Integer getRecordsPerBlock() {
		return this.recordsPerBlock;
	}	

}

/*
 * Parses a prize-list XML response with the same HostData-then-ApplicationData checks as the
 * point-of-sale parser. It appends one Prize per entry in the first AD_ArrayOf_premiolist node to
 * the caller's list. Paging counts give the next block to request. A placeholder Prize is appended
 * when the list is non-empty but holds fewer items than the reported total. Errors are read back
 * through getHostError and getApplicationError.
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

public class PrizeListParser{

	private Integer totalRecords = 0;
    private Integer totalBlocks = 0;
    private Integer currentBlock = 0;
    private Integer recordsPerBlock = 0;
    private Integer nextBlock = 1;
    private List<Prize> prizes = new LinkedList<Prize>();	
    private String applicationError = "";
	private String hostError = "";
	@SuppressWarnings("unused")
	private SharedPreferences prefs;

    /**
     * Adds to the caller's list in place. On a host error, or when HostData is missing or
     * repeated, the list is untouched and getPrizes returns an empty internal list.
     */
    public PrizeListParser(Document doc, MainActivity act, List<Prize> prizes){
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
	        	 // Status "7" is shown as "0007". A non-numeric status throws
	        	 // NumberFormatException out of the constructor.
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
						  // For example, block 2 sets nextBlock to 3.
						  this.nextBlock = currentBlock + 1;
				  	      
				  	      
				  	  	NodeList el = elem.getElementsByTagName("AD_ArrayOf_premiolist");
				  		
				  		if(el.getLength() > 0 && el.item(0).hasChildNodes()){
				  			
					  		 Node tmp = el.item(0).getFirstChild();
			  				 while(tmp != null){
			  					
			  					if(tmp.getNodeType() == Node.ELEMENT_NODE){							    
								    relem = (Element)tmp;				    										 	
				                    // Entries with an empty AD_idpremio are skipped, as are
				                    // non-element children such as whitespace text.
				                    if(!xr1.getValue(relem, "AD_idpremio").equals("")){
				                    	
				                    // Values are passed in Prize constructor order: id,
				                    // description, points, AD_richiedi and note, then kind "S" for
				                    // a real item.
				                    prizes.add(new Prize(xr1.getValue(relem,"AD_idpremio"),
				                    					 xr1.getValue(relem,"AD_descr"),
				                    					 xr1.getValue(relem,"AD_nrpunti"),
				                    					 xr1.getValue(relem,"AD_richiedi"),
				                    					 xr1.getValue(relem,"AD_note"),
				                    					 "S"));      	
				                    
				                    }  
				       			}					    	
				       			tmp = tmp.getNextSibling();
							}							   
							
				  		
				  		}	  
			        	  
			        	 // a "N" entry marks that more records are still to be loaded
			        	 if(prizes.size() > 0 && prizes.size() < totalRecords)
								prizes.add(new Prize("","","","","","N"));
			              
			          }else
			              this.applicationError = xr1.getValue(elem, "AD_descr");           	  
		    	} 		          
            // Returns the caller's list object through getPrizes, now including the new items and
            // any placeholder.
            this.prizes = prizes;
         }
    }

	public String getHostError() {
		
		return this.hostError;
	}

	public void setNextBlock(Integer nextBlock) {
		this.nextBlock = nextBlock;
	}

	public String getApplicationError() {
		return this.applicationError;
	}
	
	public List<Prize> getPrizes() {
		return this.prizes;
	}
	
	public Integer getNextBlock() {
		return this.nextBlock;
	}
	
	public Integer getRecordsPerBlock() {
		return this.recordsPerBlock;
	}	

}

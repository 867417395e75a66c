/*
 * Reads a server response document into Movement objects and paging values. The constructor checks
 * a single HostData element, then a single ApplicationData element, each by a status code that
 * must be "0"; a failure stops there and leaves its message in hostError or appError. On success
 * the paging counts are parsed, each element child of the movement array with an id becomes a
 * Movement appended to the caller's list, and a load-more entry is added while records remain.
 * Callers then read the errors, the movements and nextBlock to request the following block.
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

public class MovementListParser {

	private SharedPreferences prefs;

	/**
	 * Paging values keep these defaults unless ApplicationData reports success; nextBlock starts
	 * at 1, the first block.
	 */
	private Integer totalRecords = 0;
	private Integer totalBlocks = 0;
	private Integer currentBlock = 0;
	private Integer recordsPerBlock = 0;
	private Integer nextBlock = 1;

	private String appError = "";
	private String hostError = "";

	private List<Movement> movements = new LinkedList<Movement>();

	/**
	 * movs is added to in place and becomes what getMovements returns only when HostData reports
	 * success; otherwise getMovements returns the empty list created with the field.
	 */
	public MovementListParser(Document doc, MainActivity activity, List<Movement> movs) {
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		/*****************************************************
		 * Host Data
		 ****************************************************/
		Element hostDataE;

		XmlReader xr = new XmlReader();
		
		NodeList nlHostData = doc.getElementsByTagName("HostData");
		// With zero or several HostData elements nothing is parsed and both error strings stay
		// empty, so callers see neither an error nor movements.
		if (nlHostData.getLength() == 1) {
			hostDataE = (Element) nlHostData.item(0);
			// The host error joins the description, a new line, the localized lbl_errhd label
			// found by name, the status zero-padded to four digits and a closing parenthesis:
			// status "-12" gives 12, "%4s" gives "  12", and the spaces become zeros for "0012". A
			// non-numeric status throws NumberFormatException.
			if (!xr.getValue(hostDataE, "HD_stato").equals("0")) {
				/* Errore */
				hostError = xr.getValue(hostDataE, "HD_descr") + "\n " + activity.getString(activity.getApplicationContext().getResources().getIdentifier("lbl_errhd", "string", activity.getApplicationContext().getPackageName())) + String.format("%4s",String.format("%4s", Math.abs(Integer.parseInt(xr.getValue(hostDataE, "HD_stato")))).replace(' ', '0')) + ")";
			} else {
				/*****************************************************
				 * Application Data
				 ****************************************************/
				Element AppDataE;

				XmlReader xrc = new XmlReader();
				
				
				NodeList nlAppData = doc.getElementsByTagName("ApplicationData");
				if (nlAppData.getLength() == 1) {
					AppDataE = (Element) nlAppData.item(0);
					// An application error keeps only AD_descr; the paging values stay at their
					// defaults.
					if (!xrc.getValue(AppDataE, "AD_stato").equals("0")) {
						appError = xrc.getValue(AppDataE, "AD_descr");
					} else {
						// Properties
						totalRecords = Integer.parseInt(xrc.getValue(AppDataE, "AD_numrecordtot"));
						totalBlocks = Integer.parseInt(xrc.getValue(AppDataE, "AD_numblocchitot"));
						currentBlock = Integer.parseInt(xrc.getValue(AppDataE, "AD_numblocco"));
						recordsPerBlock = Integer.parseInt(xrc.getValue(AppDataE, "AD_numrecordblocco"));
						// Each count must be numeric or Integer.parseInt throws. nextBlock is the
						// block to ask for next: block 2 gives 3.
						nextBlock = currentBlock + 1;
						
						// Array Of Movements
						NodeList nlMovements = AppDataE.getElementsByTagName("AD_ArrayOf_movlist");
						

						if (nlMovements.getLength() > 0) {
							if (nlMovements.item(0).hasChildNodes()) {
								// Only element children are read, skipping whitespace text nodes,
								// and only the first AD_ArrayOf_movlist is used.
								for (Node m = nlMovements.item(0).getFirstChild(); m != null; m = m.getNextSibling()) {
									if (m.getNodeType() == Node.ELEMENT_NODE) {
										Element e = (Element) m;

										// Entries with an empty AD_idmov are skipped; the package
										// name is passed so that Movement can format amounts and
										// descriptions for the current app.
										if (!xrc.getValue(e, "AD_idmov").equals("")) {
											movs.add(new Movement(
													xrc.getValue(e, "AD_idmov"),
													xrc.getValue(e, "AD_dataora"),
													xrc.getValue(e, "AD_idcausale"),
													xrc.getValue(e, "AD_causaledescr"),
													xrc.getValue(e, "AD_tipooperazione"),
													xrc.getValue(e, "AD_importo"),
													xrc.getValue(e, "AD_importodigit"),
													xrc.getValue(e, "AD_dareavere"),
													xrc.getValue(e, "AD_idpdv"),
													xrc.getValue(e, "AD_ragsoc"),
													xrc.getValue(e, "AD_idcard"),
													xrc.getValue(e, "AD_clientedescr"),
													xrc.getValue(e, "AD_condividifb"),
													xrc.getValue(e, "AD_condividitw"),
													xrc.getValue(e, "AD_condividifbtesto"),
													xrc.getValue(e, "AD_condividitwtesto"),
													xrc.getValue(e, "AD_condividifbpremio"),
													xrc.getValue(e, "AD_condividitwpremio"),
													xrc.getValue(e, "AD_condividifburl"),
													xrc.getValue(e, "AD_condividitwurl"),
													xrc.getValue(e, "AD_condividifbimmagine"),
													xrc.getValue(e, "AD_twimmagine"),
													activity.getPackageName(),
													"S"));
										}
									}
								}
							}
						}						
						// Se ci sono record allora aggiunge la voce per caricare altri record se esistono
						if ((movs.size() > 0) && (movs.size() < totalRecords)) {
							// The count includes whatever movs held before this call: with 45
							// total records and 20 held, an entry flagged "N" is appended and the
							// list size becomes 21.
							movs.add(new Movement("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", activity.getPackageName(), "N"));
						}
					}
				}
				// Also reached when ApplicationData is missing or reports an error, in which case
				// movs comes back without new entries.
				movements = movs;
			}
		}
	}

	/**
	 * @return the hostError
	 */
	public String getHostError() {
		return hostError;
	}

	/**
	 * @param nextBlock the nextBlock to set
	 */
	public void setNextBlock(Integer nextBlock) {
		// Lets the caller replace the block number that getNextBlock reports.
		this.nextBlock = nextBlock;
	}

	/**
	 * @return the appError
	 */
	public String getAppError() {
		return appError;
	}

	/**
	 * @return the movements
	 */
	public List<Movement> getMovements() {
		return movements;
	}

	/**
	 * @return the nextBlock
	 */
	public Integer getNextBlock() {
		return nextBlock;
	}

	/**
	 * @return the recordsPerBlock
	 */
	public Integer getRecordsPerBlock() {
		return recordsPerBlock;
	}
}

/*
 * Turns a server XML reply into paging counters, colour, title and unit strings for the screen,
 * and a flat signup form list, all in the constructor. It uses the same status check as the other
 * reply parsers: exactly one HostData element with status "0", then exactly one ApplicationData
 * element with status "0". The form list holds section header entries flagged "S" and field
 * entries flagged "N". A header is inserted whenever the section code changes between consecutive
 * fields. When a check fails, the fields keep their defaults ("" for strings, 0 for counters, 1
 * for nextBlock), and a nonzero status fills one of the two error strings.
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

public class HostDataParser {
	private Integer numRecords = 0;
	private Integer numBlocks = 0;
	private Integer currentBlock =0;
	private Integer recordsPerBlock = 0;
	/**
	 * Defaults to 1; a successful reply sets it to the block that follows AD_numblocco.
	 */
	private Integer nextBlock = 1;
	private String errorMessage = "";
	private String applicationError = "";
	private String accentColor01 = "";
	private String color01 = "";
	private String textColor01 = "";
	private String title02 = "";
	private String color02 = "";
	private String textColor02 = "";
	private String color03 = "";
	private String textColor03 = "";	
	
	private String title04 = "";
	private String textColor04 = "";	
	private String title05 = "";
	private String textColor05 = "";	
	private String title06 = "";
	private String textColor06 = "";	
	private String title07 = "";
	private String textColor07 = "";	
	private String unit07 = "";
	private String title08 = "";
	private String textColor08 = "";	
	private String title09 = "";
	private String textColor09 = "";	
	private String textColor10 = "";	
	private String textColor11 = "";	
	private String title12 = "";
	private String textColor12 = "";	
	private String title13 = "";
	private String textColor13 = "";	
	private String registrationFeedback = "";
	/**
	 * Section code of the last field added. Each new field is compared with it to decide whether a
	 * header entry is needed; it starts empty.
	 */
	private String lastSectionCode = "";
	private String spare = "";
	/**
	 * An ordered list mixing header entries (flag "S") and field entries (flag "N"), with each
	 * header placed before the run of fields it opens.
	 */
	private List<FormField> signupSections = new LinkedList<FormField>();
	/**
	 * Holds the most recently created entry, either a header or a field.
	 */
	private FormField currentItem;
	private SharedPreferences prefs;

	public HostDataParser(Document doc, MainActivity activity){
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);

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
						// None of these parseInt calls is guarded, so an empty or non-numeric
						// count throws NumberFormatException out of the constructor before any
						// colour or title is read.
						numRecords = Integer.parseInt(reader.getValue(element, "AD_numrecordtot"));
						numBlocks = Integer.parseInt(reader.getValue(element, "AD_numblocchitot"));
						currentBlock = Integer.parseInt(reader.getValue(element, "AD_numblocco"));
						recordsPerBlock = Integer.parseInt(reader.getValue(element, "AD_numrecordblocco"));
						// For AD_numblocco 2 this gives a nextBlock of 3.
						nextBlock = currentBlock + 1;
						accentColor01 = reader.getValue(element, "AD_bc01");
						color01 = reader.getValue(element, "AD_c01");
						textColor01 = reader.getValue(element, "AD_fc01");
						title02 = reader.getValue(element, "AD_t02");
						color02 = reader.getValue(element, "AD_c02");
						textColor02 = reader.getValue(element, "AD_fc02");
						color03 = reader.getValue(element, "AD_c03");
						textColor03 = reader.getValue(element, "AD_fc03");						
						title04 = reader.getValue(element, "AD_t04");
						textColor04 = reader.getValue(element, "AD_fc04");
						title05 = reader.getValue(element, "AD_t05");
						textColor05 = reader.getValue(element, "AD_fc05");
						title06 = reader.getValue(element, "AD_t06");
						textColor06 = reader.getValue(element, "AD_fc06");
						title07 = reader.getValue(element, "AD_t07");
						textColor07 = reader.getValue(element, "AD_fc07");
						unit07 = reader.getValue(element, "AD_u07");
						title08 = reader.getValue(element, "AD_t08");
						textColor08 = reader.getValue(element, "AD_fc08");
						title09 = reader.getValue(element, "AD_t09");
						textColor09 = reader.getValue(element, "AD_fc09");
						textColor10 = reader.getValue(element, "AD_fc10");
						textColor11 = reader.getValue(element, "AD_fc11");
						title12 = reader.getValue(element, "AD_t12");
						textColor12 = reader.getValue(element, "AD_fc12");
						title13 = reader.getValue(element, "AD_t13");
						textColor13 = reader.getValue(element, "AD_fc13");
						registrationFeedback = reader.getValue(element, "AD_regfb");

						// Only the first matching list element is read, and only its direct
						// children are walked below.
						NodeList signUpList = element.getElementsByTagName("AD_ArrayOf_signuplist");
						if (signUpList.getLength() > 0) {
							if (signUpList.item(0).hasChildNodes()) {
								Node node = signUpList.item(0).getFirstChild();
								// The node type test skips whitespace text nodes that sit between
								// the item elements.
								while (node != null) {
									if (node.getNodeType() == Node.ELEMENT_NODE) {

										Element elm = (Element) node;
										String codice = reader.getValue(elm, "AD_codice");
										// Items with an empty AD_codice are ignored entirely and
										// leave lastSectionCode untouched.
										if (!codice.equals("")) {
											// a new section gets its own header entry before its first field
											if (!reader.getValue(elm, "AD_sezcodice").equals("") && !reader.getValue(elm, "AD_seztitolo").equals("")) {
												// A header is added only when the section code
												// differs from the previous field's. Section codes
												// A, A, B, A therefore produce headers A, B and A
												// again, each followed by its fields.
												if (!lastSectionCode.equals(reader.getValue(elm, "AD_sezcodice"))) {
													// A header entry carries only the section code and
													// title, with empty strings for every field value
													// and parameter.
													currentItem = new FormField(reader.getValue(elm, "AD_sezcodice"), reader.getValue(elm, "AD_seztitolo"), "", "", "",
														"", "", "", "", "", "", "", "", "", "", "S");
													signupSections.add(currentItem);
												}
											}
											
											// A field entry repeats its section code and title and
											// adds its own code, title, value and the ten AD_param
											// values.
											currentItem = new FormField(reader.getValue(elm, "AD_sezcodice"), reader.getValue(elm, "AD_seztitolo"), reader.getValue(elm, "AD_codice"), reader.getValue(elm, "AD_titolo"), reader.getValue(elm, "AD_valore"),
												reader.getValue(elm, "AD_param01"), reader.getValue(elm, "AD_param02"), reader.getValue(elm, "AD_param03"), reader.getValue(elm, "AD_param04"), reader.getValue(elm, "AD_param05"), reader.getValue(elm, "AD_param06"), reader.getValue(elm, "AD_param07"), 
												reader.getValue(elm, "AD_param08"), reader.getValue(elm, "AD_param09"), reader.getValue(elm, "AD_param10"), "N");
											signupSections.add(currentItem);
											// This is updated even when the section code is empty,
											// so sections A, empty, A produce two headers for A.
											lastSectionCode = reader.getValue(elm, "AD_sezcodice");
										}
									}
									node = node.getNextSibling();
								}
							}
						}						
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
	
	public String getTitle13(){
		return title13;
	}

	public String getTextColor13(){
		return textColor13;
	}
	public String getRegistrationFeedback(){
		return registrationFeedback;
	}	
	
	/**
	 * Returns the parser's own list object, so a caller's changes show up in later calls.
	 */
	public List<FormField> getSignupSections(){
		return signupSections;
	}
	
	/**
	 * Built from HD_descr, a newline, the lbl_errhd text, the absolute HD_stato padded with zeros
	 * to four digits, then ")". A status of -12 gives "0012)", while 12345 stays "12345)".
	 */
	public String getErrorMessage(){
		return errorMessage;
	}
	
	/**
	 * Holds AD_descr when AD_stato is not "0". When HostData or ApplicationData is absent or
	 * repeated, both error strings stay empty.
	 */
	public String getApplicationError(){
		return applicationError;
	}
	
	public String getAccentColor01(){
		return accentColor01;		
	}

	public String getColor01(){
		return color01;		
	}
	
	public String getTextColor01(){
		return textColor01;		
	}
	
	public String getTitle02(){
		return title02;
	}

	public String getColor02(){
		return color02;
	}

	public String getTextColor02(){
		return textColor02;
	}

	public String getColor03(){
		return color03;
	}

	public String getTextColor03(){
		return textColor03;
	}
	
	public String getTitle04(){
		return title04;
	}

	public String getTextColor04(){
		return textColor04;
	}

	public String getTitle05(){
		return title05;
	}

	public String getTextColor05(){
		return textColor05;
	}

	public String getTitle06(){
		return title06;
	}

	public String getTextColor06(){
		return textColor06;
	}

	public String getTitle07(){
		return title07;
	}

	public String getUnit07(){
		return unit07;
	}
	
	public String getTitle08(){
		return title08;
	}

	public String getTextColor08(){
		return textColor08;
	}

	public String getTitle09(){
		return title09;
	}

	public String getTextColor09(){
		return textColor09;
	}

	public String getTextColor10(){
		return textColor10;
	}

	public String getTextColor11(){
		return textColor11;
	}
	
	public String getTitle12(){
		return title12;
	}

	public String getTextColor12(){
		return textColor12;
	}
}

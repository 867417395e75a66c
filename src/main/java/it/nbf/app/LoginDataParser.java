/*
 * Reads the reply to the login call and spreads it over the default SharedPreferences and an
 * in-memory menu. The constructor checks HostData and then ApplicationData. Only when both
 * statuses are "0" does it collect service, user, customer, company, graphics, extra parameters
 * and menu data into one editor, committed once at the end. While walking the menu, it turns some
 * item codes into settings and inserts a header entry at each change of section. Callers check
 * getErrorMessage and getAppDescription for failure, then read getMenuItems.
 */
package it.nbf.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses a host response in its constructor. On success it writes settings to the default
 * SharedPreferences and builds menuItems; on failure it fills errorMessage or appDescription. When
 * HostData or ApplicationData does not occur exactly once, nothing is written and all results stay
 * empty.
 */
public class LoginDataParser {

	private String errorMessage = "";
	private String appDescription = "";
	/**
	 * Section code of the last menu item added; each next item is compared with it to decide
	 * whether a header is needed.
	 */
	private String lastSectionCode = "";
	
	/**
	 * Filled only during the menu walk, so it stays empty on every failure path.
	 */
	private ArrayList<MenuEntry> menuItems = new ArrayList<MenuEntry>();
	/**
	 * Holds the entry being built during the menu walk.
	 */
	private MenuEntry currentItem;

	/**
	 * Default preferences of the activity's app; every key below lands in this one store.
	 */
	private SharedPreferences prefs;

	public LoginDataParser(Document xml, MainActivity activity){
		// The preferences are fetched before any status check, so even a failed reply needs the
		// activity.
		this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		
		NodeList nl = xml.getElementsByTagName("HostData");
		XmlReader hostReader = new XmlReader();
		
		if(nl.getLength() == 1){
			// legge HostData
			Element el = (Element) nl.item(0);
			// Only status "0" continues. Any other value goes into errorMessage, and a non-numeric
			// status makes the constructor throw NumberFormatException while building it.
			if(hostReader.getValue(el,"HD_stato").equals("0")){
				// legge ApplicationData
				nl = xml.getElementsByTagName("ApplicationData");
				XmlReader reader = new XmlReader();
				// A good HostData with ApplicationData absent or repeated ends here with no
				// preferences, no menu and both messages empty.
				if(nl.getLength() == 1){
					el = (Element) nl.item(0);
					
					// This is the only branch that changes preferences. An AD_stato other than "0"
					// just fills appDescription and leaves stored settings as they were.
					if(reader.getValue(el,"AD_stato").equals("0")){
						// dati servizio
						SharedPreferences.Editor ed = prefs.edit();
						// All writes go through one editor and are committed together after the
						// menu is read. A later put on the same key wins, and an exception
						// escaping before the commit persists nothing.
						ed.putString("pref_servtipo",reader.getValue(el,"AD_SERV_tiposerv"));
						ed.putString("pref_servnumpdv",reader.getValue(el,"AD_SERV_numpdv"));

						// utenza
						try{
							// Stored login and password are replaced only when the response
							// carries a non-empty login; otherwise the previous ones are kept.
							if(!reader.getValue(el,"AD_UTE_login").equals("")){
								if(!reader.getValue(el,"AD_UTE_login").equals("")){
									ed.putString("pref_login",reader.getValue(el,"AD_UTE_login"));
									ed.putString("pref_password",reader.getValue(el,"AD_UTE_pwd"));
								}
							}
						} catch (Exception ex){}

						// cliente
						ed.putString("pref_clientemostra", reader.getValue(el,"AD_CLI_mostra"));
						ed.putString("pref_clientedescr", reader.getValue(el,"AD_CLI_clientedescr"));
						ed.putString("pref_clienteindirizzo", reader.getValue(el,"AD_CLI_indirizzo"));
						ed.putString("pref_clientecap", reader.getValue(el,"AD_CLI_cap"));
						ed.putString("pref_clientecitta", reader.getValue(el,"AD_CLI_citta"));
						ed.putString("pref_clienteprov", reader.getValue(el,"AD_CLI_prov"));
						ed.putString("pref_clientenazione", reader.getValue(el,"AD_CLI_nazione"));
						ed.putString("pref_clientemail", reader.getValue(el,"AD_CLI_email"));
						ed.putString("pref_clientetel", reader.getValue(el,"AD_CLI_tel"));
						ed.putString("pref_clientefax", reader.getValue(el,"AD_CLI_fax"));
						ed.putString("pref_clientecell", reader.getValue(el,"AD_CLI_cell"));
						ed.putString("pref_clientenazione", reader.getValue(el,"AD_CLI_nazione"));
						ed.putString("pref_clienteidcard", reader.getValue(el,"AD_CRD_idcard"));
						ed.putString("pref_clientestato", reader.getValue(el,"AD_CRD_statocard"));
						ed.putString("pref_clienteblacklist", reader.getValue(el,"AD_CRD_blacklist"));
						ed.putString("pref_clientesaldor", reader.getValue(el,"AD_CRD_saldor"));
						ed.putString("pref_clientesaldop", reader.getValue(el,"AD_CRD_saldop"));
						// Stored as the lbl_al text, a space and the date, or empty when no date
						// is sent.
						ed.putString("pref_clientedatalastr", reader.getValue(el,"AD_CRD_datalastr").equals("") || reader.getValue(el,"AD_CRD_datalastr") == null ? "" : activity.getString(StringIds.lbl_al) + " " + reader.getValue(el,"AD_CRD_datalastr"));
						ed.putString("pref_clientedatalastp", reader.getValue(el,"AD_CRD_datalastp").equals("") || reader.getValue(el,"AD_CRD_datalastp") == null ? "" : activity.getString(StringIds.lbl_al) + " " + reader.getValue(el,"AD_CRD_datalastp"));
						ed.putString("pref_clientevirtuale", reader.getValue(el,"AD_CRD_virtuale"));

						// azienda
						ed.putString("pref_aziendamostra", reader.getValue(el,"AD_AZI_anag"));
						// pref_aziendamostra comes from AD_AZI_anag, not from a tag named mostra.
						ed.putString("pref_aziendaragsoc", reader.getValue(el,"AD_AZI_ragsoc"));
						ed.putString("pref_aziendaindirizzo", reader.getValue(el,"AD_AZI_indirizzo"));
						ed.putString("pref_aziendacap", reader.getValue(el,"AD_AZI_cap"));
						ed.putString("pref_aziendacitta", reader.getValue(el,"AD_AZI_citta"));
						ed.putString("pref_aziendaprov", reader.getValue(el,"AD_AZI_prov"));
						ed.putString("pref_aziendanazione", reader.getValue(el,"AD_AZI_nazione"));
						ed.putString("pref_aziendaemail", reader.getValue(el,"AD_AZI_email"));
						// Slashes become dashes, so "02/123" is stored as "02-123".
						ed.putString("pref_aziendatel", reader.getValue(el,"AD_AZI_tel").replace("/", "-"));
						ed.putString("pref_aziendafax", reader.getValue(el,"AD_AZI_fax").replace("/", "-"));
						ed.putString("pref_aziendadescr1", reader.getValue(el,"AD_AZI_descr1"));
						ed.putString("pref_aziendadescr2", reader.getValue(el,"AD_AZI_descr2"));
						// The splash logo comes from AD_GRAF_bg04, not from an AZI tag.
						ed.putString("pref_aziendalogosplash", reader.getValue(el,"AD_GRAF_bg04"));
						ed.putString("pref_frommain", "S");

						// Icone
						ed.putString("pref_digit0", reader.getValue(el,"AD_GRAF_digit_0"));
						ed.putString("pref_digit1", reader.getValue(el,"AD_GRAF_digit_1"));
						ed.putString("pref_digit2", reader.getValue(el,"AD_GRAF_digit_2"));
						ed.putString("pref_digit3", reader.getValue(el,"AD_GRAF_digit_3"));
						ed.putString("pref_digit4", reader.getValue(el,"AD_GRAF_digit_4"));
						ed.putString("pref_digit5", reader.getValue(el,"AD_GRAF_digit_5"));
						ed.putString("pref_digit6", reader.getValue(el,"AD_GRAF_digit_6"));
						ed.putString("pref_digit7", reader.getValue(el,"AD_GRAF_digit_7"));
						ed.putString("pref_digit8", reader.getValue(el,"AD_GRAF_digit_8"));
						ed.putString("pref_digit9", reader.getValue(el,"AD_GRAF_digit_9"));
						ed.putString("pref_digitcomma", reader.getValue(el,"AD_GRAF_digit_comma"));
						ed.putString("pref_digiteuro", reader.getValue(el,"AD_GRAF_digit_euro"));
						ed.putString("pref_digitminus", reader.getValue(el,"AD_GRAF_digit_minussign"));
						ed.putString("pref_digitpoint", reader.getValue(el,"AD_GRAF_digit_point"));

						// Icone
						ed.putString("pref_menuicon", reader.getValue(el,"AD_GRAF_bgb06"));
						ed.putString("pref_backicon", reader.getValue(el,"AD_GRAF_bgb07"));
						ed.putString("pref_actionicon", reader.getValue(el,"AD_GRAF_bgb08"));
						ed.putString("pref_refreshicon", reader.getValue(el,"AD_GRAF_bgb09"));
						ed.putString("pref_menulogo", reader.getValue(el,"AD_GRAF_hbg03"));

						// colori
						ed.putString("pref_c01", reader.getValue(el,"AD_GRAF_c01"));
						ed.putString("pref_fc01", reader.getValue(el,"AD_GRAF_fc01"));
						ed.putString("pref_c02", reader.getValue(el,"AD_GRAF_c02"));
						ed.putString("pref_fc02", reader.getValue(el,"AD_GRAF_fc02"));
						ed.putString("pref_bc02", reader.getValue(el,"AD_GRAF_bc02"));
						ed.putString("pref_c03", reader.getValue(el,"AD_GRAF_c03"));
						ed.putString("pref_fc03", reader.getValue(el,"AD_GRAF_fc03"));
						ed.putString("pref_cc03", reader.getValue(el,"AD_GRAF_cc03"));
						ed.putString("pref_cfc03", reader.getValue(el,"AD_GRAF_cfc03"));
						ed.putString("pref_cbc03", reader.getValue(el,"AD_GRAF_cbc03"));
						ed.putString("pref_sc03", reader.getValue(el,"AD_GRAF_sc03"));
						ed.putString("pref_tb06", reader.getValue(el,"AD_GRAF_tb06"));
						ed.putString("pref_cb06", reader.getValue(el,"AD_GRAF_cb06"));
						ed.putString("pref_tb07", reader.getValue(el,"AD_GRAF_tb07"));
						ed.putString("pref_cb07", reader.getValue(el,"AD_GRAF_cb07"));
						ed.putString("pref_tb08", reader.getValue(el,"AD_GRAF_tb08"));
						ed.putString("pref_cb08", reader.getValue(el,"AD_GRAF_cb08"));
						ed.putString("pref_cb09", reader.getValue(el,"AD_GRAF_cb09"));
						ed.putString("pref_tb09", reader.getValue(el,"AD_GRAF_tb09"));
						ed.putString("pref_aic10", reader.getValue(el,"AD_GRAF_aic10"));
						ed.putString("pref_ais10", reader.getValue(el,"AD_GRAF_ais10"));
						ed.putString("pref_c11", reader.getValue(el,"AD_GRAF_c11"));
						ed.putString("pref_fc11", reader.getValue(el,"AD_GRAF_fc11"));
						ed.putString("pref_ca03", reader.getValue(el,"AD_GRAF_ca03"));
						ed.putString("pref_lv03", reader.getValue(el,"AD_GRAF_lv03"));
						ed.putString("pref_lvc03", reader.getValue(el,"AD_GRAF_lvc03"));
						ed.putString("pref_lva03", reader.getValue(el,"AD_GRAF_lva03"));
						ed.putString("pref_tad03", reader.getValue(el,"AD_GRAF_tad03"));
						ed.putString("pref_scc03", reader.getValue(el,"AD_GRAF_scc03"));

						// parametri extra nel formato nome|valore
						try{
							int cnt;
							// AD_PARAM_num is stored as sent and read as the count of entries
							// AD_PARAM_extra01, extra02 and so on, numbered from 1 with two
							// digits. A non-numeric count skips all entries but keeps the stored
							// count.
							ed.putString("pref_extranumparam",reader.getValue(el,"AD_PARAM_num"));
							// The count is parsed again on each pass. With AD_PARAM_num "3",
							// entries extra01 to extra03 go to pref_extraparam01..03 and
							// pref_extraparamval01..03. A count of "0" or a negative count writes
							// none.
							for(cnt = 0; cnt < Integer.parseInt(reader.getValue(el,"AD_PARAM_num")); cnt++){
								try{
									String p = reader.getValue(el,"AD_PARAM_extra" + String.format("%02d", cnt+1));
									// Each entry is "name|value"; the -1 limit keeps an empty
									// value, so "x|" stores name "x" and value "". Without "|" the
									// name is still stored, but the value put throws and only this
									// entry is abandoned.
									String[] cpl = p.split("\\|",-1);
									// Entries stored by an earlier login at higher numbers are not
									// removed; they stay beyond the new count.
									ed.putString("pref_extraparam" + String.format("%02d", cnt+1),cpl[0]);
									ed.putString("pref_extraparamval" + String.format("%02d", cnt+1),cpl[1]);
								} catch (Exception ex){}
							}
						} catch (Exception ex){}

						// menu
						try{
							// The whole menu is read inside one try. An exception, including an
							// absent AD_ArrayOf_menulist, stops reading, keeps the entries added
							// so far and leaves pref_menupers unset.
							nl = el.getElementsByTagName("AD_ArrayOf_menulist");
							if(nl != null && nl.item(0).hasChildNodes()) {
								Node mel = nl.item(0).getFirstChild();
								
								while( mel != null ) {
									// Skips text nodes such as whitespace between elements.
									if(mel.getNodeType() == Node.ELEMENT_NODE) {
										final Element el1 = (Element)mel;
										// Items with an empty AD_codice are dropped entirely: no
										// section header, no entry and no preferences.
										if(!reader.getValue(el1,"AD_codice").equals("") && reader.getValue(el1,"AD_codice") != null) {
											// parametri
											if(reader.getValue(el1,"AD_codice").equals("CARD")){
												ed.putString("pref_urlf", reader.getValue(el1,"AD_param01"));
												ed.putString("pref_urlr", reader.getValue(el1,"AD_param02"));
												
												// config in base a stringa settings card
												String[] cfg = null;
												// AD_param03 is "|"-separated by position: [0]
												// retro/virtual flag ("S" or empty gives "S",
												// anything else "N"), [1] show id, [2] card type,
												// [3] code values. Each position has its own try, so
												// "N|S" stores cardretro "N", cardmostraid "S" and
												// empty tipocod and valoricod.
												if(!reader.getValue(el1,"AD_param03").equals("")){
													// The -1 limit keeps trailing empty positions, so
													// "S||" gives three entries and only cfg[3] is
													// missing.
													cfg = reader.getValue(el1,"AD_param03").split("\\|",-1);

													try
													{
														// For "X|S" both pref_cardretro and
														// pref_clientevirtuale become "N"; for "|S" both
														// become "S".
														ed.putString("pref_cardretro",(cfg[0].equals("S") || cfg[0].equals("")) ? "S" : "N");
														// Overrides the pref_clientevirtuale written from
														// AD_CRD_virtuale above, because it is put later on
														// the same editor.
														ed.putString("pref_clientevirtuale",(cfg[0].equals("S") || cfg[0].equals("")) ? "S" : "N");
													}
													catch(Exception ex)
													{
														// default: retrocompatibilita'
														ed.putString("pref_cardretro","S");
														ed.putString("pref_clientevirtuale","S");
													}

													// A missing second position, as in "S", falls into
													// the catch and stores "N".
													try
													{
														// mostra l'id in tessera
														ed.putString("pref_cardmostraid",(cfg[1].equals("S") ? "S" : "N"));
													}
													catch(Exception ex)
													{
														// default: non mostrare l'id in tessera
														ed.putString("pref_cardmostraid","N");
													}

													// Both keys share one try. For "S|S|X", tipocod is
													// first put as "X", then cfg[3] throws and the catch
													// overwrites both with "", so tipocod ends up empty.
													try
													{
														// tipo supporto tessera
														ed.putString("pref_cardtipocod",cfg[2]);
														
														// cod. numeriche,alfa oppure ext.1 / ext.2
														ed.putString("pref_cardvaloricod",cfg[3]);
													}
													catch(Exception ex)
													{
														ed.putString("pref_cardtipocod","");
														ed.putString("pref_cardvaloricod","");
													}
												}
												else{
													// retrocompatibilita'
													ed.putString("pref_cardretro","S");
													// With no settings string, cardmostraid, cardtipocod
													// and cardvaloricod keep their previously stored
													// values.
													ed.putString("pref_clientevirtuale","S");
												}
											}
											else if(reader.getValue(el1,"AD_codice").equals("CONTACTS")){
												ed.putString("pref_aziendalogo", reader.getValue(el1,"AD_param01"));
											}
											else if(reader.getValue(el1,"AD_codice").equals("CREDITS")){
												ed.putString("pref_infologo", reader.getValue(el1,"AD_param01"));
												ed.putString("pref_infodescr1", reader.getValue(el1,"AD_param02"));
												ed.putString("pref_infodescr2", reader.getValue(el1,"AD_param03"));
											}
											else if(reader.getValue(el1,"AD_codice").equals("GAME")){

												// An empty AD_param01 leaves all nine game keys at
												// their earlier values.
												if(!reader.getValue(el1,"AD_param01").equals("")) {
													// Fields map by position to nine keys. A shorter
													// list leaves the remaining keys with their previous
													// values, and fields after the ninth are ignored.
													// For "A|B" only supportogame "A" and tipoopegame
													// "B" are written.
													String[] prms = reader.getValue(el1,"AD_param01").split("\\|",-1);
													if(prms.length > 0) {
														// Each field is stored even when empty, so "A||C"
														// writes tipoopegame as "".
														for(int j = 0; j < prms.length; j++) {
															if(j == 0)
																ed.putString("pref_supportogame", prms[j]);
															else if(j == 1)
																ed.putString("pref_tipoopegame", prms[j]);
															else if(j == 2)
																ed.putString("pref_tipoformatogame", prms[j]);
															else if(j == 3)
																ed.putString("pref_formatogame", prms[j]);
															else if(j == 4)
																ed.putString("pref_minlengame", prms[j]);
															else if(j == 5)
																ed.putString("pref_maxlengame", prms[j]);
															else if(j == 6)
																ed.putString("pref_messaggio01game", prms[j]);
															else if(j == 7)
																ed.putString("pref_messaggio02game", prms[j]);
															else if(j == 8)
																ed.putString("pref_messaggiohelpgame", prms[j]);
														}
													}
												}
											}
											else if(reader.getValue(el1,"AD_codice").equals("PDVLIST")){
												// The three list codes each store only a detail
												// title taken from AD_param01.
												ed.putString("pref_pdvtitledett", reader.getValue(el1,"AD_param01"));
											}
											else if(reader.getValue(el1,"AD_codice").equals("PDILIST")){
												ed.putString("pref_pdititledett", reader.getValue(el1,"AD_param01"));
											}
											else if(reader.getValue(el1,"AD_codice").equals("MAPPERS")){
												ed.putString("pref_pdvperstitledett", reader.getValue(el1,"AD_param01"));
											}

											// A header entry (last argument "S") is added whenever
											// the section code differs from the previous item's.
											// Sections must therefore be contiguous: a code that
											// comes back after another section gets a second
											// header. Since lastSectionCode starts empty, a first
											// item with an empty section code gets no header.
											if(!lastSectionCode.equals(reader.getValue(el1,"AD_sezcodice"))){
												// nuova sezione
												currentItem = new MenuEntry(
														reader.getValue(el1,"AD_sezcodice"), 
														reader.getValue(el1,"AD_seztitolo"), 
														"", 
														"", 
														"", 
														"",
														"",
														reader.getValue(el1,"AD_offline"), 
														"", 
														"", 
														"",
														"",
														"",
														"",
														"S");
												
												// The header carries only the section code, the
												// title, the AD_offline of the section's first item
												// and "S". It is added before that item, so a reader
												// walking the list meets each header first.
												menuItems.add(currentItem);
											}

											// Updated for every item, so the comparison is always
											// with the item just before.
											lastSectionCode = reader.getValue(el1,"AD_sezcodice");

											// The seventh argument is the icon's file name, the
											// text after the last '/'. For example
											// "img/menu/card.png" gives "card.png". A value
											// without '/' is taken whole, since lastIndexOf
											// returns -1.
											currentItem = new MenuEntry(reader.getValue(el1,"AD_sezcodice"), 
													reader.getValue(el1,"AD_seztitolo"), 
													reader.getValue(el1,"AD_codice"), 
													reader.getValue(el1,"AD_titolo1"), 
													reader.getValue(el1,"AD_titolo2"), 
													reader.getValue(el1,"AD_icona"),
													reader.getValue(el1,"AD_icona").substring(reader.getValue(el1,"AD_icona").lastIndexOf('/') + 1),
													reader.getValue(el1,"AD_offline"), 
													reader.getValue(el1,"AD_param01"), 
													reader.getValue(el1,"AD_param02"), 
													reader.getValue(el1,"AD_param03"),
													reader.getValue(el1,"AD_param04"),
													reader.getValue(el1,"AD_param05"),
													reader.getValue(el1,"AD_param06"),
													"N");
											
											// Every item with a non-empty code reaches here,
											// including CARD, GAME and the other codes handled
											// above.
											menuItems.add(currentItem);
										}
									}
									
									// Advances past text nodes and skipped items alike, so the
									// walk ends only when the siblings run out or an exception
									// leaves the try.
									mel = mel.getNextSibling();
								}

								// menu letto per intero
								ed.putString("pref_menupers","S");
							}
						} 
						catch (Exception ex)
						{
						}

						// salvo i valori
						ed.commit();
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
	 * For HD_stato "-12" the message ends with the lbl_errhd text followed by "0012)".
	 */
	public String getErrorMessage(){
		return errorMessage;
	}
	
	/**
	 * Set only from AD_descr, when HostData is good but AD_stato is not "0".
	 */
	public String getAppDescription(){
		return appDescription;
	}
	
	/**
	 * Returns the internal list itself, in XML order, with headers before their items.
	 */
	public ArrayList<MenuEntry> getMenuItems(){
		return menuItems;
	}

}

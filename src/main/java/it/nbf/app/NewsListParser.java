package it.nbf.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads one block of news items into the caller's list and starts an image download for each item
 * that has an image.
 */
public class NewsListParser {

	private SharedPreferences prefs;
	private MainActivity activity;

	private Integer totalRecords = 0;
	private Integer totalBlocks = 0;
	private Integer currentBlock = 0;
	private Integer recordsPerBlock = 0;
	private Integer nextBlock = 1;

	private String appError = "";
	private String hostError = "";

	private List<NewsItem> news = new LinkedList<NewsItem>();

	/**
	 * The caller's list is added to in place. Once HostData reports success, it is what getNews() returns.
	 */
	public NewsListParser(Document doc, MainActivity activity, List<NewsItem> news) {
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		this.activity = activity;
		/*****************************************************
		 * Host Data
		 ****************************************************/
		Element hostDataE;

		XmlReader xr = new XmlReader();
		
		
		NodeList nlHostData = doc.getElementsByTagName("HostData");
		if (nlHostData.getLength() == 1) {
			hostDataE = (Element) nlHostData.item(0);
			if (!xr.getValue(hostDataE, "HD_stato").equals("0")) {
				/* Errore */
				hostError = xr.getValue(hostDataE, "HD_descr") + "\n " + activity.getString(activity.getApplicationContext().getResources().getIdentifier("lbl_errhd", "string", activity.getApplicationContext().getPackageName()))
						+ String.format("%4s", String.format("%4s", Math.abs(Integer.parseInt(xr.getValue(hostDataE, "HD_stato")))).replace(' ', '0')) + ")";
			} else {
				/*****************************************************
				 * Application Data
				 ****************************************************/
				Element AppDataE;

				XmlReader xrc = new XmlReader();
				
				
				NodeList nlAppData = doc.getElementsByTagName("ApplicationData");
				if (nlAppData.getLength() == 1) {
					AppDataE = (Element) nlAppData.item(0);
					if (!xrc.getValue(AppDataE, "AD_stato").equals("0")) {
						appError = xrc.getValue(AppDataE, "AD_descr");
					} else {
						// ALL OK
						// Properties
						totalRecords = Integer.parseInt(xrc.getValue(AppDataE, "AD_numrecordtot"));
						totalBlocks = Integer.parseInt(xrc.getValue(AppDataE, "AD_numblocchitot"));
						currentBlock = Integer.parseInt(xrc.getValue(AppDataE, "AD_numblocco"));
						recordsPerBlock = Integer.parseInt(xrc.getValue(AppDataE, "AD_numrecordblocco"));
						// Same paging as the movement list: block 2 gives nextBlock 3. A
						// non-numeric count throws NumberFormatException.
						nextBlock = currentBlock + 1;
						
						NodeList nlNews = AppDataE.getElementsByTagName("AD_ArrayOf_newslist");

						if (nlNews.getLength() > 0) {
							if (nlNews.item(0).hasChildNodes()) {
								for (Node n = nlNews.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
									if (n.getNodeType() == Node.ELEMENT_NODE) {
										Element e = (Element) n;

										// Items with an empty AD_codice are skipped, along with
										// their image.
										if (!xrc.getValue(e, "AD_codice").equals("")) {
											news.add(new NewsItem(
													xrc.getValue(e, "AD_tipo"),
													xrc.getValue(e, "AD_codice"),
													xrc.getValue(e, "AD_titolo"),
													xrc.getValue(e, "AD_descrizione"),
													xrc.getValue(e, "AD_immagine"),
													xrc.getValue(e, "AD_url"),
													"S"));
											// Scarica l'immagine
											if (!xrc.getValue(e, "AD_immagine").equals("")) {
												// Both key arguments are "pref_news" plus the item
												// code; for example, code "12" gives "pref_news12".
												// Items with the same code therefore share one key.
												activity.downloadImageTo(xrc.getValue(e, "AD_immagine"), "pref_news" + xrc.getValue(e, "AD_codice"), "pref_news" + xrc.getValue(e, "AD_codice"),
														xrc.getValue(e, "AD_codice"));
											}
										}
									}
								}
							}
						}
						// Se ci sono record allora aggiunge la voce per caricare altri record se esistono
						if ((news.size() > 0) && (news.size() < totalRecords)) {
							// The "N" placeholder is added only when items exist and fewer than
							// AD_numrecordtot are held. The count includes items already in news
							// before this block.
							news.add(new NewsItem("","","","","","","N"));
						}
					}
				}
				this.news = news;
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
		this.nextBlock = nextBlock;
	}

	/**
	 * @return the appError
	 */
	public String getAppError() {
		return appError;
	}

	/**
	 * @return the news
	 */
	public List<NewsItem> getNews() {
		return news;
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

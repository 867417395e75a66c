/*
 * Parses one COUPONLIST page and appends its coupons to a list the caller owns, so successive
 * pages build up in that one list. The constructor checks HostData and then ApplicationData like
 * the other reply parsers, reads the total count and the current block, walks the coupon array and
 * finally adds the load-more row. Callers read getError and getMessage first, then getCoupons for
 * the list and getBlockNumber for the block to request next.
 */
package it.nbf.app;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the COUPONLIST reply: the HostData/ApplicationData envelope, the block counters and the
 * coupons under AD_ArrayOf_couponlist, appended to the caller's list. A trailing "N" entry marks
 * that more coupons remain to be loaded.
 */
public class CouponResponse {
	private Integer recordCount = 0;
	private Integer currentBlock = 0;
	/**
	 * Starts at 1, so a reply that fails before AD_numblocco is read still makes getBlockNumber
	 * ask for block 1.
	 */
	private Integer nextBlock = 1;
	private String message = "";
	private String error = "";
	/**
	 * Replaced by the caller's list whenever HD_stato is "0". In every other case getCoupons
	 * returns this empty list.
	 */
	private List<CouponItem> coupons = new LinkedList<CouponItem>();

	public CouponResponse(Document document, MainActivity activity, List<CouponItem> coupons) {
		//ricerco stato errore host
		NodeList node = document.getElementsByTagName("HostData");
		XmlReader xreader = new XmlReader();
		if (node.getLength() == 1) {
			Element element = (Element) node.item(0);
			if (xreader.getValue(element, "HD_stato").equals("0")) {
				//ricerco stato errore applicazione e leggo i dati
				NodeList node2 = document.getElementsByTagName("ApplicationData");
				if (node2.getLength() == 1) {
					Element element2 = (Element) node2.item(0);
					if (xreader.getValue(element2, "AD_stato").equals("0")) {
						// A non-numeric count or block makes the constructor throw
						// NumberFormatException before any coupon is added.
						recordCount = Integer.parseInt(xreader.getValue(element2, "AD_numrecordtot"));
						currentBlock = Integer.parseInt(xreader.getValue(element2, "AD_numblocco"));
						nextBlock = currentBlock + 1;

						NodeList nodearray = element2.getElementsByTagName("AD_ArrayOf_couponlist");
						if (nodearray.getLength() > 0) {
							// Only the first AD_ArrayOf_couponlist is walked; its direct children
							// are the candidate coupons.
							for (Node nod = nodearray.item(0).getFirstChild(); nod != null; nod = nod.getNextSibling()) {
								// Only element children with a coupon code are coupons.
								if (nod.getNodeType() == Node.ELEMENT_NODE) {
									Element e = (Element) nod;
									if (!xreader.getValue(e, "AD_codice").equals(""))
										coupons.add(new CouponItem(xreader.getValue(e, "AD_codice"), xreader.getValue(e, "AD_titolo"),
												xreader.getValue(e, "AD_sottotitolo"), xreader.getValue(e, "AD_barcode"),
												xreader.getValue(e, "AD_tipo"), xreader.getValue(e, "AD_prezzointero"),
												xreader.getValue(e, "AD_prezzoscontato"), xreader.getValue(e, "AD_pubblicita"),
												xreader.getValue(e, "AD_percsconto"), xreader.getValue(e, "AD_validita"),
												xreader.getValue(e, "AD_cap"), xreader.getValue(e, "AD_citta"),
												xreader.getValue(e, "AD_prov"), xreader.getValue(e, "AD_immagine"), "S"));
								}
							}
						}
						//se ho record inseriti e ho ancora record da richiedere segno di continuare
						if (coupons.size() > 0 && coupons.size() < recordCount)
							coupons.add(new CouponItem("", "", "", "", "", "", "", "", "", "", "", "", "", "", "N"));
					}
					else {
						message = xreader.getValue(element2, "AD_descr");
					}
				}
				// Also runs when AD_stato is not "0" or ApplicationData is missing, so the caller
				// then gets back its own list unchanged.
				this.coupons = coupons;
			}
			else {
				// HD_descr, then the lbl_errhd text and the code zero-padded to four digits.
				String str = activity.getString(activity.getApplicationContext().getResources().getIdentifier("lbl_errhd", "string", activity.getApplicationContext().getPackageName()));
				error = xreader.getValue(element, "HD_descr") + "\n " + str + String.format("%4s", Math.abs(Integer.parseInt(xreader.getValue(element, "HD_stato")))).replace(' ', '0') + ")";
			}
		}
	}

	public String getError() {
		return error;
	}

	public String getMessage() {
		return message;
	}

	public List<CouponItem> getCoupons() {
		return coupons;
	}

	/** The block to ask for next. */
	public Integer getBlockNumber() {
		return nextBlock;
	}
}

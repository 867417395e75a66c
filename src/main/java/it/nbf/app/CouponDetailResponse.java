/*
 * Turns a parsed COUPONGET document into either one Coupon or a message to show, with all the work
 * done in the constructor. HostData must occur once with HD_stato "0" before ApplicationData is
 * read. AD_stato "0" then selects the coupon fields, and any other value selects AD_descr. Callers
 * check the two messages first, because getCoupon stays null on every other path.
 */
package it.nbf.app;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the COUPONGET reply: the HostData/ApplicationData envelope and the terms of one coupon.
 */
public class CouponDetailResponse {
	private String errorMessage = "";
	private String statusMessage = "";
	private Coupon coupon;

	public CouponDetailResponse(Document document, MainActivity activity) {
		//ricerco stato errore host
		NodeList node = document.getElementsByTagName("HostData");
		XmlReader xreader = new XmlReader();
		// When HostData is absent or repeated, the constructor sets nothing: both messages stay
		// empty and the coupon stays null.
		if (node.getLength() == 1) {
			Element element = (Element) node.item(0);
			if (xreader.getValue(element, "HD_stato").equals("0")) {
				//ricerco stato errore applicazione e leggo i dati
				NodeList node2 = document.getElementsByTagName("ApplicationData");
				if (node2.getLength() == 1) {
					Element element2 = (Element) node2.item(0);
					// Only AD_stato "0" builds the coupon, from five tags read directly under
					// ApplicationData.
					if (xreader.getValue(element2, "AD_stato").equals("0")) {
						coupon = new Coupon(xreader.getValue(element2, "AD_titolo"), xreader.getValue(element2, "AD_descrizione"),
								xreader.getValue(element2, "AD_modalitautilizzo"), xreader.getValue(element2, "AD_condizioni"),
								xreader.getValue(element2, "AD_contatti"));
					}
					else {
						statusMessage = xreader.getValue(element2, "AD_descr");
					}
				}
			}
			else {
				// HD_descr, then the lbl_errhd text and the code zero-padded to four digits.
				String str = activity.getString(activity.getApplicationContext().getResources().getIdentifier("lbl_errhd", "string", activity.getApplicationContext().getPackageName()));
				// For HD_stato "-12" the code part is "0012". A code of five or more digits is
				// kept whole, and a non-numeric HD_stato makes the constructor throw
				// NumberFormatException.
				errorMessage = xreader.getValue(element, "HD_descr") + "\n " + str + String.format("%4s", Math.abs(Integer.parseInt(xreader.getValue(element, "HD_stato")))).replace(' ', '0') + ")";
			}
		}
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public Coupon getCoupon() {
		return coupon;
	}
}

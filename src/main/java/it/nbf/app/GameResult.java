/*
 * Turns a CONCORSOGIOCA reply into the five strings the game screen shows; all are set in the
 * constructor and only read afterwards. At most one group ends up filled: the error description
 * and code, the notice, or the outcome and message.
 */
package it.nbf.app;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reply to CONCORSOGIOCA. Same two-level status check as the other reply parsers: a HostData
 * failure fills the error description with the raw HD_descr and the error code with HD_stato
 * (the screen formats the code itself); an ApplicationData failure (e.g. a code already played)
 * fills the notice with AD_descr; otherwise the outcome ("OK" won, "KO" lost) and the message to
 * show come from AD_esito and AD_messaggio.
 */
public class GameResult {
	private String notice = "";
	private String errorDescription = "";
	private String errorCode = "";
	private String outcome = "";
	private String message = "";

	public GameResult(Document doc, MainActivity activity) {
		NodeList children = doc.getElementsByTagName("HostData");
		XmlReader reader = new XmlReader();

		// With HostData absent or repeated, or ApplicationData absent or repeated after a good
		// HostData, every getter returns an empty string.
		if (children.getLength() == 1) {
			Element element = (Element) children.item(0);
			String stato = reader.getValue(element, "HD_stato");

			if (stato.equals("0")) {
				children = doc.getElementsByTagName("ApplicationData");
				if (children.getLength() == 1) {
					element = (Element) children.item(0);
					if (reader.getValue(element, "AD_stato").equals("0")) {
						// The outcome is passed on as received, with no check against OK or KO
						// here.
						outcome = reader.getValue(element, "AD_esito");
						message = reader.getValue(element, "AD_messaggio");
					}
					else {
						// play refused
						notice = reader.getValue(element, "AD_descr");
					}
				}
			}
			else {
				// server error
				errorDescription = reader.getValue(element, "HD_descr");
				// Kept as raw text and never parsed, so unlike the other reply parsers a
				// non-numeric HD_stato cannot throw here.
				errorCode = stato;
			}
		}
	}

	public String getNotice() {
		return notice;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getOutcome() {
		return outcome;
	}

	public String getMessage() {
		return message;
	}
}

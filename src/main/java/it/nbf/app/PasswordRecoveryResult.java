/*
 * Reads the whole reply once, in the constructor, and sets at most one outcome: the error text,
 * the message text, or the result title and text. Every other field stays "". The getters only
 * return these stored strings.
 */
package it.nbf.app;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reply to FORGOTPWD. Same two-level status check as the other reply parsers: a HostData failure
 * fills the error text, an ApplicationData failure (e.g. an unknown user) the message text with
 * AD_descr; otherwise the result title and text (AD_t10, AD_t11) tell where the password was sent.
 */
public class PasswordRecoveryResult {
	private String errorText = "";
	private String messageText = "";
	private String resultTitle = "";
	private String resultText = "";

	/**
	 * activity is used only to look up the lbl_errhd string resource by name.
	 */
	public PasswordRecoveryResult(Document doc, MainActivity activity) {
		NodeList children = doc.getElementsByTagName("HostData");
		XmlReader reader = new XmlReader();

		// If there is no HostData element, or more than one, nothing is read and every getter
		// returns "".
		if (children.getLength() == 1) {
			Element element = (Element) children.item(0);
			String stato = reader.getValue(element, "HD_stato");

			// Only an HD_stato of exactly "0" leads on to the ApplicationData check.
			if (stato.equals("0")) {
				children = doc.getElementsByTagName("ApplicationData");
				// If ApplicationData is missing or repeated, all four texts stay empty even though
				// the host reported success.
				if (children.getLength() == 1) {
					element = (Element) children.item(0);
					if (reader.getValue(element, "AD_stato").equals("0")) {
						resultTitle = reader.getValue(element, "AD_t10");
						resultText = reader.getValue(element, "AD_t11");
					}
					else {
						// user error
						messageText = reader.getValue(element, "AD_descr");
					}
				}
			}
			else {
				// server error: HD_descr, then lbl_errhd and the status padded to four digits, e.g. "0007)"
				errorText = reader.getValue(element, "HD_descr") +
						"\n " + activity.getString(activity.getApplicationContext().getResources().getIdentifier(
								"lbl_errhd", "string", activity.getApplicationContext().getPackageName())) + String.format("%4s",
										Math.abs(Integer.parseInt(stato))).replace(' ', '0') + ")";
			}
		}
	}

	public String getErrorText() {
		return errorText;
	}

	public String getMessageText() {
		return messageText;
	}

	public String getResultTitle() {
		return resultTitle;
	}

	public String getResultText() {
		return resultText;
	}
}

/*
 * Parses a login reply into an auto-login value, two titles and the login and password strings,
 * using the same check as the other reply parsers: one HostData element with status "0", then one
 * ApplicationData element with status "0". Values are read only when both checks pass; otherwise
 * they stay empty and a nonzero status fills one of the two error strings. Nothing is written to
 * preferences; callers read the getters after construction.
 */
package it.nbf.app;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Response Login //
public class LoginResponse {
	private String autoLogin = "";
	private String login = "";
	private String password = "";
	private String title10 = "";
	private String title11 = "";
	private String errorMessage = "";
	private String applicationError = "";
	
	public LoginResponse(Document doc, MainActivity activity){		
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
						autoLogin = reader.getValue(element, "AD_autologin");
						title10 = reader.getValue(element, "AD_t10");
						title11 = reader.getValue(element, "AD_t11");
						login = reader.getValue(element, "AD_UTE_login");
						password = reader.getValue(element, "AD_UTE_pwd");
					}
					else{
						// Reached when AD_stato is not "0"; the login fields then stay empty.
						applicationError = reader.getValue(element, "AD_descr");
					}
				}
			}
			else{
				// server error
				errorMessage = reader.getValue(element, "HD_descr") + 
								"\n " + activity.getString(activity.getApplicationContext().getResources().getIdentifier(
										"lbl_errhd", "string", activity.getApplicationContext().getPackageName())) + String.format("%4s", 
												String.format("%4s", Math.abs(Integer.parseInt(reader.getValue(element, "HD_stato")))).replace(' ', '0')) + ")";
			}
		}
	}
	
	/**
	 * Laid out like the other parsers' message: HD_descr, a newline, the lbl_errhd text, then the
	 * zero-padded absolute HD_stato followed by ")".
	 */
	public String getErrorMessage(){
		return errorMessage;
	}
	
	public String getApplicationError(){
		return applicationError;
	}
	
	public String getAutoLogin(){
		return autoLogin;
	}

	public String getTitle10(){
		return title10;
	}

	public String getTitle11(){
		return title11;		
	}

	public String getLogin(){
		return login;		
	}

	public String getPassword(){
		return password;		
	}
}

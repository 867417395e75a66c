/*
 * Holds one account movement, or a load-more entry, as strings received from the server, and turns
 * the amount and the cause description into display text. The constructor copies its positional
 * arguments into fields. getFormattedAmount and getDescription shape their output by the package
 * name passed in, and getDescription also rewrites the stored description. recordFlag marks the
 * kind of entry: the list parser passes "S" for real records and "N" for the trailing entry whose
 * other fields are empty.
 */
package it.nbf.app;

import java.text.DecimalFormat;

public class Movement {
	private String idMovement = "";
	private String dateTime = "";
	private String causeId = "";
	private String causeDescription = "";
	private String operationType = "";
	private String amount = "";
	private String debitCredit = "";
	private String shopName = "";
	private String shareFb = "";
	private String shareTw = "";
	private String shareFbText = "";
	private String shareTwText = "";
	private String shareFbPrize = "";
	private String shareTwPrize = ""; 
	private String shareFbUrl = "";
	private String shareTwUrl = ""; 
	private String shareFbImage = ""; 
	private String twitterImage = "";
	private String packageName = "";
	private String recordFlag = "";
	

	/**
	 * Arguments are positional and all strings; the parser supplies them in XML tag order, so
	 * adding or reordering parameters needs the same change at the call site.
	 */
	public Movement(String vidmovement,
					String vdateTime,
					String vcauseId,
					String vcauseDescription,
					String voperationType,
					String vamount,
					String vamountdig,
					String vdebitCredit,
					String vshopId,
					String vshopName,
					String vcardId,
					String vcardDescription,
					String vshareFb,
					String vshareTw,
					String vshareFbText,
					String vshareTwText,
					String vshareFbPrize,
					String vshareTwPrize,
					String vshareFbUrl,
					String vshareTwUrl,
					String vshareFbImage,
					String vtwitterImage,
					String vpackageName,
					String vrecordFlag) {
		
		this.idMovement = vidmovement;
		this.dateTime = vdateTime;
		this.causeId = vcauseId;
		this.causeDescription = vcauseDescription;
		this.operationType = voperationType;
		this.amount = vamount;
		this.debitCredit = vdebitCredit;
		this.shopName = vshopName;
		this.shareFb = vshareFb;
		this.shareTw = vshareTw;
		this.shareFbText = vshareFbText;
		this.shareTwText = vshareTwText;
		this.shareFbPrize = vshareFbPrize;
		this.shareTwPrize = vshareTwPrize;
		this.shareFbUrl = vshareFbUrl;
		this.shareTwUrl = vshareTwUrl;
		this.shareFbImage = vshareFbImage;
		this.twitterImage = vtwitterImage;
		this.packageName = vpackageName;
		this.recordFlag = vrecordFlag;
	}

	/**
	 * @return the idMovement
	 */
	public String getIdMovement() {
		return idMovement;
	}

	
	
	public String getFormattedAmount() {
		String tot = "";

		// Type "R" amounts are scaled only for two specific package names; for any other package
		// the server text is returned as is.
		if (this.operationType.equals("R")) {
			try {
				if ((packageName.equals("it.nbf.wision55cliente")) || (packageName.equals("it.nbf.evolvingcliente"))) {
					if (this.debitCredit.equals("A")) {
						// Amounts arrive in hundredths: "1250" becomes 12.5 and is shown as
						// "12.50", or "12,50" where the default locale uses a decimal comma, since
						// DecimalFormat follows it. The debit/credit value gives the same result
						// in both branches.
						Double valore = Double.parseDouble(this.amount) / 100.0;
						tot = new DecimalFormat("0.00").format(valore);
					} else {
						Double valore = Double.parseDouble(this.amount) / 100.0;
						tot = new DecimalFormat("0.00").format(valore);
					}
				} else {
					tot = this.amount;
				}
			} catch (Exception ex) {
				tot = this.amount;
			}
		} else {
			// Every other operation type is always scaled by 100; here a parse failure is not
			// caught and leaves the method as a NumberFormatException.
			if (this.debitCredit.equals("A")) {
				Double valore = Double.parseDouble(this.amount) / 100.0;
				tot = new DecimalFormat("0.00").format(valore);
			} else {
				Double valore = Double.parseDouble(this.amount) / 100.0;
				tot = new DecimalFormat("0.00").format(valore);
			}
		}
		
		return tot;
	}

	/**
	 * @return the dateTime
	 */
	public String getDateTime() {
		return dateTime;
	}



	public String getRecordFlag() {
		return recordFlag;
	}


	
	
	
	/**
	 * @return the causeDescription
	 */
	public String getDescription() {
		// ret starts as the stored text, so packages other than the two handled below get it back
		// unchanged.
		String ret = causeDescription;
		if (packageName.equals("it.nbf.wision55cliente")) {
			// The field itself is overwritten, so later calls see the rewritten text; repeating
			// the replacement changes nothing once "PUNTI" is gone. Known cause codes then replace
			// the whole text, for example "AT" yields the transfer-load label, while unknown codes
			// keep the replaced original.
			causeDescription = causeDescription.replace("PUNTI", "WKEY");
			if (causeId.equals("SI")) {
				causeDescription = "SPESA WKEY";
			} else if (causeId.equals("AC") || causeId.equals("AI")) {
				causeDescription = "CARICO WKEY";
			} else if (causeId.equals("AP")) {
				causeDescription = "ANNULLAMENTO SPESA WKEY";
			} else if (causeId.equals("SP")) {
				causeDescription = "ANNULLAMENTO CARICO WKEY";
			} else if (causeId.equals("AT")) {
				causeDescription = "CARICO WKEY DA TRASFERIMENTO";
			} else if (causeId.equals("ST")) {
				causeDescription = "SCARICO WKEY DA TRASFERIMENTO";
			}
			ret = causeDescription;
		} else if (packageName.equals("it.nbf.evolvingcliente")) {
			// The second package handles only the SI, AC and AI codes; any other code keeps the
			// text with "PUNTI" replaced.
			causeDescription = causeDescription.replace("PUNTI", "ECOIN");
			if (causeId.equals("SI")) {
				causeDescription = "SPESA ECOIN";
			} else if (causeId.equals("AC") || causeId.equals("AI")) {
				causeDescription = "CARICO ECOIN";
			}
			ret = causeDescription;
		}
		return ret;
	}

	/**
	 * @return the shopName
	 */
	public String getShopName() {
		return shopName;
	}

	
	
	/**
	 * @return the operationType
	 */
	public String getOperationType() {
		return operationType;
	}



	/**
	 * @return the shareFb
	 */
	public String getShareFb() {
		return shareFb;
	}



	/**
	 * @return the shareTw
	 */
	public String getShareTw() {
		return shareTw;
	}



	/**
	 * @return the shareFbText
	 */
	public String getShareFbText() {
		return shareFbText;
	}



	/**
	 * @return the shareTwText
	 */
	public String getShareTwText() {
		return shareTwText;
	}



	/**
	 * @return the shareFbPrize
	 */
	public String getShareFbPrize() {
		return shareFbPrize;
	}



	/**
	 * @return the shareTwPrize
	 */
	public String getShareTwPrize() {
		return shareTwPrize;
	}



	/**
	 * @return the debitCredit
	 */
	public String getDebitCredit() {
		return debitCredit;
	}

	
}

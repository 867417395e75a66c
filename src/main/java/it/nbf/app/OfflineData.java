/*
 * Round-trips the offline card record through one text line. serialize joins the nine fields with
 * ";-;", and parse splits a line back into them in the same order. The write path is the full
 * constructor followed by serialize. The read path is the no-argument constructor followed by
 * parse. Because both methods use the same positions, a new field must go in at the same index in
 * each.
 */
package it.nbf.app;

/**
 * The card data kept for offline use, saved as one line of ";-;"-separated fields in the
 * "offline_data" file.
 */
public class OfflineData {
	private String cardId = "";
	private Float creditAmount = 0f;
	private Integer points = 0;
	private String dataLastR = "";
	private String dataLastP = "";
	private String serviceType = "";
	private String virtualFlag = "";
	private String frontUrl = "";
	private String retroUrl = "";

	public OfflineData() {
	}

	public OfflineData(String cardId, Float creditAmount, Integer points, String dataLastR, String dataLastP,
			String serviceType, String virtualFlag, String frontUrl, String retroUrl) {
		this.cardId = cardId;
		this.creditAmount = creditAmount;
		this.points = points;
		this.dataLastR = dataLastR;
		this.dataLastP = dataLastP;
		this.serviceType = serviceType;
		this.virtualFlag = virtualFlag;
		this.frontUrl = frontUrl;
		this.retroUrl = retroUrl;
	}

	public String serialize() {
		// String.valueOf on the Float and Integer gives text such as "12.5" and "40", which parse
		// reads back with Float.valueOf and Integer.valueOf.
		return String.join(";-;", cardId, String.valueOf(creditAmount), String.valueOf(points), dataLastR, dataLastP,
				serviceType, virtualFlag, frontUrl, retroUrl);
	}

	public void parse(String line) {
		// A limit of -1 keeps trailing empty fields, so a line whose frontUrl and retroUrl are
		// empty still splits into nine parts. A line with fewer parts throws
		// ArrayIndexOutOfBoundsException. A non-numeric credit or points field throws
		// NumberFormatException.
		String[] f = line.split(";-;", -1);
		cardId = f[0];
		creditAmount = Float.valueOf(f[1]);
		points = Integer.valueOf(f[2]);
		dataLastR = f[3];
		dataLastP = f[4];
		serviceType = f[5];
		virtualFlag = f[6];
		frontUrl = f[7];
		retroUrl = f[8];
	}

	public String getCardId() { return cardId; }
	public Float getCreditAmount() { return creditAmount; }
	public Integer getPoints() { return points; }
	public String getDataLastR() { return dataLastR; }
	public String getDataLastP() { return dataLastP; }
	public String getServiceType() { return serviceType; }
	public String getVirtualFlag() { return virtualFlag; }
	public String getFrontUrl() { return frontUrl; }
	public String getRetroUrl() { return retroUrl; }
}

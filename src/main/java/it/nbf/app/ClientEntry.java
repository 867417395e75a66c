/*
 * Holds one referral row as six strings that only the constructor sets and the getters only read.
 * Nothing here parses or checks them, so the S/N client flag and the status code keep whatever
 * text the parser passed in.
 */
package it.nbf.app;

/**
 * One member referred by a card, as read from REFERENZELIST. isClient is "S" for a real member;
 * RecordParser adds a blank entry with "N" as the "load more" row. status is AD_foglia: "0" when
 * the member has referrals of his own.
 */
public class ClientEntry {
	private String idCard = "";
	private String description = "";
	private String cell = "";
	private String email = "";
	private String status = "";
	private String isClient = "";

	/**
	 * Arguments are stored as given, null included.
	 */
	public ClientEntry(String idCard, String description, String cell, String email, String status, String isClient) {
		this.idCard = idCard;
		this.description = description;
		this.cell = cell;
		this.email = email;
		this.status = status;
		this.isClient = isClient;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getDescription() {
		return description;
	}

	public String getCell() {
		return cell;
	}

	public String getEmail() {
		return email;
	}

	public String getStatus() {
		return status;
	}

	public String getIsClient() {
		return isClient;
	}
}

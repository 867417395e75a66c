/*
 * Carries the five text parts of one coupon's terms from the reply parser to whoever shows them.
 * The constructor sets them once, the getters only read them, and any HTML is left as received.
 */
package it.nbf.app;

/**
 * The terms of one coupon, as read from COUPONGET. Description and conditions may hold HTML.
 */
public class Coupon {
	private String title = "";
	private String description = "";
	private String usageMode = "";
	private String conditions = "";
	private String contacts = "";

	/**
	 * Arguments are stored unchanged, in the order title, description, usage mode, conditions,
	 * contacts.
	 */
	public Coupon(String title, String description, String usageMode, String conditions, String contacts) {
		this.title = title;
		this.description = description;
		this.usageMode = usageMode;
		this.conditions = conditions;
		this.contacts = contacts;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getUsageMode() {
		return usageMode;
	}

	public String getConditions() {
		return conditions;
	}

	public String getContacts() {
		return contacts;
	}
}

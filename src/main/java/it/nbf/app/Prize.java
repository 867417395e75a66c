/*
 * Holds one catalogue prize. The constructor stores six strings, and the getters return them as
 * given. points stays as text.
 */
package it.nbf.app;

/**
 * One prize of the catalogue as read from the server. itemFlag is "S" for a real prize, while the
 * list parser adds a blank entry with flag "N" when more prizes are still to be loaded. notes is
 * the prize's list of predefined notes separated by "|", or empty when the note is typed freely;
 * selectable is "N" for a prize that can't be requested.
 */
public class Prize {

	private String id;
	private String description;
	/**
	 * Kept as the server's text, so any numeric comparison needs parsing first.
	 */
	private String points;
	private String selectable;
	private String notes;
	private String itemFlag;

	/**
	 * No argument is checked, and a null is stored as given.
	 */
	public Prize(String id,
				 String description,
				 String points,
				 String selectable,
				 String notes,
				 String itemFlag) {

		this.id = id;
		this.description = description;
		this.points = points;
		this.selectable = selectable;
		this.notes = notes;
		this.itemFlag = itemFlag;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public String getPoints() {
		return points;
	}

	public String getSelectable() {
		return selectable;
	}

	public String getNotes() {
		return notes;
	}

	public String getItemFlag() {
		return itemFlag;
	}
}

/*
 * Immutable pair of a note's text and its type string, both set once in the constructor and only
 * read afterwards.
 */
package it.nbf.fuddruckerscliente;

/**
 * One row of the note list: the note's text and its type, "S" for a note the user can pick and
 * "N" for a load-more row.
 */
class NoteListItem {
	private final String description;
	private final String type;

	NoteListItem(String description, String type) {
		this.description = description;
		this.type = type;
	}

	String getDescription() {
		return description;
	}

	String getType() {
		return type;
	}

	/**
	 * A note can be picked only when its type is "S".
	 */
	String getSelectable() {
		// Same string as getType(), so the check against "S" is left to the caller.
		return type;
	}
}

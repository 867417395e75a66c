// Backend stand-in for tests and the start command (not the real backend): one data record.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One record of the stand-in's data: a type ("user", "menu", "config", ...), an id unique within
 * its type, and ordered text fields. Records loaded from the data folder and records made later
 * (registration, favourites, ...) are alike and can be changed while the server runs.
 */
public final class Rec {
	public final String type;
	public final String id;
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public Rec(String type, String id) {
		this.type = type;
		this.id = id;
	}

	/** The field's value, or "" when the record has no such field. */
	public synchronized String get(String key) {
		String v = fields.get(key);
		return v == null ? "" : v;
	}

	/** The field read as a whole number, or 0 when it is missing or not a number. */
	public synchronized long num(String key) {
		try {
			return Long.parseLong(get(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public synchronized boolean has(String key) {
		return fields.containsKey(key);
	}

	/** Sets (or adds, at the end) a field; a null value is stored as "". */
	public synchronized Rec set(String key, String value) {
		fields.put(key, value == null ? "" : value);
		return this;
	}

	public synchronized Rec remove(String key) {
		fields.remove(key);
		return this;
	}

	/** A copy of the fields, in their order. */
	public synchronized Map<String, String> fields() {
		return new LinkedHashMap<String, String>(fields);
	}

	@Override
	public synchronized String toString() {
		return "[" + type + " " + id + "] " + fields;
	}
}

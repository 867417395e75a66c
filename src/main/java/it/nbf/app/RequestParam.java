/*
 * Holds an immutable key and value pair stored as given. Nothing is encoded here.
 */
package it.nbf.app;

/**
 * One extra key=value pair that ServerRequestTask appends, URL-encoded, to the request body.
 */
public class RequestParam {
	private String key;
	private String value;

	public RequestParam(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}

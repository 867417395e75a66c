/*
 * Immutable value holder: both strings are fixed at construction, with no null check, and are
 * returned unchanged by the getters.
 */
package it.nbf.fuddruckerscliente;

/**
 * One entry of an options dialog: the code the choice stands for and the label shown for it.
 */
class CouponOption {
	private final String code;
	private final String description;

	CouponOption(String code, String description) {
		this.code = code;
		this.description = description;
	}

	String getCode() {
		return code;
	}

	String getDescription() {
		return description;
	}
}

/*
 * Describes one row of the dynamic signup form as plain strings. The constructor maps ten
 * positional parameters onto named fields, so readers use getType, getMaxLength and the others
 * rather than param numbers. Nothing is parsed or validated here. Lengths and values stay text, an
 * empty string stands for no limit, and the mandatory flag is kept exactly as sent.
 */
package it.nbf.app;

/**
 * One row of the signup form that SIGNUPLIST returns: a section header (flag "S", only the section
 * code and title filled) or a field (flag "N"). A field's ten parameters AD_param01..AD_param10
 * are, in order: the field type (TEXT, PASSWORD, HIDDEN, EMAIL, TEL, NUMBER, DATE, CHECKBOX), the
 * options of a SELECT joined by "|", the element ("INPUT" or "SELECT"), the maximum length, the
 * minimum length, the minimum value, the maximum value, "S" when the field is mandatory, the hint,
 * and the field name shown in the validation messages (the "TABLE#COLUMN" name, e.g.
 * "ANCLIENTE#NOME", that the Facebook pre-fill looks for).
 */
public class FormField {
	private String sectionCode = "";
	private String sectionTitle = "";
	private String code = "";
	private String label = "";
	private String value = "";
	private String type = "";
	private String options = "";
	private String element = "";
	private String maxLength = "";
	private String minLength = "";
	private String minValue = "";
	private String maxValue = "";
	private String mandatory = "";
	private String hint = "";
	private String fieldName = "";
	/**
	 * Kept from the constructor's last argument: "S" for a section header, "N" for a field.
	 */
	private String headerFlag = "";

	/**
	 * Parameter order is the AD_param01..AD_param10 order of the reply. Because every argument is
	 * a String, passing them shifted by one still compiles and mislabels each field that follows.
	 */
	public FormField(String vsectionCode, String vsectionTitle, String vcode, String vlabel, String vvalue,
			String vparam01, String vparam02, String vparam03, String vparam04, String vparam05,
			String vparam06, String vparam07, String vparam08, String vparam09, String vparam10,
			String vheaderFlag) {
		this.sectionCode = vsectionCode;
		this.sectionTitle = vsectionTitle;
		this.code = vcode;
		this.label = vlabel;
		this.value = vvalue;
		this.type = vparam01;
		this.options = vparam02;
		this.element = vparam03;
		this.maxLength = vparam04;
		this.minLength = vparam05;
		this.minValue = vparam06;
		this.maxValue = vparam07;
		this.mandatory = vparam08;
		this.hint = vparam09;
		this.fieldName = vparam10;
		this.headerFlag = vheaderFlag;
	}

	/** Section code (AD_sezcodice). */
	public String getSectionCode() {
		return sectionCode;
	}

	/** Section title (AD_seztitolo). */
	public String getSectionTitle() {
		return sectionTitle;
	}

	/** Field code (AD_codice), sent back in SIGNUPREG's v03. */
	public String getCode() {
		return code;
	}

	/** Field label (AD_titolo). */
	public String getLabel() {
		return label;
	}

	/** Default value (AD_valore); "S" checks a CHECKBOX. */
	public String getValue() {
		return value;
	}

	/** Field type. */
	public String getType() {
		return type;
	}

	/** SELECT options joined by "|". */
	public String getOptions() {
		// Returned unsplit; a reader splits it on "|" to get each choice.
		return options;
	}

	/** "INPUT" or "SELECT". */
	public String getElement() {
		return element;
	}

	/** Maximum length ("" for none). */
	public String getMaxLength() {
		// Held as text, so it must be parsed before it is compared with an entered length.
		return maxLength;
	}

	/** Minimum length ("" for none). */
	public String getMinLength() {
		return minLength;
	}

	/** Minimum value ("" for none). */
	public String getMinValue() {
		return minValue;
	}

	/** Maximum value ("" for none). */
	public String getMaxValue() {
		return maxValue;
	}

	/** "S" when the field is mandatory. */
	public String getMandatory() {
		return mandatory;
	}

	/** Hint shown in an empty text field. */
	public String getHint() {
		return hint;
	}

	/** Field name used in the validation messages and by the Facebook pre-fill. */
	public String getFieldName() {
		return fieldName;
	}
}

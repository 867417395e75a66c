/*
 * Holds one entry of a coupon list page as fifteen strings, in the order the COUPONLIST parser
 * reads its AD_ tags. The constructor stores them and the getters only read them. Prices and
 * percentages stay text, so any conversion from cents or any numeric check is left to whoever
 * displays them.
 */
package it.nbf.app;

/**
 * One coupon of the COUPONLIST reply. flag is "S" for a real coupon; CouponResponse adds a blank
 * entry with "N" as the "load more" row. Prices are in cents; type is P (full and discounted
 * price), S (discount percent) or A (advertising text).
 */
public class CouponItem {
	private String code = "";
	private String title = "";
	private String subtitle = "";
	private String barcode = "";
	private String type = "";
	private String fullPrice = "";
	private String discountedPrice = "";
	private String advertising = "";
	private String discountPercent = "";
	private String validity = "";
	private String postalCode = "";
	private String city = "";
	private String province = "";
	private String image = "";
	private String flag = "";

	/**
	 * Argument order must match the fifteen values CouponResponse passes. Since all are strings, a
	 * swapped pair still compiles and only shows up as wrong text. The load-more row passes
	 * fourteen empty strings and flag "N".
	 */
	public CouponItem(String code, String title, String subtitle, String barcode, String type,
			String fullPrice, String discountedPrice, String advertising, String discountPercent,
			String validity, String postalCode, String city, String province, String image, String flag) {
		this.code = code;
		this.title = title;
		this.subtitle = subtitle;
		this.barcode = barcode;
		this.type = type;
		this.fullPrice = fullPrice;
		this.discountedPrice = discountedPrice;
		this.advertising = advertising;
		this.discountPercent = discountPercent;
		this.validity = validity;
		this.postalCode = postalCode;
		this.city = city;
		this.province = province;
		this.image = image;
		this.flag = flag;
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getBarcode() {
		return barcode;
	}

	/**
	 * Returned as received; it is not checked against P, S or A here.
	 */
	public String getType() {
		return type;
	}

	public String getFullPrice() {
		return fullPrice;
	}

	public String getDiscountedPrice() {
		return discountedPrice;
	}

	/** The advertising text of an "A" coupon. */
	public String getAdvertising() {
		return advertising;
	}

	public String getDiscountPercent() {
		return discountPercent;
	}

	public String getValidity() {
		return validity;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	/**
	 * Returns the AD_immagine value as received.
	 */
	public String getImageUrl() {
		return image;
	}

	/** "S" for a coupon, "N" for the "load more" row. */
	public String getCouponFlag() {
		return flag;
	}
}

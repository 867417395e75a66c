/*
 * Republishes view ids from R.id as public static constants with identical names, for code that
 * finds views through this class. Each field holds one int copied at class load. Ids for the
 * dialog layout and the slide menu sit alongside ids named like attribute values, such as
 * wrap_content and match_parent, which are ordinary R.id entries all the same.
 */
package it.nbf.app;

public final class ViewIds {
	/**
	 * An R.id value identifies a view inside an inflated layout; findViewById returns null when no
	 * view there carries the id.
	 */
	public final static int none = R.id.none;
	/**
	 * The dialog_ ids name the parts of the dialog layout: the outer layout, its progress bar,
	 * content area and description text.
	 */
	public final static int dialog_layout = R.id.dialog_layout;
	public final static int dialog_layoutProgressBar = R.id.dialog_layoutProgressBar;
	public final static int dialog_contentLayout = R.id.dialog_contentLayout;
	public final static int dialog_txtDescr = R.id.dialog_txtDescr;
	public final static int normal = R.id.normal;
	public final static int selectionDetails = R.id.selectionDetails;
	public final static int adjust_width = R.id.adjust_width;
	public final static int sandbox = R.id.sandbox;
	public final static int donate_with_google = R.id.donate_with_google;
	public final static int buy_with_google = R.id.buy_with_google;
	public final static int satellite = R.id.satellite;
	public final static int classic = R.id.classic;
	public final static int holo_light = R.id.holo_light;
	public final static int adjust_height = R.id.adjust_height;
	public final static int monochrome = R.id.monochrome;
	public final static int wrap_content = R.id.wrap_content;
	public final static int terrain = R.id.terrain;
	public final static int strict_sandbox = R.id.strict_sandbox;
	public final static int match_parent = R.id.match_parent;
	public final static int hybrid = R.id.hybrid;
	public final static int production = R.id.production;
	public final static int buy_now = R.id.buy_now;
	public final static int book_now = R.id.book_now;
	public final static int buyButton = R.id.buyButton;
	public final static int grayscale = R.id.grayscale;
	public final static int holo_dark = R.id.holo_dark;
	public final static int slide = R.id.slide;
	/**
	 * slideMenu_ ids name parts of the slide menu, and slideMenuItem_ ids name the icon, label and
	 * arrow of a menu item.
	 */
	public final static int slideMenu_layout = R.id.slideMenu_layout;
	public final static int slideMenu_lblHeaderDescr = R.id.slideMenu_lblHeaderDescr;
	public final static int slideMenu_mainLayout = R.id.slideMenu_mainLayout;
	public final static int slideMenu_logoLayout = R.id.slideMenu_logoLayout;
	public final static int slideMenu_header = R.id.slideMenu_header;
	public final static int slideMenu_listView = R.id.slideMenu_listView;
	public final static int slideMenu_overlay = R.id.slideMenu_overlay;
	public final static int slideMenuItem_layout = R.id.slideMenuItem_layout;
	public final static int slideMenuItem_icon = R.id.slideMenuItem_icon;
	public final static int slideMenuItem_label = R.id.slideMenuItem_label;
	public final static int slideMenuItem_arrow = R.id.slideMenuItem_arrow;
	
	/**
	 * Public and empty; no instance is needed, since every field is static.
	 */
	public ViewIds () {
	}

}

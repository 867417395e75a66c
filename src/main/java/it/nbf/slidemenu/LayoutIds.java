/*
 * Fixed layout resource ids for the menu panel and its rows.
 */
package it.nbf.slidemenu;

public final class LayoutIds {
	
	public static final int headerlistdata_layout = 0x7f030027;

	public static final int slidemenu = 0x7f030048;
	public static final int slidemenu_listitem = 0x7f030049;
}

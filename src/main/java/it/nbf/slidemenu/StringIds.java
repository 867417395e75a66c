/*
 * Fixed string resource id; its text prefixes the color preferences read elsewhere.
 */
package it.nbf.slidemenu;

public final class StringIds {
	public static final int lbl_prefcolor = 0x7f06013c;
}

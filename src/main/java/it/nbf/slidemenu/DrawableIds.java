/*
 * Fixed drawable resource ids; logo_menu is the header fallback in setHeader.
 */
package it.nbf.slidemenu;

public final class DrawableIds {
    public static final int list_item_arrow = 0x7f020096;
    public static final int logo_menu = 0x7f02009a;
}

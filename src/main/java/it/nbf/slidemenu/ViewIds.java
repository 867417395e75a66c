/*
 * Fixed view ids inside the menu layouts. The slideMenu_ ids cover the panel, including the
 * header, list and overlay that SlideMenu looks up, and the slideMenuItem_ ids cover the row parts
 * that MenuAdapter reads.
 */
package it.nbf.slidemenu;

public final class ViewIds {
    
    public static final int slideMenu_header = 0x7f0c0227;
    public static final int slideMenu_listView = 0x7f0c0228;
    public static final int slideMenu_logoLayout = 0x7f0c0226;
    public static final int slideMenu_overlay = 0x7f0c0229;

    public static final int slideMenuItem_arrow = 0x7f0c022d;
    public static final int slideMenuItem_icon = 0x7f0c022b;
    public static final int slideMenuItem_label = 0x7f0c022c;
    public static final int slideMenuItem_layout = 0x7f0c022a;

    public static final int slideMenu_layout = 0x7f0c0224;
    public static final int slideMenu_mainLayout = 0x7f0c0225;

    public static final int slideMenu_lblHeaderDescr = 0x7f0c010c;

}

/*
 * Callback that receives a chosen menu entry as separate values; ProfileActivity has such a
 * navigateTo, which the tests call directly.
 */
package it.nbf.slidemenu;

/**
 * Receives the choice of a menu item: its position, action, section, titles, six parameters and
 * a flag.
 */
public interface MenuItemListener {
    /**
     * Thirteen values are passed by position, so swapping two strings compiles without complaint.
     */
    void navigateTo(int id, String action, String sectionCode, String name, String label, String title,
            String param1, String param2, String param3, String param4, String param5, String param6, String flag);
}

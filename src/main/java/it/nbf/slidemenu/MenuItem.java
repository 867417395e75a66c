/*
 * Plain data holder for one slide-menu row. Every text field starts empty and type starts as "N",
 * so a row built without values never holds a null string.
 */
package it.nbf.slidemenu;

import android.graphics.drawable.Drawable;

/**
 * One row of the slide menu: an item (type "N") that opens its action, or a section header
 * (type "S") that shows name.
 */
public class MenuItem {
    public int id;
    public Drawable icon;
    public String type = "N";
    public String name = "";
    public String title = "";
    public String label = "";
    public String caption = "";
    /**
     * action, sectionCode, name, label, title, param1 to param6 and flag match the arguments of
     * MenuItemListener.navigateTo; the tests find rows by action.
     */
    public String action = "";
    public String sectionCode = "";
    public String param1 = "";
    public String param2 = "";
    public String param3 = "";
    public String param4 = "";
    public String param5 = "";
    public String param6 = "";
    public String flag = "";
    /**
     * Colours are held as text and are empty by default.
     */
    public String textColor = "";
    public String backgroundColor = "";
    public String highlightTextColor = "";
    public String highlightBackgroundColor = "";
    public String sectionTextColor = "";
    public String sectionBackgroundColor = "";
}

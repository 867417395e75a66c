/*
 * Handles taps on menu rows: it forwards the tapped item's fields to the listener, highlights the
 * row, then closes the menu.
 */
package it.nbf.slidemenu;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final SlideMenu menu;

    ItemClickListener(SlideMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with an empty action are not forwarded, but they are still highlighted and still
        // close the menu.
        if (this.menu.itemListener != null && !this.menu.menuItems.get(position).action.equals("")) {
            MenuItem item = this.menu.menuItems.get(position);
            this.menu.itemListener.navigateTo(item.id, item.action, item.sectionCode, item.name, item.label, item.title, item.param1, item.param2, item.param3, item.param4, item.param5, item.param6, item.flag);
        }
        try {
            // Reads the preferences field that showMenu sets; a bad color is ignored.
            view.setBackgroundColor(Color.parseColor(this.menu.activity.getResources().getString(StringIds.lbl_prefcolor) + this.menu.preferences.getString("pref_scc03", "")));
        } catch (Exception ex) {

        }
        this.menu.hideMenu();
    }
}

package it.nbf.slidemenu;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

/**
 * Notifies the listener only when one is set and the item's action is not empty. The row is
 * highlighted and the menu hidden in every case.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final SlideMenu menu;

    ItemClickListener(SlideMenu input) {
        this.menu = input;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.menu.itemListener != null && !this.menu.menuItems.get(position).action.equals("")) {
            this.menu.itemListener.onMenuItemClick(this.menu.menuItems.get(position).id, this.menu.menuItems.get(position).action, this.menu.menuItems.get(position).value, this.menu.menuItems.get(position).name, this.menu.menuItems.get(position).data, this.menu.menuItems.get(position).info, this.menu.menuItems.get(position).detail, this.menu.menuItems.get(position).reference, this.menu.menuItems.get(position).note, this.menu.menuItems.get(position).option, this.menu.menuItems.get(position).setting, this.menu.menuItems.get(position).extra, this.menu.menuItems.get(position).flag);
        }
        try {
            // Relies on menu.preferences, which showMenu assigns; any failure here leaves the row
            // color unchanged.
            view.setBackgroundColor(Color.parseColor(this.menu.activity.getResources().getString(StringIds.lbl_prefcolor) + this.menu.preferences.getString("pref_scc03", "")));
        } catch (Exception ex) {

        }
        this.menu.hideMenu();
    }
}

/*
 * Closes the menu through SlideMenu.hideMenu when the overlay view in the menu panel is tapped.
 */
package it.nbf.slidemenu;

import android.view.View;

class OverlayClickListener implements View.OnClickListener {
    final SlideMenu menu;


    OverlayClickListener(SlideMenu menu) {
        this.menu = menu;

    }

    @Override
    public void onClick(View v) {
        this.menu.hideMenu();
    }
}

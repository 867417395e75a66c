/*
 * Keeps one menu row's label, icon and arrow views; MenuAdapter creates one per row and tags the
 * row with it.
 */
package it.nbf.slidemenu;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    public ImageView arrow;
    public ImageView icon;
    public TextView label;
    final MenuAdapter owner;


    ViewHolder(MenuAdapter adapter) {
        this.owner = adapter;

    }

}

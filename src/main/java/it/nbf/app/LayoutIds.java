/*
 * Republishes four layout ids from R.layout under the same names, for inflation calls made through
 * this class.
 */
package it.nbf.app;

public final class LayoutIds {
	public final static int activity_dialog = R.layout.activity_dialog;
	public final static int headerlistdata_layout = R.layout.headerlistdata_layout;
	public final static int slidemenu = R.layout.slidemenu;
	public final static int slidemenu_listitem = R.layout.slidemenu_listitem;
	
	public LayoutIds () {
	}

}

/*
 * Holds the child views of one news row, looked up once at inflation and kept in the row's tag for
 * reuse.
 */
package it.nbf.fuddruckerscliente;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class NewsRowHolder {
	public TextView titleText;
	public TextView descriptionText;
	public ImageView socialLogo;
	public LinearLayout logoLayout;
	public LinearLayout mainLayout;
	public LinearLayout mainLogoLayout;
	public LinearLayout socialLogoLayout;
	public ImageView logoImage;

}

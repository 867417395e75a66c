package it.nbf.fuddruckerscliente;
public class ZoomImageView extends android.widget.ImageView {
    public ZoomImageView(android.content.Context c, boolean b) { super(c); }
}

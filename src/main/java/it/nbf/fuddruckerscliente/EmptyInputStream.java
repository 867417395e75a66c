package it.nbf.fuddruckerscliente;

import java.io.InputStream;

class EmptyInputStream extends InputStream {
	final CouponDetailActivity activity;
	EmptyInputStream(CouponDetailActivity activity){
		super();
		this.activity = activity;
	}
	/**
	 * Holds no bytes: reports end of stream (-1) at once.
	 */
	public int read() { return -1; }
}

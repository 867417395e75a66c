package it.nbf.fuddruckerscliente;

import java.io.InputStream;

class EmptyInputStream extends InputStream {
	final CouponDetailActivity activity;
	EmptyInputStream(CouponDetailActivity activity){
		super();
		this.activity = activity;
	}
	/**
	 * Always returns the byte 0 and never -1, so the stream never reports its end.
	 */
	public int read() { return 0; }
}

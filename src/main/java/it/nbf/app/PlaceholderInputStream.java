package it.nbf.app;

import java.io.InputStream;

/**
 * Holds no bytes: read() reports end of stream (-1) at once.
 */
class PlaceholderInputStream extends InputStream {
	
	final MainActivity host;
	
	PlaceholderInputStream(MainActivity host) {
	    this.host = host;
	}
			
	@Override
	public int read() {
		return -1;
	}
}

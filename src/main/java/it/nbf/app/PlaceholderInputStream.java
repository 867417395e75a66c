package it.nbf.app;

import java.io.InputStream;

/**
 * read() always returns 0 and never signals end of stream.
 */
class PlaceholderInputStream extends InputStream {
	
	final MainActivity host;
	
	PlaceholderInputStream(MainActivity host) {
	    this.host = host;
	}
			
	@Override
	public int read() {
		return 0;
	}
}

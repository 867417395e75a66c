package it.nbf.app;

import java.io.InputStream;

/**
 * Each read() yields byte 0; end of stream (-1) is never reported.
 */
class EmptyInputStream extends InputStream {
	
	final MainActivity host;
	
	EmptyInputStream(MainActivity host) {
	    this.host = host;
	}
			
	@Override
	public int read() {
		return 0;
	}
}

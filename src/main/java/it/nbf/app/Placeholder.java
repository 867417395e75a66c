/*
 * An empty final class with only a public no-argument constructor.
 */
package it.nbf.app;

public final class Placeholder {
	
	public Placeholder () {
	}

}

/*
 * Holds one shared constant, defaultValue, set to the boxed Integer 1.
 */
package it.nbf.app;

public final class DefaultValues {
	public static final Integer defaultValue = 1;
}

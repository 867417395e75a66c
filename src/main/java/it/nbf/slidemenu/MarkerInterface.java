/*
 * Declares an empty public interface with no methods or constants.
 */
package it.nbf.slidemenu;

public interface MarkerInterface {
}

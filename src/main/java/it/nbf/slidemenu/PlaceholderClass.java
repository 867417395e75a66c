/*
 * Declares an empty final class with no members.
 */
package it.nbf.slidemenu;

public final class PlaceholderClass {
}

/*
 * Declares an empty final class with no fields or methods.
 */
package it.nbf.app;

public final class Constants {
}

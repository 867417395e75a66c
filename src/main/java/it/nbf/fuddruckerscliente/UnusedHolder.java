/*
 * Declares an empty public final class with no members declared.
 */
package it.nbf.fuddruckerscliente;

public final class UnusedHolder {
}

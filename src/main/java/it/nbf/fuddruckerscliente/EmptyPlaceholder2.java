/*
 * Declares a package-private class with no fields or methods.
 */
package it.nbf.fuddruckerscliente;

class EmptyPlaceholder2 {
}

/*
 * Declares an empty package-private class with no fields, methods or behaviour.
 */
package it.nbf.fuddruckerscliente;

class EmptyPlaceholder3 {
}

/*
 * Declares an empty class with no fields or methods.
 */
package it.nbf.fuddruckerscliente;

class ReferenzaPlaceholder {
}

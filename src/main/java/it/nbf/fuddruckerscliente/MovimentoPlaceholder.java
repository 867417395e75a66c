/*
 * Empty class with only a no-argument constructor and no members.
 */
package it.nbf.fuddruckerscliente;

class MovimentoPlaceholder {
    MovimentoPlaceholder() {
    }
}

/*
 * Declares an empty package-private class with no members.
 */
package it.nbf.fuddruckerscliente;

class PlaceholderStub {
	
}

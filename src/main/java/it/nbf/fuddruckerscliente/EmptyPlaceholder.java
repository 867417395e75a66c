package it.nbf.fuddruckerscliente;

/**
 * Empty class.
 */
class EmptyPlaceholder { }

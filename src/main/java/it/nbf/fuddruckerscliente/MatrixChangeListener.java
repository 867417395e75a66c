package it.nbf.fuddruckerscliente;

/**
 * Interface definition for a callback to be invoked when the internal <code>Matrix</code> has
 * changed for this View.
 */
public interface MatrixChangeListener {
    /**
     * Callback for when the internal <code>Matrix</code> has changed for this View.
     */
    void onMatrixChanged();
}

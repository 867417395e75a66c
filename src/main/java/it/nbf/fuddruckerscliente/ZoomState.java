/*
 * States shared by the zoom view's listeners; only NONE, DRAG and FLING let a touch drag the
 * image.
 */
package it.nbf.fuddruckerscliente;

enum ZoomState {
    NONE, DRAG, ZOOM, FLING, ANIMATE_ZOOM
}

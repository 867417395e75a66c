/*
 * Gives the support library's ViewPager page-change callbacks a local name, adding nothing.
 */
package it.nbf.fuddruckerscliente;

public interface PageChangeListener extends android.support.v4.view.ViewPager.OnPageChangeListener {
}

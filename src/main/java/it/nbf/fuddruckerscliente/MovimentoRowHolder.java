/*
 * Caches a row's four TextViews so MovimentoAdapter looks them up once per inflated view. It also
 * keeps the creating adapter.
 */
package it.nbf.fuddruckerscliente;

import android.widget.TextView;

class MovimentoRowHolder {
    public TextView causale;
    public TextView importo;
    public TextView ragioneSociale;
    public TextView dataMovimento;
    final MovimentoAdapter adapter;

    MovimentoRowHolder(MovimentoAdapter adapter) {
        this.adapter = adapter;
    }
}

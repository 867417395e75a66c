/*
 * On click, starts a ServerRequestTask for the "CARDSALDO" request with no arguments and stores
 * the running task in the activity's loadTask field.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

import it.nbf.app.ServerRequestTask;

class BalanceClickListener implements View.OnClickListener {
    final CardDetailActivity activity;

    BalanceClickListener(CardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadTask = new ServerRequestTask(activity, "CARDSALDO").execute(new String[0]);
    }
}

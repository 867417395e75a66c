/*
 * Starts the game screen from the game result screen, passing the activity's title and its PARAM01
 * extra. It then finishes the result activity so back does not return to it.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.view.View;

class EsitoGameStartClickListener implements View.OnClickListener {
	final EsitoGameActivity activity;
	EsitoGameStartClickListener(EsitoGameActivity activity)	{
		this.activity = activity;
	}
	
	public void onClick(View v) {
		Intent game = new Intent(this.activity, GameActivity.class);
		game.putExtra("TITOLO", activity.title);
		try
		{
			game.putExtra("PARAM01", this.activity.getIntent().getStringExtra("PARAM01"));
		}
		catch (Exception e) { game.putExtra("PARAM01", ""); }
		this.activity.startActivity(game);
		this.activity.finish();
	}
}

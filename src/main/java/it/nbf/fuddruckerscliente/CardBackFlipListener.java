/*
 * Turns the card over when the back is clicked. It starts the flip through the activity and then
 * toggles the shared showingFront flag.
 */
package it.nbf.fuddruckerscliente;

import android.view.View;

class CardBackFlipListener implements View.OnClickListener
{
	final CardDetailActivity activity;

	CardBackFlipListener(CardDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		// The front showing rotates 0 to 90 degrees, otherwise 0 to -90. Either way showingFront
		// flips.
		if(activity.showingFront)
		{
			activity.flipCard(0.0F, 90.0F);
			// The toggle comes after the flipCard call, so the flag changes only once flipCard has
			// returned.
			activity.showingFront = !activity.showingFront;
		}
		else
		{
			activity.flipCard(0.0F, -90.0F);
			activity.showingFront = !activity.showingFront;
		}
	}
}

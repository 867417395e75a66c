package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import it.nbf.app.Movement;

/**
 * Rebuilds the share menu for the tapped movement, then either drops a movement flagged "N" or
 * shows the menu.
 */
class MovimentoItemClickListener implements AdapterView.OnItemClickListener {
	
	final MovimentoActivity movimentoActivity;
	final ArrayAdapter adapter;

	MovimentoItemClickListener(MovimentoActivity movimentoActivity, ArrayAdapter adapter) {
		this.movimentoActivity = movimentoActivity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Clear array
		try {
			// adapter and shareOptions are rebuilt on every tap and must stay in step, because the
			// share dialog looks options up by row index.
			adapter.clear();
			movimentoActivity.shareOptions.clear();
		} catch (Exception e) {
			// Do nothing
		}
		// Get the selected transaction
    	movimentoActivity.selectedMovement = (Movement)parent.getItemAtPosition(position);

		// Fill array according to the abilitation for the share
    	// If there is the abilitation for Facebook
    	if (movimentoActivity.selectedMovement.getShareFb().equals("S")) {
    		// Code "01" is Facebook and "02" Twitter; the share dialog branches on these codes.
    		movimentoActivity.shareOptions.add(new CouponOption("01", movimentoActivity.getString(R.string.lbl_condivisionefb)));
    		movimentoActivity.fbShareText = movimentoActivity.selectedMovement.getShareFbText();
    		// Both branches set movementId, so it holds the selected movement's id whenever any
    		// option exists.
    		movimentoActivity.movementId = movimentoActivity.selectedMovement.getIdMovement();
    		movimentoActivity.fbSharePrize = movimentoActivity.selectedMovement.getShareFbPrize();
    	}
    	// If there is the abilitation for Twitter
    	if (movimentoActivity.selectedMovement.getShareTw().equals("S")) {
        	movimentoActivity.shareOptions.add(new CouponOption("02", movimentoActivity.getString(R.string.lbl_condivisionetw)));
        	movimentoActivity.twShareText = movimentoActivity.selectedMovement.getShareTwText();
    		movimentoActivity.movementId = movimentoActivity.selectedMovement.getIdMovement();
    		movimentoActivity.twSharePrize = movimentoActivity.selectedMovement.getShareTwPrize();
    	}
		// Populates the dialog box
		try {
			for (int i = 0; i < movimentoActivity.shareOptions.size(); i++)
				adapter.add(movimentoActivity.shareOptions.get(i).getDescription());
		} catch (Exception e) {
			// Do nothing
		}
		// If the record flag is "N" remove the item
		if (movimentoActivity.selectedMovement.getRecordFlag().equals("N")) {
    		// Delete item list
    		movimentoActivity.dataResult.getMovements().remove(position);
    		// Refresh data of the active tab
    		switch (movimentoActivity.selectedFilter) {
    		// Tabs 0 to 4 reload with their own filter; any other offset skips the reload.
    		case 0:
    			movimentoActivity.loadMovements(movimentoActivity.scFiltro1);
    			break;      				
    		case 1:
    			movimentoActivity.loadMovements(movimentoActivity.scFiltro2);
    			break;
    		case 2:
    			movimentoActivity.loadMovements(movimentoActivity.scFiltro3);
    			break;      				
    		case 3:
    			movimentoActivity.loadMovements(movimentoActivity.scFiltro4);
    			break;
    		case 4:
    			movimentoActivity.loadMovements(movimentoActivity.scFiltro5);
    			break;      				
    		}
    		// Refresh counter
    		if (movimentoActivity.dataResult.getNextBlock().intValue() == 2)
    			movimentoActivity.indiceAt = movimentoActivity.indiceAt + (movimentoActivity.dataResult.getRecordsPerBlock().intValue() - 1);
    		else
    			movimentoActivity.indiceAt = movimentoActivity.indiceAt + (movimentoActivity.dataResult.getRecordsPerBlock().intValue());
    	} else {
			// If array is not empty
			if (movimentoActivity.shareOptions.size() > 0) {
				// Start Dialog box
				AlertDialog.Builder builder = new AlertDialog.Builder(movimentoActivity);
				// Row i of this adapter is shareOptions.get(i), which the share listener relies
				// on.
				builder.setAdapter(adapter,
						new MovimentoShareDialogListener(this));
				builder.setNegativeButton(
						Html.fromHtml("<b>"
								+ movimentoActivity
										.getString(R.string.btn_annulla)
								+ "</b>"),
						new MovimentoItemDismissListener(this));
				builder.create().show();
			}
		}
    }

}

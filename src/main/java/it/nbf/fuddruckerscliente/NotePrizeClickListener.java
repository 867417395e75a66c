package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.view.View;

class NotePrizeClickListener implements View.OnClickListener {
	final NoteActivity noteActivity; 
	NotePrizeClickListener(NoteActivity noteActivity){
		this.noteActivity = noteActivity;
	}
	
	/**
	 * Returns to the prize page, hiding the keyboard first. Title and params come from the
	 * activity's fields, not from its intent.
	 */
	@Override
	public void onClick(View v) {
			  
		   // Passa alla pagina del premio
		   noteActivity.hideKeyboard();  
		   Intent intent = new Intent(noteActivity, PremioActivity.class);
		   intent.putExtra("TITOLO",noteActivity.title);
		   intent.putExtra("PARAM02",noteActivity.param02);
		   intent.putExtra("PARAM03",noteActivity.param03);
		   noteActivity.finish();    
		   noteActivity.startActivity(intent);
	        		    	
	}        	
}

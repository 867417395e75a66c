/*
 * Returns from the note list to PremioActivity, passing the title, param02 and param03 taken from
 * the NoteListActivity's fields, then finishes the list so it leaves the back stack.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.view.View;

class NoteListPrizeClickListener implements View.OnClickListener {

	final NoteListActivity noteListActivity; 
    NoteListPrizeClickListener(NoteListActivity noteListActivity){
		this.noteListActivity = noteListActivity;
	}        	
	@Override
	public void onClick(View v) {  
	      		    
	   Intent intent = new Intent(noteListActivity, PremioActivity.class);
	   intent.putExtra("TITOLO",noteListActivity.title);
	   intent.putExtra("PARAM02",noteListActivity.param02);
	   intent.putExtra("PARAM03",noteListActivity.param03);
	   noteListActivity.startActivity(intent);
	   noteListActivity.finish();
	            		    	
	}        	
}

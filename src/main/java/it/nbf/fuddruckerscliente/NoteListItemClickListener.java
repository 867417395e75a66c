/*
 * Handles taps on a NoteListActivity's list. The tapped NoteListItem is always stored in the
 * activity's selectedNote field. Only when that item is marked selectable "S" and has a non-empty
 * description does it open RiepilogoActivity and finish the list. Prize id, description, points,
 * note and title are copied from the list's own intent, NOTEDESCR carries the chosen note's
 * description, and PREVACTIVITY is "NOTELIST".
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class NoteListItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * Activity whose intent, fields and lifecycle this listener reads and drives.
	 */
	final NoteListActivity noteListActivity; 
	NoteListItemClickListener(NoteListActivity noteListActivity){
		this.noteListActivity = noteListActivity;
	}	
	
	// Click su item della lista
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int i, long id) {  
		   
		   //Imposta l'item correntemente selezionato 
	       noteListActivity.selectedNote = (NoteListItem) parent.getItemAtPosition(i);
	       
	       // Se ha una descrizione prosegue , altrimenti nulla
	       if(noteListActivity.selectedNote.getSelectable().equals("S") && !noteListActivity.selectedNote.getDescription().equals("")){
	    
	    	    //Invia i parametri alla pagina di riepilogo
			    Intent intent = new Intent(noteListActivity, RiepilogoActivity.class);
			    intent.putExtra("IDPREMIO",noteListActivity.getIntent().getStringExtra("IDPREMIO"));
			    intent.putExtra("DESCR",noteListActivity.getIntent().getStringExtra("DESCR"));
			    intent.putExtra("PUNTI",noteListActivity.getIntent().getStringExtra("PUNTI"));
			    intent.putExtra("NOTE",noteListActivity.getIntent().getStringExtra("NOTE"));
			    intent.putExtra("NOTEDESCR",noteListActivity.selectedNote.getDescription());
			    intent.putExtra("PREVACTIVITY","NOTELIST");
			    intent.putExtra("TITOLO",noteListActivity.getIntent().getStringExtra("TITOLO"));    
			    // param02 and param03 come from the activity's fields, not from its intent.
			    intent.putExtra("PARAM02",noteListActivity.param02);
			    intent.putExtra("PARAM03",noteListActivity.param03);		    
			    
			    noteListActivity.startActivity(intent);
			    // Finishing the list means Back from the summary does not return to it.
			    noteListActivity.finish();
	       }	    
	}        						
}

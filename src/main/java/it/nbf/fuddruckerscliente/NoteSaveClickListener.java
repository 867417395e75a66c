/*
 * Confirms the note typed in a NoteActivity. When inputValue holds at most 16 characters, it opens
 * RiepilogoActivity with the prize data from the activity's intent, the typed text as both NOTE
 * and NOTEDESCR, and PREVACTIVITY set to "NOTE", then finishes the activity. Longer input leaves
 * the activity open and shows lbl_note_nonvalide in errorsView.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.view.View;

//Click per confermare la nota
class NoteSaveClickListener implements View.OnClickListener {	        	
	final NoteActivity noteActivity;
	        	
	NoteSaveClickListener(NoteActivity noteActivity){
		this.noteActivity = noteActivity;
	}	        	
	        	
	@Override
	public void onClick(View v) {  
			   // Se la nota ha caratteri tra 0 e 16
			   if(noteActivity.inputValue.getText().length() >=0 && noteActivity.inputValue.getText().length() <=16){
			   		//Passa alla activity di riepilogo
				    Intent intent = new Intent(noteActivity, RiepilogoActivity.class);
				    intent.putExtra("IDPREMIO",noteActivity.getIntent().getStringExtra("IDPREMIO"));
				    intent.putExtra("DESCR",noteActivity.getIntent().getStringExtra("DESCR"));
				    intent.putExtra("PUNTI",noteActivity.getIntent().getStringExtra("PUNTI"));
				    intent.putExtra("NOTE",noteActivity.inputValue.getText().toString());
				    intent.putExtra("NOTEDESCR",noteActivity.inputValue.getText().toString());
				    intent.putExtra("PREVACTIVITY","NOTE");
				    intent.putExtra("TITOLO",noteActivity.getIntent().getStringExtra("TITOLO"));  
				    intent.putExtra("PARAM02",noteActivity.param02);
				    intent.putExtra("PARAM03",noteActivity.param03);
				    
				    noteActivity.startActivity(intent);
				    noteActivity.finish();
			  }else{
				  //altrimenti un messaggio d'errore
				  noteActivity.errorsView.setText(noteActivity.getResources().getString(R.string.lbl_note_nonvalide));
			  }
		
	        		
	}        	
}

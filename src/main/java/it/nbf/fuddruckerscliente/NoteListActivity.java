/*
 * Lists the notes passed in the NOTE intent extra under a themed header with a prize description
 * and points, but only for users with saved credentials. onCreate colours the views from shared
 * preferences and sets up the back button, then checks that a login and a password are stored; if
 * either is missing, it opens PreferenceActivity and finishes. With credentials and a connection,
 * it splits NOTE into NoteListItem rows, binds them through NoteListAdapter, and routes row and
 * back-button clicks to their listeners. When offline, the list stays empty and the back button
 * gets no listener. The hardware back key does nothing.
 */
package it.nbf.fuddruckerscliente;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import it.nbf.app.MainActivity;

import java.util.LinkedList;
import java.util.List;
import java.io.FileInputStream;

public class NoteListActivity extends MainActivity {

	private SharedPreferences preferences;
	private TextView titleView;
	private TextView descrView;
	private TextView puntiView;
	
	private Button backButton;
	
	private Bitmap backIconBitmap;

	private LinearLayout layout;
	private LinearLayout header;
	
	String param02 = "";
	String param03 = "";
	String title = "";
	
	private ListView notesList;
	/**
	 * Filled once in onCreate; each entry becomes one row of noteAdapter.
	 */
	private List<NoteListItem> notes = new LinkedList<NoteListItem>();
	NoteListItem selectedNote;
	
	private NoteListAdapter noteAdapter;
	


	 @Override
	 public void onBackPressed() {
		 // Do nothing	 
	 }
	 
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.notelist_layout);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		backButton = (Button) findViewById(R.id.notelist_btnIndietro);
		
		titleView = (TextView) findViewById(R.id.notelist_txtTitle);
		descrView = (TextView) findViewById(R.id.notelist_txtDescrPremio);
		puntiView = (TextView) findViewById(R.id.notelist_txtPunti);
		titleView = (TextView) findViewById(R.id.notelist_txtTitle);
		
		layout = (LinearLayout) findViewById(R.id.notelist_Layout);
		header = (LinearLayout) findViewById(R.id.notelist_Header);
		
		notesList = (ListView) findViewById(R.id.lst_notelist);
		
		// Emptied before filling, so the list holds only this intent's notes.
		notes.clear();
		
		title = getIntent().getStringExtra("TITOLO");
		param02 = getIntent().getStringExtra("PARAM02");
		param03 = getIntent().getStringExtra("PARAM03");
		
		// The title always comes from title_note; TITOLO is only stored.
		titleView.setText(getResources().getString(R.string.title_note));

		setLayoutAndTextColors(header, titleView, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
		setLayoutColor(layout, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));

		setTextViewColor(descrView, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
		setTextViewColor(puntiView, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
		
		setButtonColors(backButton, preferences.getString("pref_cb07", getResources().getString(R.string.lbl_cb07)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
		setButtonColors(backButton, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_cb07", getResources().getString(R.string.lbl_cb07)));
		
		// A non-empty pref_tb07 puts text on the back button. Otherwise a custom icon from private
		// storage is scaled to the bundled ic_back size, falling back to ic_back itself; either
		// icon is tinted with pref_cb07.
		if (!(preferences.getString("pref_tb07", "").equals(""))){
			backButton.setText(preferences.getString("pref_tb07", ""));
		} else {
			try {
				FileInputStream iconStream = openFileInput(preferences.getString("pref_backicon", "ic_back"));
				backIconBitmap = BitmapFactory.decodeStream(iconStream);
				iconStream.close();
				Bitmap bitmapResized = Bitmap.createScaledBitmap(backIconBitmap, BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getWidth(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getHeight(), true);
				BitmapDrawable resizedDrawable = new BitmapDrawable(getResources(), bitmapResized);
				backButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(resizedDrawable, preferences.getString("pref_cb07", getString(R.string.lbl_cb07))), null, null, null);
			} catch (Exception e){
				backIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_back);
				backButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), this.backIconBitmap), null, null, null);
				BitmapDrawable resizedDrawable = new BitmapDrawable(getResources(), backIconBitmap);
				backButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(resizedDrawable, preferences.getString("pref_cb07", getString(R.string.lbl_cb07))), null, null, null);
			}
		}

		try {
			descrView.setText(getIntent().getStringExtra("DESCR"));
		} catch (Exception e) {
			descrView.setText("");
		}
		
		try {
			puntiView.setText(getResources().getString(R.string.lbl_puntirichiesti) + " " + getIntent().getStringExtra("PUNTI"));	
		} catch (Exception e) {
			descrView.setText("");
		}

		// pref_password is read with pref_pwd as its default, so either key can hold the password.
		// Both the password and pref_login must be non-empty.
		if (!preferences.getString("pref_login", "").equals("") && !preferences.getString("pref_password", preferences.getString("pref_pwd", "")).equals("")) {
			checkNetwork();
			if (connected) {
				backButton.setOnClickListener(new NoteListPrizeClickListener(this));
				
				try {
					// Notes arrive as a single '|'-separated string
					String[] noteTexts = getIntent().getStringExtra("NOTE").replace("|", ";-;").split(";-;", -1);
					if (noteTexts.length > 0) {
						for (int i=0; i<noteTexts.length; i++) {
							// Every note is added with the flag "S".
							notes.add(new NoteListItem(noteTexts[i], "S"));
						}
					}
					
					noteAdapter = new NoteListAdapter(this, R.layout.notelistrow_layout, notes);
					notesList.setAdapter(noteAdapter);
					
					NoteListItemClickListener itemClickListener = new NoteListItemClickListener(this);
					notesList.setOnItemClickListener(itemClickListener);
					
				} catch (Exception e) {
				}
			}
			
		} else {
			// Without saved credentials, the user is sent to PreferenceActivity and this screen is
			// closed.
			startActivity(new Intent(this, PreferenceActivity.class));
	    	finish();
		}
	}

	@Override
	public void onResume() {
	    super.onResume(); 
	    checkNetwork();
		if (!connected) {
		}
	}
}

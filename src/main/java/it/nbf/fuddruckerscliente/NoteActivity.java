/*
 * Shows a prize's description and required points, with a text field, a next button and a back
 * button, all themed from shared preferences with resource defaults. onCreate reads TITOLO,
 * PARAM02, PARAM03, DESCR and PUNTI from the intent, colours the views, sets up the button icons,
 * and routes clicks to NoteSaveClickListener and NotePrizeClickListener. The input field is
 * cleared in every onResume, and the hardware back key does nothing.
 */
package it.nbf.fuddruckerscliente;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nbf.app.MainActivity;

import java.io.FileInputStream;

public class NoteActivity extends MainActivity {

	private SharedPreferences preferences;
	private TextView titleView;
	private TextView descrView;
	private TextView puntiView;
	
	/**
	 * errorsView, inputValue and the stored intent values are package-private, so other classes in
	 * this package can reach them through the activity.
	 */
	TextView errorsView;
	
	private Button nextButton;
	private Button backButton;
	
	private Bitmap backIconBitmap;

	private LinearLayout layout;
	private LinearLayout header;
	
	EditText inputValue;
	
	String param02 = "";
	String param03 = "";
	String title = "";

	 @Override
	 public void onBackPressed() {

		// Do nothing
	 	 
	 }
	 
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.note_layout);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		titleView = (TextView) findViewById(R.id.note_txtTitle);
		descrView = (TextView) findViewById(R.id.note_txtDescrPremio);
		errorsView = (TextView) findViewById(R.id.note_txtErrors);

		inputValue = (EditText) findViewById(R.id.note_txtInputValue);
		puntiView = (TextView) findViewById(R.id.note_txtPunti);
		nextButton = (Button) findViewById(R.id.note_btnAvanti);
		backButton = (Button) findViewById(R.id.note_btnIndietro);
		
		layout = (LinearLayout) findViewById(R.id.note_Layout);
		header = (LinearLayout) findViewById(R.id.note_Header);
		
		title = getIntent().getStringExtra("TITOLO");
		
		try {
			param02 = getIntent().getStringExtra("PARAM02");
		} catch (Exception e){
			param02 = "";
		}
		
		try {
			param03 = getIntent().getStringExtra("PARAM03");
		} catch (Exception e){
			param03 = "";
		}
		
		// The header always shows the title_note resource; the TITOLO extra is only kept in title.
		titleView.setText(getResources().getString(R.string.title_note));
		
		setLayoutAndTextColors(header, titleView, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
		setLayoutColor(layout, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));
		setButtonLinkColors(nextButton, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)), preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));
		setTextViewColor(descrView, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
		setTextViewColor(puntiView, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
		setButtonColors(backButton, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_cb07", getResources().getString(R.string.lbl_cb07)));
		
		// A non-empty pref_tb07 puts text on the back button. Otherwise a custom icon is loaded
		// from private storage, scaled to the bundled ic_back size and tinted with pref_cb07. If
		// that fails, the bundled ic_back is tinted and used instead.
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
		
		// The next button reuses backIconBitmap to hold the bundled list_item_arrow, tinted with
		// pref_bc02. A failure here leaves the button without an icon.
		try {
			this.backIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.list_item_arrow);
			this.nextButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), this.backIconBitmap), null, null, null);
			BitmapDrawable resizedDrawable = new BitmapDrawable(getResources(), this.backIconBitmap);
			this.nextButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(resizedDrawable, preferences.getString("pref_bc02", getString(R.string.lbl_bc02))), null, null, null);
		} catch (Exception e){
		}
		
		try {
			descrView.setText(getIntent().getStringExtra("DESCR"));
		} catch (Exception e) {
			descrView.setText("");
		}

		try {
			// Shows the lbl_puntirichiesti label, a space, then the PUNTI extra.
			puntiView.setText(getResources().getString(R.string.lbl_puntirichiesti) + " " + getIntent().getStringExtra("PUNTI"));	
		} catch (Exception e) {
			puntiView.setText("");
		}

		nextButton.setOnClickListener(new NoteSaveClickListener(this));
		backButton.setOnClickListener(new NotePrizeClickListener(this));
	}

	/**
	 * Because inputValue is cleared on every resume, text typed before leaving the screen is gone
	 * on return.
	 */
	@Override
	public void onResume() {
	    super.onResume(); 
	    checkNetwork();
	    inputValue.setText("");
		if (!connected) {

			
		}
	}
	
	/**
	 * Any touch that reaches the activity hides the keyboard and is reported as consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hideKeyboard();
		return true;
	}
}

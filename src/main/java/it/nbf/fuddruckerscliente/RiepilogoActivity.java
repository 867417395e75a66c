/*
 * Summary screen for a prize request. onCreate shows the prize description, required points and
 * notes taken from intent extras, styles the header, buttons and icons from shared preferences,
 * and attaches the confirm, cancel and back listeners. handleDocument parses a RICHIEDIPREMIO
 * reply with BalanceParser. A server message or a clean reply forwards the prize extras to
 * EsitoActivity and closes this screen: the first carries the message as OPEREGSTATO, the second
 * carries the balance as SALDO. Record errors, failed requests and exceptions are written into
 * errorsView instead. onResume redirects to PreferenceActivity whenever the network is down.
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
import android.widget.TextView;

import it.nbf.app.BalanceParser;
import it.nbf.app.MainActivity;

import java.io.FileInputStream;

import org.w3c.dom.Document;

public class RiepilogoActivity extends MainActivity
{
	/**
	 * Only a successful RICHIEDIPREMIO document is processed; a successful document with any other
	 * name changes nothing.
	 */
	@Override
	public void handleDocument(Boolean success, Document doc, String filename, String msg)
	{
		try
		{
			if(success)
			{//Server Request eseguita
				if(filename.equals("RICHIEDIPREMIO"))
				{
					parser = new BalanceParser(doc, this);
					
					// A server message still counts as an outcome: it goes to the result screen as
					// OPEREGSTATO, with no SALDO extra.
					if(!parser.getAppMessage().equals(""))
					{//Server Msg
						Intent intent = new Intent(this, EsitoActivity.class);
						intent.putExtra("IDPREMIO", getIntent().getStringExtra("IDPREMIO"));
						intent.putExtra("DESCR", getIntent().getStringExtra("DESCR"));
						intent.putExtra("PUNTI", getIntent().getStringExtra("PUNTI"));
						intent.putExtra("NOTE", getIntent().getStringExtra("NOTE"));
						intent.putExtra("NOTEDESCR", getIntent().getStringExtra("NOTEDESCR"));
						intent.putExtra("OPEREGSTATO", parser.getAppMessage());
						intent.putExtra("TITOLO", getIntent().getStringExtra("TITOLO"));
						// The optional PARAM02 and PARAM03 extras are copied through; an exception
						// while copying stores an empty string instead.
						try{intent.putExtra("PARAM02", getIntent().getStringExtra("PARAM02"));}catch(Exception e){intent.putExtra("PARAM02", "");}
						try{intent.putExtra("PARAM03", getIntent().getStringExtra("PARAM03"));}catch(Exception e){intent.putExtra("PARAM03", "");}
						
						startActivity(intent);
						// finish closes this summary, so going back from the result screen does
						// not return to a confirmed request.
						finish();
					}
					else if(!parser.getErrorMessage().equals(""))
					{//XML Record Error Msg
						// A record error keeps the user on this screen, with the text shown in
						// errorsView.
						errorsView.setText(parser.getErrorMessage());
					}
					else
					{//nessun Msg
						// A clean reply sends the parsed balance as SALDO and an empty
						// OPEREGSTATO.
						Intent intent = new Intent(this, EsitoActivity.class);
						intent.putExtra("IDPREMIO", getIntent().getStringExtra("IDPREMIO"));
						intent.putExtra("DESCR", getIntent().getStringExtra("DESCR"));
						intent.putExtra("PUNTI", getIntent().getStringExtra("PUNTI"));
						intent.putExtra("NOTE", getIntent().getStringExtra("NOTE"));
						intent.putExtra("NOTEDESCR", getIntent().getStringExtra("NOTEDESCR"));
						intent.putExtra("SALDO", parser.getBalance());
						intent.putExtra("OPEREGSTATO", "");
						intent.putExtra("TITOLO", getIntent().getStringExtra("TITOLO"));
						try{intent.putExtra("PARAM02", getIntent().getStringExtra("PARAM02"));}catch(Exception e){intent.putExtra("PARAM02", "");}
						try{intent.putExtra("PARAM03", getIntent().getStringExtra("PARAM03"));}catch(Exception e){intent.putExtra("PARAM03", "");}
						
						startActivity(intent);
						finish();
					}
				}
			}
			else
			{//Server Request fallita
				// A failed request is reported inline, not in a dialog.
				errorsView.setText(msg);
			}
		}
		catch(Exception e)
		{
			// Any exception in the steps above, for example a null filename, shows the generic
			// msg_alert_xml text.
			errorsView.setText(getResources().getString(R.string.msg_alert_xml));
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back is handed to exitOnDoubleBack instead of closing the screen.
		this.exitOnDoubleBack();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before the views below are looked up.
		setContentView(R.layout.riepilogo_layout);
		
		/*  Get global preferences  */
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
        
		/*  Get views  */
		titleView = (TextView) findViewById(R.id.riepilogo_txtTitle);
		descrView = (TextView) findViewById(R.id.riepilogo_txtDescrPremio);
		notesView = (TextView) findViewById(R.id.riepilogo_txtNote);
		pointsView = (TextView) findViewById(R.id.riepilogo_txtPunti);
		errorsView = (TextView) findViewById(R.id.riepilogo_txtErrors);
		contentLayout = (LinearLayout) findViewById(R.id.riepilogo_Layout);
		headerLayout = (LinearLayout) findViewById(R.id.riepilogo_Header);
		nextButton = (Button) findViewById(R.id.riepilogo_btnAvanti);
		cancelButton = (Button) findViewById(R.id.riepilogo_btnAnnulla);
		backButton = (Button) findViewById(R.id.riepilogo_btnIndietro);
     
		// The TITOLO extra is kept for later use, while the header always shows the fixed
		// title_riepilogo text.
		title = getIntent().getStringExtra("TITOLO");
		titleView.setText(getResources().getString(R.string.title_riepilogo));
		
		
		/*  Set header colors   */
		setLayoutAndTextColors(headerLayout, titleView, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
		
       /*  Set content color  */
		setLayoutColor(contentLayout, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));
		
		/*  Set buttons colors  */
		setButtonLinkColors(nextButton, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)), preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));
		
		/*  Set buttons colors  */
		setButtonLinkColors(cancelButton, preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)), preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));

		/*  Set text colors  */
		setTextViewColor(pointsView, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
		setTextViewColor(descrView, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
		setTextViewColor(notesView, preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
		// Errors are drawn in the bc02 button-link colour, not the fc02 text colour used for the
		// prize details.
		setTextViewColor(errorsView, preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));
		
		// The back button uses the 07 preferences: text from pref_tb07 if set, otherwise an icon.
		setButtonColors(backButton, preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)), preferences.getString("pref_cb07", getResources().getString(R.string.lbl_cb07)));
		if(!preferences.getString("pref_tb07", "").equals(""))
		{//text preference isn't empty
			backButton.setText(preferences.getString("pref_tb07", ""));
		}
		else
		{//text preference empty -> try image preference
			try
			{//Loading image preference
				// The custom back icon is read from private files, scaled to the bundled ic_back
				// size and tinted with cb07. Any failure falls back to the bundled icon.
				FileInputStream iconStream = openFileInput(preferences.getString("pref_backicon", "ic_back"));
				icon = BitmapFactory.decodeStream(iconStream);
				iconStream.close();
				BitmapDrawable d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(icon, BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getWidth(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getHeight(), true));
				backButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(d, preferences.getString("pref_cb07", getString(R.string.lbl_cb07))), null, null, null);
			}
			catch(Exception e)
			{//Loading default image
				// The untinted drawable is replaced at once by the tinted copy.
				icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_back);
				backButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), icon), null, null, null);
				BitmapDrawable d = new BitmapDrawable(getResources(), icon);
				backButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(d, preferences.getString("pref_cb07", getString(R.string.lbl_cb07))), null, null, null);
			}
		}
		
		try
		{
			// The cancel icon is the bundled ic_close tinted with bc02. Failures are ignored,
			// which leaves the button without an icon.
			icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_close);
			cancelButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), icon), null, null, null);
			BitmapDrawable d = new BitmapDrawable(getResources(), icon);
			cancelButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(d, preferences.getString("pref_bc02", getString(R.string.lbl_bc02))), null, null, null);
		}
		catch(Exception e)
		{
		}
		
		try
		{
			// The next icon is the bundled ic_avanti tinted with bc02, with the same silent
			// fallback.
			icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_avanti);
			nextButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), icon), null, null, null);
			BitmapDrawable d = new BitmapDrawable(getResources(), icon);
			nextButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(d, preferences.getString("pref_bc02", getString(R.string.lbl_bc02))), null, null, null);
		}
		catch(Exception e)
		{
		}
		
		/*  Display the prize details  */
		try
		{
			// If reading the extra throws, the description is left empty.
			descrView.setText(getIntent().getStringExtra("DESCR"));
		}
		catch(Exception e)
		{
			descrView.setText("");
		}
		
		try
		{
			// The label and the points are joined with a space; for example, PUNTI "150" gives the
			// lbl_puntirichiesti text followed by " 150".
			pointsView.setText(getResources().getString(R.string.lbl_puntirichiesti) + " " + getIntent().getStringExtra("PUNTI"));
		}
		catch(Exception e)
		{
			pointsView.setText("");
		}
		
		try
		{
			// The label is joined to NOTEDESCR with ": "; the NOTE extra is only forwarded, never
			// shown.
			notesView.setText(getResources().getString(R.string.lbl_note) + ": " + getIntent().getStringExtra("NOTEDESCR"));
		}
		catch(Exception e)
		{
			notesView.setText("");
		}
		
		
		// Each listener receives this activity so it can reach its views and fields.
		nextButton.setOnClickListener(new RiepilogoConfirmClickListener(this));

		cancelButton.setOnClickListener(new RiepilogoCancelClickListener(this));

		backButton.setOnClickListener(new RiepilogoBackClickListener(this));
	}

	/**
	 * onResume also runs right after onCreate, so an offline device leaves this screen as soon as
	 * it opens. The ERRDESCR extra carries lbl_erroreope to the preferences screen.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		/*  Check network at resume  */
		checkNetwork();
		
		if(!connected)
		{  /*  Network is not connected -> go to preferences   */
			Intent intent = new Intent(this, PreferenceActivity.class);
			intent.putExtra("ERRDESCR", getResources().getString(R.string.lbl_erroreope));
			startActivity(intent);
			finish();
		}
	}
	
	private TextView titleView, descrView, notesView, pointsView;
	/**
	 * Package-visible, unlike the other views.
	 */
	TextView errorsView;
	/**
	 * Starts empty and is overwritten in onCreate by the TITOLO extra.
	 */
	String title = "";
	private LinearLayout contentLayout, headerLayout;
	private BalanceParser parser;
	private Button nextButton, cancelButton, backButton;
	/**
	 * Reused for each icon decoded in onCreate and holds the last one loaded.
	 */
	private Bitmap icon;
	private SharedPreferences preferences;
}

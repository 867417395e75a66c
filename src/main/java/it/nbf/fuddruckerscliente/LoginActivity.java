/*
 * Runs the login screen: credential fields prefilled from shared preferences, circular icons for
 * the Facebook, QR code and registration entries, and one click listener per action. Barcode scans
 * come back through onActivityResult. There the mode field decides whether the code starts a login
 * or a registration, after checks on two fixed-position numeric fields and on isValidCode. Service
 * replies arrive in handleDocument, which acts only on the password-recovery request, showing an
 * alert whose text depends on which fields of the parsed result are filled. Scan errors are shown
 * in errorText, and service errors in alert dialogs.
 */
package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.w3c.dom.Document;

import it.nbf.app.DeviceInfo;
import it.nbf.app.PasswordRecoveryResult;

public class LoginActivity extends it.nbf.app.MainActivity
{ 
	EditText loginInput;
	EditText passwordInput;
	SharedPreferences preferences;
	
	TextView errorText;
	private Button loginButton;
	private Button recoverPasswordButton;
	private DeviceInfo deviceInfo;
	/**
	 * Recomputed on each registration scan; it ends true only when the code passes both the field
	 * checks and isValidCode.
	 */
	private Boolean registrationValid = false;
	
	private ImageView logoImage;
	private ImageView registerImage;
	private ImageView qrCodeImage;
	private ImageView facebookIcon;
	private ImageView listItem01Image;
	private ImageView listItem02Image;
	private ImageView listItem03Image;
	private TextView titleText;
	private LinearLayout facebookLayout;
	private LinearLayout barCodeLayout;
	private LinearLayout newUserLayout;
	
	/**
	 * Holds the last parsed password-recovery reply so that its texts can be read while building
	 * the alert.
	 */
	private PasswordRecoveryResult recoveryResult;
	/**
	 * Chooses how onActivityResult treats a scan, either "LOGIN" or "REGISTRAZIONE"; any other
	 * value, including the initial empty one, makes the scan be ignored.
	 */
	String mode = "";
	String pendingValue = "";
	
	/**
	 * Returns a new ARGB_8888 bitmap of the source's size, with the source masked to a circle
	 * centred on the bitmap whose radius is half the width. For a 120x80 source the centre is
	 * (60,40) and the radius 60, so the circle runs past the top and bottom edges and only the
	 * left and right sides come out rounded.
	 */
	public static Bitmap makeCircular(Bitmap source, Boolean drawBorder)
	{
		Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
		paint.setAntiAlias(true);
		// The canvas starts fully transparent so that everything outside the circle stays clear.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(source.getWidth() / 2, source.getHeight() / 2, source.getWidth() / 2, paint);
		
		// With SRC_IN the source is kept only where the circle is opaque. With drawBorder true the
		// source is drawn over the circle normally, so the white shows only where the source
		// itself is transparent and nothing outside the circle is clipped.
		if (!drawBorder)
		{ paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); }
		
		canvas.drawBitmap(source, rect, rect, paint);
		return bitmap;
	}
	
	/**
	 * Uses the same circle geometry as makeCircular but always draws with SRC_IN, so the opaque
	 * circle's coverage decides which source pixels survive.
	 */
	public static Bitmap makeCircularTinted(Bitmap source, Boolean drawBorder)
	{
		Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xFF424242);
		canvas.drawCircle(source.getWidth() / 2, source.getHeight() / 2, source.getWidth() / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, rect, rect, paint);
		return bitmap;
	}
	
	@Override
	public void handleDocument(Boolean serviceResponse, Document xmlDocument, String requestName, String errorDescription)
	{
		// Any exception during handling, such as a failed parse or a getter returning null before
		// equals, is caught below and shown as the generic lbl_erroreope alert.
		try
		{
			// When serviceResponse is false the request failed and its errorDescription is shown
			// in an alert; successful replies to any request other than FORGOTPWD are ignored.
			if(serviceResponse)
			{
				if(requestName.equals("FORGOTPWD"))
				{
						recoveryResult = new PasswordRecoveryResult(xmlDocument, LoginActivity.this);
						
						// A non-empty error text takes priority, then a non-empty message text,
						// and only when both are empty are the result title and text shown.
						if(!recoveryResult.getErrorText().equals(""))
						{
							AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
							alertDialog.setMessage(recoveryResult.getErrorText());
							alertDialog.setButton(getString(R.string.btn_ok), new ForgotPwdErrorOkListener(LoginActivity.this));
							alertDialog.show();
						}
						else
						{
							if(!recoveryResult.getMessageText().equals(""))
							{
								AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
								alertDialog.setMessage(recoveryResult.getMessageText());
								alertDialog.setButton(getString(R.string.btn_ok), new ForgotPwdMessageOkListener(LoginActivity.this));
								alertDialog.show();
							}
							else
							{
								AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
								alertDialog.setTitle(recoveryResult.getResultTitle());
								alertDialog.setMessage(recoveryResult.getResultText());
								alertDialog.setButton(getString(R.string.btn_ok), new ForgotPwdResultOkListener(LoginActivity.this));
								alertDialog.show();
							}
						}
				}
			}
			else
			{
				AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
				alertDialog.setMessage(errorDescription);
				alertDialog.setButton(getString(R.string.btn_ok), new LoginErrorOkListener(LoginActivity.this));
				alertDialog.show();
			}
		}
		catch(Exception ex)
		{
			AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
			alertDialog.setMessage(getString(R.string.lbl_erroreope));
			alertDialog.setButton(getString(R.string.btn_ok), new GenericErrorOkListener(LoginActivity.this));
			alertDialog.show();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Request code 0 is the barcode scan; a result for any other request code shows the
		// invalid-code error. A scan whose resultCode is not RESULT_OK shows nothing.
		if (requestCode == 0)
		{
			if (resultCode == RESULT_OK)
			{
		    	// An empty scan result is ignored without any message.
		    	String cardCode = intent.getStringExtra("SCAN_RESULT");
		    	if(!cardCode.equals(""))
		    	{
		    		if(mode.equals("LOGIN"))
		    		{
		    			try
	    	    		{
		    				// The scanned code carries two numeric fields at positions 3-8 and 8-17
		    				String nBarCode = cardCode.substring(3, 8);
		    				// Codes shorter than 17 characters throw here, and non-digit fields
		    				// throw in parseInt; both reach the catch and show the invalid-code
		    				// error. For example, "XYZ00012000000034" yields 00012 and 000000034,
		    				// which parse as 12 and 34.
		    				String suffissoNews = cardCode.substring(8, 17);
		    				// A login card needs both fields to be non-zero, so the example above
		    				// passes this check.
		    				if(nBarCode.equals("") || Integer.parseInt(nBarCode) == 0 || suffissoNews.equals("") || Integer.parseInt(suffissoNews) == 0)
		    				{
		    					errorText.setVisibility(View.VISIBLE);
		    					errorText.setText(getResources().getString(R.string.lbl_codicenonvalido));
		    				}
		    				else
		    				{
		    					// The card validation mode is fixed at build time
		    					if("CARDNBF1".equals("NONE"))
		    					{
		    						Intent intent1 = new Intent(LoginActivity.this, MainActivity.class);
			    					intent1.putExtra("TIPOLOGIN", "04");
			    					intent1.putExtra("V01", cardCode);
			    					finish();
									startActivity(intent1);
		    					}
		    					else if("CARDNBF1".equals("CARDNBF1"))
		    					{
		    						// This is the branch taken, so a login also needs isValidCode
		    						// to accept the whole code before MainActivity gets TIPOLOGIN
		    						// "04" and the full code as V01.
		    						if(isValidCode(cardCode))
	    		    				{
	    		    					Intent intent1 = new Intent(LoginActivity.this, MainActivity.class);
		    			    			intent1.putExtra("TIPOLOGIN", "04");
		    			    			intent1.putExtra("V01", cardCode);
		    			    			// Calling finish before startActivity removes the login
		    			    			// screen from the back stack, so going back from the next
		    			    			// screen does not return here.
		    			    			finish();
		    							startActivity(intent1);
	    		    				}
	    		    				else
	    		    				{
	    		    					errorText.setVisibility(View.VISIBLE);
				    					errorText.setText(getResources().getString(R.string.lbl_codicenonvalido));
	    		    				}
		    					}
		    					else
		    					{
		    						errorText.setVisibility(View.VISIBLE);
		    						errorText.setText(getResources().getString(R.string.lbl_codicenonvalido));
		    					}
		    				}
	    	    		}
	    	    		catch (Exception ex)
	    	    		{
	    	    			errorText.setVisibility(View.VISIBLE);
	    					errorText.setText(getResources().getString(R.string.lbl_codicenonvalido));
	    	    		}
		    		}
		    		else if(mode.equals("REGISTRAZIONE"))
		    		{
		    			try
	    	    		{ 
		    				// Registration expects the opposite suffix: the number must be
		    				// non-zero and the suffix exactly zero. So "XYZ00012000000000" passes
		    				// the field check, while the login example with suffix 34 is rejected.
		    				String nBarCode = cardCode.substring(3, 8);
		    				String suffissoNews = cardCode.substring(8, 17);
		    				if("CARDNBF1".equals("NONE"))
		    				{
		    					if(nBarCode.equals("") || Integer.parseInt(nBarCode) == 0 || Integer.parseInt(suffissoNews) != 0)
			    				{ registrationValid = false; }
			    				else { registrationValid = true; }
		    				}
		    				else if("CARDNBF1".equals("CARDNBF1"))
		    				{
		    					if(nBarCode.equals("") || Integer.parseInt(nBarCode) == 0 || Integer.parseInt(suffissoNews) != 0)
			    				{ registrationValid = false; }
			    				else { registrationValid = true; }
		    					// The field check alone is not enough, because isValidCode must
		    					// also accept the code for registrationValid to stay true.
		    					if(isValidCode(cardCode) && registrationValid){ registrationValid = true; }
		    					else{ registrationValid = false; }
		    				}
		    				else
		    				{
		    					errorText.setVisibility(View.VISIBLE);
		    					errorText.setText(getResources().getString(R.string.lbl_codicenonvalido));
		    				}
		    				
						    if(registrationValid)
						    {
						    	Intent intent1 = new Intent(LoginActivity.this, RegistraUtenteActivity.class);
					    		// The new-user screen receives the five-character card number as
					    		// V01 and the full scanned code as V02.
					    		intent1.putExtra("V01", nBarCode);
					    		intent1.putExtra("V02", cardCode);
					    		finish();
								startActivity(intent1);
						    }
						    else
						    {
						    	errorText.setVisibility(View.VISIBLE);
								errorText.setText(getResources().getString(R.string.lbl_codicenonvalido));
						    }
	    	    		}
	    	    		catch (Exception ex)
	    	    		{
	    	    			errorText.setVisibility(View.VISIBLE);
	    					errorText.setText(getResources().getString(R.string.lbl_codicenonvalido));
	    	    		}
		    		}
		    	}
			}
		}
		else
		{
			errorText.setVisibility(View.VISIBLE);
			errorText.setText(getResources().getString(R.string.lbl_codicenonvalido));
		}
	}
	
	@Override
    public void onBackPressed()
    {
		// Back presses use the inherited double-back exit rather than closing at once.
		exitOnDoubleBack();
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
        loginButton = (Button)findViewById(R.id.login_btnLogin);
        recoverPasswordButton = (Button)findViewById(R.id.login_btnRecuperaPassword);
        errorText = (TextView)findViewById(R.id.login_txtErrors);
        loginInput = (EditText)findViewById(R.id.login_txtLogin);
        passwordInput = (EditText)findViewById(R.id.login_txtPwd);
        facebookLayout = (LinearLayout)findViewById(R.id.login_facebookLayout);
        barCodeLayout = (LinearLayout)findViewById(R.id.login_barCodeLayout);
        newUserLayout = (LinearLayout)findViewById(R.id.login_nuovoUtenteLayout);
        titleText = (TextView)findViewById(R.id.login_txtTitle);
        facebookIcon = (ImageView)findViewById(R.id.login_imgFacebook);
        logoImage = (ImageView)findViewById(R.id.login_imgLogo);
        listItem01Image = (ImageView)findViewById(R.id.login_imgListItem01);
        listItem02Image = (ImageView)findViewById(R.id.login_imgListItem02);
        listItem03Image = (ImageView)findViewById(R.id.login_imgListItem03);
        qrCodeImage = (ImageView)findViewById(R.id.login_imgQRCode);
        registerImage = (ImageView)findViewById(R.id.login_imgRegistrati);
        deviceInfo = new DeviceInfo(this, "");
        
        // Each icon is processed in its own try, so a drawable that is not a BitmapDrawable fails
        // the cast and leaves only that view unchanged.
        try
        {
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_facebook)).getBitmap();
            BitmapDrawable drawable = new BitmapDrawable(getResources(), makeCircularTinted(bitmap, false));
            facebookIcon.setBackgroundDrawable(drawable);
        }
        catch(Exception ex) { }
        try
        {
        	Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.logo_login)).getBitmap();
            // The logo goes through makeCircular and setImageDrawable, while the three action
            // icons go through makeCircularTinted and are set as view backgrounds.
            BitmapDrawable drawable = new BitmapDrawable(getResources(), makeCircular(bitmap, false));
            logoImage.setImageDrawable(drawable);
        }
        catch(Exception ex) { }
        try
        {
        	Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_qrcode)).getBitmap();
            BitmapDrawable drawable = new BitmapDrawable(getResources(), makeCircularTinted(bitmap, false));
            qrCodeImage.setBackgroundDrawable(drawable);
        }
        catch(Exception ex) { }
        try
        {
        	Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_registrati)).getBitmap();
            BitmapDrawable drawable = new BitmapDrawable(getResources(), makeCircularTinted(bitmap, false));
            registerImage.setBackgroundDrawable(drawable);
        }
        catch(Exception ex) { }
        
        loginInput.setText(preferences.getString("pref_login", ""));
        // The password is read from pref_password, falling back to pref_pwd and then to an empty
        // string.
        passwordInput.setText(preferences.getString("pref_password", preferences.getString("pref_pwd", "")));
        
        try
        {
        	// Places the cursor after the prefilled text in both fields.
        	loginInput.setSelection(loginInput.getText().toString().length());
        	passwordInput.setSelection(passwordInput.getText().toString().length());
        }
        catch(Exception ex)
        {  }
        
        // Tints the ic_infologin drawable white; the drawable is not assigned to any view here.
        try { getResources().getDrawable(R.drawable.ic_infologin).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);  }
    	catch(Exception ex) { getResources().getDrawable(R.drawable.ic_infologin).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP); }
    	
    	try
        {
			// A single arrow drawable, tinted black, is shared as the background of all three list
			// rows.
			Drawable drawable = getResources().getDrawable(R.drawable.list_item_arrow);
			drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
			// setBackground exists only from API 16 (JELLY_BEAN), so older devices use
			// setBackgroundDrawable instead.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{ listItem01Image.setBackground(drawable); listItem02Image.setBackground(drawable); listItem03Image.setBackground(drawable); }
			else
			{ listItem01Image.setBackgroundDrawable(drawable); listItem02Image.setBackgroundDrawable(drawable); listItem03Image.setBackgroundDrawable(drawable); }
        }
        catch (Exception ex)
        {  }
    	
    	// The button text colour is built from bundled strings rather than preferences, as
    	// lbl_prefcolor followed by lbl_bc02; if Color.parseColor rejects the result, both buttons
    	// fall back to black.
    	try { loginButton.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_bc02))); recoverPasswordButton.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_bc02))); }
    	catch(Exception ex) { loginButton.setTextColor(Color.BLACK); recoverPasswordButton.setTextColor(Color.BLACK); }
    	
    	facebookLayout.setOnClickListener(new FacebookClickListener(LoginActivity.this));
    	barCodeLayout.setOnClickListener(new BarCodeClickListener(LoginActivity.this));
    	newUserLayout.setOnClickListener(new NewUserClickListener(LoginActivity.this));
    	
    	try
    	{
    		// An absent ERRDESCR extra makes getStringExtra return null, so equals throws and the
    		// catch hides errorText, just as an empty extra does; any other text is shown.
    		if(getIntent().getStringExtra("ERRDESCR").equals("")) { errorText.setVisibility(View.INVISIBLE); }
    		else
    	    {
    			errorText.setVisibility(View.VISIBLE);
    			errorText.setText(getIntent().getStringExtra("ERRDESCR"));
    		}
    	}
    	catch(Exception ex) { errorText.setVisibility(View.INVISIBLE); }
    	
    	recoverPasswordButton.setOnClickListener(new RecoverPasswordClickListener(LoginActivity.this));
    	loginButton.setOnClickListener(new LoginClickListener(LoginActivity.this));
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	// Touches that reach the activity, because no child view consumed them, dismiss the soft
    	// keyboard, and returning true marks them as handled.
    	hideKeyboard();
    	return true;
    }
}

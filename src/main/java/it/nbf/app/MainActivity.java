/*
 * Supplies shared helpers for the app's activities. It validates 20-character codes through a
 * chain of checksums, draws price strings as bitmaps built from per-character images, and themes
 * views with hex colours that get a resource prefix. It also caches downloaded images in
 * app-private files, saves and loads menu and offline data as text files, fills the slide menu and
 * starts the activity that matches a menu action. Most helpers read the default SharedPreferences
 * through the prefs field. Only some methods assign prefs, so applyButtonTheme and the PDV
 * branches of navigateTo depend on an earlier call to populateMenu, buildPriceBitmap,
 * downloadImage or downloadImageTo.
 */
package it.nbf.app;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.nbf.slidemenu.MenuItem;
import it.nbf.slidemenu.MenuItemListener;
import it.nbf.slidemenu.SlideMenu;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Acts as the MenuItemListener for the slide menu, so a tap on a menu item arrives in navigateTo
 * with that item's action and parameters.
 */
public class MainActivity extends FragmentActivity implements MenuItemListener {
	
	/**
	 * Written only by checkNetwork and read by populateMenu to hide online-only entries; it keeps
	 * its last value until checkNetwork runs again.
	 */
	protected boolean connected = false;
    /**
     * Holds the default shared preferences. Several methods reassign it before use, but
     * applyButtonTheme and navigateTo read it without assigning, so one of those methods must have
     * run first.
     */
    public SharedPreferences prefs;
    public AsyncTask loadTask; 
	protected Boolean pending = false;
	protected String currentTitle = "";
	protected String currentUrl = "";


	/**
	 * A code passes only if it has exactly 20 characters and starts with "1". The layout is: index
	 * 0 is the category, 1-2 are the check digits, 3-16 are fourteen digits, 17-18 are the
	 * MD5-derived check and 19 is the Luhn digit. The checks run in order and each one runs only
	 * if the previous one passed. A non-digit in the parts being summed makes Integer.parseInt
	 * throw a NumberFormatException, which leaves this method. A null code throws
	 * NullPointerException.
	 */
	public boolean isValidCode(String code){
        boolean check = true;
        boolean checkChkdgt = true;
        boolean checkLine = true;
        boolean checkMd5 = true;
        //verify line format
        if(code.length() == 20){
            //estraggo categoria
            String category = code.substring(0, 1);
            //estraggo 14 cifre
            String imei = code.substring(3, 17);
            //estraggo check degli check digits
            String chkdgt = code.substring(1, 3);
            //estraggo check md5
            String checkMd5Str = code.substring(17, 19);
            //estraggo check luhn
            String checkLuhn = code.substring(19);

            //code starts with 1
            if(category.equals("1")){

                // The MD5 check covers the category plus the fourteen digits (15 characters),
                // compared against characters 17-18.
                checkMd5 = verifyMd5Check(category + imei, checkMd5Str);
                if(checkMd5){
                    // The check digits cover 17 characters (category, fourteen digits and the two
                    // MD5 check characters), compared against characters 1-2. Because of this, the
                    // MD5 check characters are protected by this step as well.
                    checkChkdgt = verifyCheckDigits(category + imei + checkMd5Str, chkdgt);
                    if (checkChkdgt){
                        // The concatenation puts the pieces back in their original positions, so
                        // the Luhn test runs over the whole 20-character code exactly as entered.
                        checkLine = isLuhnValid(category + chkdgt + imei + checkMd5Str + checkLuhn);
                        if(checkLine){
                            check = true;
                        } else {
                            check = false;    
                        }                        
                    } else {
                        check = false;
                    }
                } else {
                    check = false;
                }
            } else {
                check = false;
            }
        } else {
            check = false;
        }
        
        
    return check;
    }

    /**
     * Adds up the nine's complement of each digit and keeps the last two decimal digits of the
     * total. For example, "12" gives (9-1)+(9-2)=15, so "15". For the 17-digit input from
     * isValidCode the total is between 0 and 153, so a total of 105 gives "05". A total of 0-9 has
     * only one character, so substring gets a negative start and throws
     * StringIndexOutOfBoundsException. Any non-digit character throws NumberFormatException.
     */
    private boolean verifyCheckDigits(String code, String check){
        boolean checkDigits = false;
        Integer sumCheck = 0;
        Integer checkNumb = 9;
        
        for(char c : code.toLowerCase().toCharArray()){
            sumCheck = sumCheck + (checkNumb - Integer.parseInt(String.valueOf(c)));
        }
        
        // Taking the last two characters of the decimal text works like modulo 100 with a leading
        // zero kept, which is why the result can be compared directly to the two-character check
        // field.
        String checkStr = sumCheck.toString().substring(sumCheck.toString().length()-2);        
        
        if(checkStr.equals(check)){
            checkDigits = true;
        }   
        return checkDigits;
    }
    
    /**
     * Hashes the input with MD5, hashes the resulting 32-character hex text with MD5 again, then
     * adds up the value of every hex digit of the second hash (0-15 each, so the total is between
     * 0 and 480). The last two decimal digits of that total must equal check. For example, a total
     * of 237 gives "37".
     */
    private boolean verifyMd5Check(String code, String check){
        boolean check5Digits = false;
        String md5code = md5(code);
        Integer sumCheck = 0;
        Integer checkNumb = 9;
        // The second hash is taken over the lowercase, zero-padded hex string from md5, not over
        // the raw digest bytes. Changing md5's formatting, such as its padding or letter case,
        // would change every expected check value.
        md5code = md5(md5code);

        // Maps a-f to 10-15 and parses 0-9 directly. The lowercase conversion keeps the letter
        // branches valid even though BigInteger.toString(16) already produces lowercase.
        for(char c5 : md5code.toLowerCase().toCharArray()){
            if(c5 == 'a'){
                sumCheck = sumCheck + 10;
            } else if(c5 == 'b'){
                sumCheck = sumCheck + 11;
            } else if(c5 == 'c'){
                sumCheck = sumCheck + 12;
            } else if(c5 == 'd'){
                sumCheck = sumCheck + 13;
            } else if(c5 == 'e'){
                sumCheck = sumCheck + 14;
            } else if(c5 == 'f'){
                sumCheck = sumCheck + 15;
            } else {
                sumCheck = sumCheck + Integer.parseInt(String.valueOf(c5));
            }
        }
        
        // Same two-digit reduction as in verifyCheckDigits. With 32 hex digits the total is below
        // 10 only if almost every digit is zero.
        String sum5Str = sumCheck.toString().substring(sumCheck.toString().length()-2);      
        
        if(sum5Str.equals(check)){
            check5Digits = true;
        }

        return check5Digits;
    }

    /**
     * Runs the standard Luhn test. It converts each character to a digit, which throws
     * NumberFormatException on anything else. It then walks from the rightmost digit, alternating
     * between the value unchanged and the value doubled with its digits summed. The sequence is
     * valid when the total is a multiple of 10. For example, "18" gives 8 (rightmost, unchanged)
     * plus 2 (1 doubled) = 10, so it is valid.
     */
    private boolean isLuhnValid(String sequence)
	{
		int intArray[] = new int[sequence.length()];
		
		char[] charArray = sequence.toLowerCase().toCharArray();
		int index = 0;
		for (char c : charArray)
		{
			intArray[index] = Integer.parseInt(String.valueOf(c));
			index = index + 1;
		}
		
	    // Row 0 returns the digit itself. Row 1 returns the doubled digit reduced to a single
	    // digit, such as 7 to 14 to 5, which saves computing the digit sum at run time.
	    final int[][] sumTable = {{0,1,2,3,4,5,6,7,8,9},{0,2,4,6,8,1,3,5,7,9}};
	    final int[] digits = intArray;
	    int sum = 0;
	    int flip = 0;
	    
	    for (int i = digits.length - 1; i >= 0; i--){
	    	// flip starts at 0, so the rightmost digit uses row 0 and every second digit moving
	    	// left uses the doubling row. This anchors the pattern at the check digit whatever the
	    	// sequence length is.
	    	sum += sumTable[flip++%2][digits[i]];
	    }
	    return sum % 10 == 0;
	}
	
	/**
	 * Returns the MD5 digest as 32 lowercase hex characters. The string's bytes use the platform
	 * default charset, so only ASCII input gives the same hash on every device. If the MD5
	 * algorithm is unavailable, hash stays null and null is returned.
	 */
	private String md5(String s)
    {
        String hash = null;

        try
        {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // The signum of 1 makes the 16 digest bytes read as a non-negative number, so
            // toString(16) never emits a minus sign. Leading zero bytes are dropped, which is why
            // the padding loop below is needed.
            BigInteger md5Int = new BigInteger(1, messageDigest);
            hash = md5Int.toString(16);
            
            // Now we need to zero pad it to the full 32 chars.
            while (hash.length() < 32) {
                hash = "0" + hash;
            }
        }
        catch (NoSuchAlgorithmException e) {
        }

        return hash;
    }
    
    /**
     * 
     * @param dps:
     * dimensione grafica in dps
     * @return
     * int - dimensione in pixel
     */
    public int dpToPx(int dps) {
	    // Scales by the screen's reported horizontal physical dpi relative to 160, not by the
	    // logical density bucket. For example, xdpi 320 gives a scale of 2, so 24 dp becomes 48
	    // px. Devices that report an unusual xdpi therefore get sizes that differ from the
	    // standard dp conversion.
	    float scale = getResources().getDisplayMetrics().xdpi / 160F;
	    return Math.round(scale * dps);
	}
    
    /**
     * 
     * @param prezzo
     * valore del prezzo in formato stringa
     * @param flagPrezzo
     * indica se il prezzo deve essere visualizzato o meno
     * @return
     * Bitmap con la sequenza di simboli e cifre
     */
    @SuppressWarnings("deprecation")
	public Bitmap buildPriceBitmap(String prezzo, Boolean flagPrezzo, String currency) {
    	// Glyph images come from app-private files whose names are stored in preferences,
    	// typically by downloadImage. When a key is absent, the default name is used. When the
    	// file cannot be opened, the bundled drawable is used instead. Any exception anywhere in
    	// the drawing makes the method return null. decodeStream gives null for data it cannot
    	// decode, and the later getWidth call then throws, so the whole result becomes null.
    	prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	Bitmap finalBitmap;

		try { 
			Bitmap digitEuro = BitmapFactory.decodeResource(getResources(), R.drawable.digit_euro);
			Bitmap prizeEuro = BitmapFactory.decodeResource(getResources(), R.drawable.digit_euro);

			try {
				// The same currency glyph is loaded into both variables. One provides the
				// per-character slot width and the other is the image that is drawn.
				digitEuro = BitmapFactory.decodeStream(openFileInput(prefs.getString("pref_digiteuro", "digit_euro")));
				prizeEuro = BitmapFactory.decodeStream(openFileInput(prefs.getString("pref_digiteuro", "digit_euro")));
			} catch (Exception exp) {
				digitEuro = BitmapFactory.decodeResource(getResources(), R.drawable.digit_euro);
				prizeEuro = BitmapFactory.decodeResource(getResources(), R.drawable.digit_euro);
			}
		    
		    Integer xAxis = 0;
		    // This empty bitmap is never drawn; it exists only to supply the currency glyph's
		    // width and height for the layout arithmetic.
		    Bitmap bmpEuro = Bitmap.createBitmap(prizeEuro.getWidth(), prizeEuro.getHeight(), Bitmap.Config.ARGB_8888);
            // The canvas is sized for every character at the currency glyph's width, plus two
            // currency-glyph slots, and is as tall as the currency glyph. For example, with a 20
            // px symbol and 30 px slots, "12,50" gives 5*30+2*20 = 190 px wide. Glyphs wider than
            // the slot are clipped at the right edge; narrower ones leave transparent space there.
            finalBitmap = Bitmap.createBitmap((digitEuro.getWidth() * prezzo.length()) + (bmpEuro.getWidth() * 2),
            										 bmpEuro.getHeight(),
            										 Bitmap.Config.ARGB_8888);
            
		    Canvas canvas = new Canvas(finalBitmap);
		    
		    // The symbol is drawn only for the exact string "CUR", and it is placed in the second
		    // slot, at x equal to one symbol width, rather than at x = 0.
		    if(currency.equals("CUR")){
		    	xAxis = bmpEuro.getWidth();
		    	canvas.drawBitmap(prizeEuro, xAxis, 0, null);
		    }
		    // Characters start after two symbol widths when the symbol was drawn and after one
		    // symbol width otherwise. In the example above, digits run from 40 to 190 px with the
		    // symbol and from 20 to 170 px without it, leaving the right-hand 20 px empty.
		    xAxis = xAxis + bmpEuro.getWidth();
		    
		    // Each character picks its own preference key and bundled drawable. Digits 0-9, comma,
		    // point, minus and plus each have a dedicated glyph.
		    for(int c=0; c < prezzo.length(); c++) {
		    	Bitmap bitmap;
		    	
		    	// For every branch the pattern is the same: the stored file name is opened from
		    	// private storage, and the catch falls back to the matching bundled drawable when
		    	// the file is missing or cannot be opened.
		    	if(prezzo.substring(c, c + 1).equals("0")){
		    		try {
		    			bitmap = BitmapFactory.decodeStream(openFileInput(prefs.getString("pref_digit0", "digit_0")));
		    		} catch (Exception exp) {
		    			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.digit_0);
		    		}
		    	} else if(prezzo.substring(c, c + 1).equals("1")){
		    		try {
		    			bitmap = BitmapFactory.decodeStream(openFileInput(prefs.getString("pref_digit1", "digit_1")));
		    		} catch (Exception exp) {
		    			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.digit_1);
		    		}
		    	} else if(prezzo.substring(c, c + 1).equals("2")){
		    		try {
		    			bitmap = BitmapFactory.decodeStream(openFileInput(prefs.getString("pref_digit2", "digit_2")));
		    		} catch (Exception exp) {
		    			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.digit_2);
		    		}
		    	} else if(prezzo.substring(c, c + 1).equals("3")){
		    		try {
		    			bitmap = BitmapFactory.decodeStream(openFileInput(prefs.getString("pref_digit3", "digit_3")));
		    		} catch (Exception exp) {
		    			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.digit_3);
		    		}
		    	} else if(prezzo.substring(c, c + 1).equals("4")){
		    		try {
		    			bitmap = BitmapFactory.decodeStream(openFileInput(prefs.getString("pref_digit4", "digit_4")));
		    		} catch (Exception exp) {
		    			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.digit_4);
		    		}
		    	} else if(prezzo.substring(c, c + 1).equals("5")){
		    		try {
		    			bitmap = BitmapFactory.decodeStream(openFileInput(prefs.getString("pref_digit5", "digit_5")));
		    		} catch (Exception exp) {
		    			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.digit_5);
		    		}
		    	} else if(prezzo.substring(c, c + 1).equals("6")){
		    		try {
		    			bitmap = BitmapFactory.decodeStream(openFileInput(prefs.getString("pref_digit6", "digit_6")));
		    		} catch (Exception exp) {
		    			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.digit_6);
		    		}
		    	} else if(prezzo.substring(c, c + 1).equals("7")){
		    		try {
		    			bitmap = BitmapFactory.decodeStream(openFileInput(prefs.getString("pref_digit7", "digit_7")));
		    		} catch (Exception exp) {
		    			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.digit_7);
		    		}
		    	} else if(prezzo.substring(c, c + 1).equals("8")){
		    		try {
		    			bitmap = BitmapFactory.decodeStream(openFileInput(prefs.getString("pref_digit8", "digit_8")));
		    		} catch (Exception exp) {
		    			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.digit_8);
		    		}
		    	} else if(prezzo.substring(c, c + 1).equals("9")){
		    		try {
		    			bitmap = BitmapFactory.decodeStream(openFileInput(prefs.getString("pref_digit9", "digit_9")));
		    		} catch (Exception exp) {
		    			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.digit_9);
		    		}
				} else if(prezzo.substring(c, c + 1).equals(",")) {
					try {
						bitmap = BitmapFactory.decodeStream(openFileInput(prefs.getString("pref_digitcomma", "digit_comma")));
					} catch (Exception exp) {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.digit_comma);
					}
				} else if(prezzo.substring(c, c + 1).equals(".")) {
					try {
						bitmap = BitmapFactory.decodeStream(openFileInput(prefs.getString("pref_digitpoint", "digit_point")));
					} catch (Exception exp) {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.digit_point);
					}
		    	} else if(prezzo.substring(c, c + 1).equals("-")){
		    		try {
		    			bitmap = BitmapFactory.decodeStream(openFileInput(prefs.getString("pref_digitminus", "digit_minussign")));
		    		} catch (Exception exp) {
		    			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.digit_minussign);
		    		}
		    	} else if(prezzo.substring(c, c + 1).equals("+")) {
		    		try {
		    			bitmap = BitmapFactory.decodeStream(openFileInput(prefs.getString("pref_digitplus", "digit_plussign")));
		    		} catch (Exception exp) {
		    			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.digit_plussign);
		    		}
		    	} else {
		    		// Any character without its own branch, such as a space or a letter, is drawn
		    		// with the comma glyph, so unexpected input still takes up a slot instead of
		    		// failing.
		    		try {
		    			bitmap = BitmapFactory.decodeStream(openFileInput(prefs.getString("pref_digitcomma", "digit_comma")));
		    		} catch (Exception exp) {
		    			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.digit_comma);
		    		}
		    	}
				// Glyphs are drawn at y = 0, top-aligned, so a glyph shorter than the currency
				// image leaves empty space below it.
				canvas.drawBitmap(bitmap, xAxis, 0, null);
				// The cursor moves by each glyph's real width, not by the slot width used to size
				// the canvas, so mixed glyph widths are packed tightly from the left.
				xAxis = xAxis + bitmap.getWidth();
			}
	} catch(Exception nnB) {
		// Callers receive null on any failure and must check for it before using the bitmap.
		finalBitmap = null;
	}

        return finalBitmap;
    }
    
    /**
     * Applica un filtro colore al drawable;
     * se il colore indicato non e' valido si applica il colore di default
     * @param tintImage
     * l'immagine a cui cambiare il colore
     * @param hexColor
     * il codice esadecimale del colore da applicare
     * @return
     * l'immagine modificata
     */
    @SuppressWarnings("deprecation")
	public Drawable tintDrawable(Drawable tintImage, String hexColor) {
    	// Builds the colour string from the prefix resource plus hexColor. If Color.parseColor
    	// rejects it, the lbl_bc02 colour is used instead. SRC_ATOP keeps the drawable's own alpha
    	// and replaces its visible colour, so only the icon shape is tinted. The same drawable
    	// object that was passed in is changed and returned.
    	try {
			tintImage.setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor) + hexColor), PorterDuff.Mode.SRC_ATOP);
		} catch (Exception exp) {
			tintImage.setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_bc02)), PorterDuff.Mode.SRC_ATOP);
		}
        
        return tintImage;
    }
    
    // file save and load
    protected String readFile(String file) {

	    // Returns the file's text with every line break removed, or "" when the file is missing or
	    // cannot be read. Because line breaks are dropped, callers cannot split on newlines.
	    // loadMenuData relies on its own separator strings instead.
	    String ret = "";

	    try {
	        InputStream inputStream = openFileInput(file);

	        if ( inputStream != null ) {
	            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
	            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	            String receiveString = "";

	            // Each line is appended without its terminator, so lines ending in "a" and
	            // starting with "b" join as "ab".
	            while ( (receiveString = bufferedReader.readLine()) != null ) {
	                ret = ret + receiveString;
	            }

	            // The stream is closed only when every line was read; an exception during reading
	            // skips the close and goes straight to the empty catch.
	            inputStream.close();
	        }
	    }
	    catch (Exception e) {
	    }

	    return ret;
	}
	
	/**
	 * Resets connected to false first, so a missing ConnectivityManager answer leaves it false
	 * rather than keeping an old true. A network that is still connecting already counts as
	 * connected.
	 */
	protected void checkNetwork() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	    this.connected = false;

	    if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
	        this.connected = true;
	    }    
	}
	
	/**
	 * Refills the slide menu from the "menu_data" file. It sets the header, clears the old items,
	 * loads the entries, refreshes preferences and connectivity, and then adds one item per entry.
	 * The id of each item is the entry's index in the loaded list, so skipped offline-only entries
	 * leave gaps in the ids. An exception outside an item's own try ends the whole fill silently,
	 * leaving whatever items were already added.
	 */
	public void populateMenu(SlideMenu slideMenu, String homeLabel, Bitmap centerBitmap) {
			try {
				List<MenuEntry> menuData = new LinkedList<MenuEntry>();
	            //set slide menu header
				slideMenu.setHeader(homeLabel, centerBitmap);
	            //empty slide menu items
				slideMenu.clearItems();
	            //populate menu data object
	            menuData = loadMenuData("menu_data");         
	          //load preferences
	            prefs = PreferenceManager.getDefaultSharedPreferences(this);
	            //check connected
	            checkNetwork();
	
	            for (int i = 0; i < menuData.size(); i++) {
	            	
	            	// Equivalent to "connected, or the entry is not marked online-only with S".
	            	// Offline, only entries whose flag is something other than "S" are shown. A
	            	// null flag throws here, outside the per-item try, and stops the loop.
	            	if (connected || (!connected && !menuData.get(i).getOnlineOnly().equals("S"))) {
		                MenuItem item1 = new MenuItem();
		                Bitmap bitmap = null;
		                Drawable drawbl = null;
		
		                // a failing item is skipped, the following ones are still added
		                try {
			                try {
			                	//icon
		                    	bitmap = BitmapFactory.decodeStream(openFileInput(menuData.get(i).getIcon()));
		    			    	drawbl = new BitmapDrawable(getResources(), bitmap);
		                    } catch (Exception e4){
	                			// The action is compared case-insensitively. An action with no
	                			// match leaves drawbl null, so the item is added without an icon.
	                			if(menuData.get(i).getAction().toUpperCase().equals("HOME"))
	                				drawbl = getResources().getDrawable(R.drawable.ic_menu_home);
	                			else if(menuData.get(i).getAction().toUpperCase().equals("CARD"))
	                				drawbl = getResources().getDrawable(R.drawable.ic_menu_card);
	                			else if(menuData.get(i).getAction().toUpperCase().equals("GAME"))
	                				drawbl = getResources().getDrawable(R.drawable.ic_menu_game);
	                			else if(menuData.get(i).getAction().toUpperCase().equals("PDVLIST"))
	                				drawbl = getResources().getDrawable(R.drawable.ic_menu_pdvlist);
	                			else if(menuData.get(i).getAction().toUpperCase().equals("PDV"))
	                				drawbl = getResources().getDrawable(R.drawable.ic_menu_pdv);
			                	else if(menuData.get(i).getAction().toUpperCase().equals("PDVLISTPERS"))
			                		drawbl = getResources().getDrawable(R.drawable.ic_menu_pdvlistpers);
			                	else if(menuData.get(i).getAction().toUpperCase().equals("PDVPERS"))
			                		drawbl = getResources().getDrawable(R.drawable.ic_menu_pdvpers);
	                			else if(menuData.get(i).getAction().toUpperCase().equals("MAP"))
	                				drawbl = getResources().getDrawable(R.drawable.ic_menu_map);
		                		else if(menuData.get(i).getAction().toUpperCase().equals("MAPPERS"))
		                			drawbl = getResources().getDrawable(R.drawable.ic_menu_mappers);
	                			else if(menuData.get(i).getAction().toUpperCase().equals("MOVLIST"))
	                				drawbl = getResources().getDrawable(R.drawable.ic_menu_movlist);
	                		    else if(menuData.get(i).getAction().toUpperCase().equals("CONTACTS"))
	                				drawbl = getResources().getDrawable(R.drawable.ic_menu_contatti);
	            				else if(menuData.get(i).getAction().toUpperCase().equals("PROFILE"))
	                				drawbl = getResources().getDrawable(R.drawable.ic_menu_profilo);
	                		    else if(menuData.get(i).getAction().toUpperCase().equals("INVITEFRIEND"))
	                				drawbl = getResources().getDrawable(R.drawable.ic_menu_invitaamico);
	                			else if(menuData.get(i).getAction().toUpperCase().equals("SETTINGS"))
	                				drawbl = getResources().getDrawable(R.drawable.ic_menu_impostazioni);
	                			else if(menuData.get(i).getAction().toUpperCase().equals("CREDITS"))
	                				drawbl = getResources().getDrawable(R.drawable.ic_menu_info);
	            				else if(menuData.get(i).getAction().toUpperCase().equals("CATALOG"))
	                				drawbl = getResources().getDrawable(R.drawable.ic_menu_catalog);
	            				else if(menuData.get(i).getAction().toUpperCase().equals("COUPONLIST"))
	                				drawbl = getResources().getDrawable(R.drawable.ic_menu_couponlist);
	            				else if(menuData.get(i).getAction().toUpperCase().equals("REFERENZELIST"))
	                				drawbl = getResources().getDrawable(R.drawable.ic_menu_referenzelist);
	            				else if(menuData.get(i).getAction().toUpperCase().equals("NEWSLIST"))
	                				drawbl = getResources().getDrawable(R.drawable.ic_menu_newslist);
	            				else if(menuData.get(i).getAction().toUpperCase().equals("PREMIOLIST"))
	                				drawbl = getResources().getDrawable(R.drawable.ic_menu_premiolist);
		                	}
		
			                // id is the index into menuData, which is what navigateTo later
			                // receives back through the listener.
			                item1.id = i;
			                item1.icon = drawbl;
			                //get color background
			                item1.backgroundColor = getString(R.string.lbl_prefcolor) + prefs.getString("pref_c03", getResources().getString(R.string.lbl_c03));
			                //get color background highlight
			                item1.highlightBackgroundColor = getString(R.string.lbl_prefcolor) + prefs.getString("pref_cc03", getResources().getString(R.string.lbl_cc03));
			                //get color text
			                item1.textColor = getString(R.string.lbl_prefcolor) + prefs.getString("pref_fc03", getResources().getString(R.string.lbl_fc03));
			                //get color text highlight
			                item1.highlightTextColor = getString(R.string.lbl_prefcolor) + prefs.getString("pref_cfc03", getResources().getString(R.string.lbl_cfc03));
			                //get label
			                item1.label = menuData.get(i).getLabel();
			                // action is stored with its original case, while the icon lookup above
			                // ignores case. navigateTo compares actions exactly, so a lowercase
			                // action still gets an icon but does not navigate.
			                item1.action = menuData.get(i).getAction();
			                item1.sectionCode = menuData.get(i).getSectionCode();
			                item1.name = menuData.get(i).getSectionTitle();
			                // label and caption both receive the entry's label.
			                item1.caption = menuData.get(i).getLabel();
			                item1.title = menuData.get(i).getTitle();
			                item1.param1 = menuData.get(i).getParam1();
			                item1.param2 = menuData.get(i).getParam2();
			                item1.param3 = menuData.get(i).getParam3();
			                item1.param4 = menuData.get(i).getParam4();
			                item1.param5 = menuData.get(i).getParam5();
			                item1.param6 = menuData.get(i).getParam6();
			                item1.type = menuData.get(i).getType();
			                
			                // An item is added only if every step above succeeded; an exception
			                // here or earlier skips this entry and the loop continues with the
			                // next one.
			                slideMenu.addItem(item1);
		                } catch (Exception e5) {
		                }
	            	}
	            }
			} catch (Exception e4){
			}
	}
    
	/**
	 * Empty here, so calling it on this class does nothing. Its parameters carry a success flag, a
	 * DOM Document, an operation name and error text.
	 */
	public void handleDocument(Boolean success, Document response, String operation, String errorText) {
    }
	
	/**
	 * Highlights one button of a five-button group. The selected button gets background pref_bc02
	 * and text pref_c02, and the other four get those two colours swapped. Each button's
	 * background must be a GradientDrawable and prefs must already be set. Otherwise the exception
	 * is swallowed after some buttons may already have changed. A null thisBtn throws while being
	 * unboxed for the switch, and that exception is swallowed too.
	 */
	public void applyButtonTheme(Integer thisBtn, GradientDrawable gs0, Button btn0, Button btn1, Button btn2, Button btn3, Button btn4) {
		try {

			switch (thisBtn) {
			// Index 0 selects btn0. For example, applyButtonTheme(2, ...) would instead leave btn2
			// in the highlight colours and the other four in the inverse pair.
			case 0:
				//set button 0 colors

		    	((GradientDrawable)btn0.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
		    	btn0.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
		    	
		    	//set button 1 colors
		    	((GradientDrawable)btn1.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
		    	btn1.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
		    	
		    	//set button 2 colors
		    	((GradientDrawable)btn2.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
		    	btn2.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
		    	
		    	//set button 3 colors

		    	((GradientDrawable)btn3.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
		    	btn3.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
		    	
		    	//set button 4 colors
                ((GradientDrawable)btn4.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
                btn4.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
		    	break;
		    	
			// Same swap as the other cases, with btn1 as the highlighted button.
			case 1:
				//set button 1 colors

                ((GradientDrawable)btn1.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
                btn1.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
               	
               	//set button 0 colors
                ((GradientDrawable)btn0.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
                btn0.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
               	
               	//set button 2 colors

                ((GradientDrawable)btn2.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
                btn2.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
               	
               	//set button 3 colors

                ((GradientDrawable)btn3.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
                btn3.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
               	
               	//set button 4 colors

                ((GradientDrawable)btn4.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
                btn4.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
                break;
            
			// Same swap, with btn2 highlighted.
			case 2:
				//set button 2 colors

                ((GradientDrawable)btn2.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
                btn2.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
               	
               	//set button 0 colors

                ((GradientDrawable)btn0.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
                btn0.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
               	
               	//set button 1 colors

                ((GradientDrawable)btn1.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
                btn1.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
               	
               	//set button 3 colors

                ((GradientDrawable)btn3.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
                btn3.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
               	
               	//set button 4 colors

                ((GradientDrawable)btn4.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
                btn4.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
                break;
            
			// Same swap, with btn3 highlighted.
			case 3:
				//set button 3 colors

                ((GradientDrawable)btn3.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
                btn3.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
               	
               	//set button 0 colors

                ((GradientDrawable)btn0.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
                btn0.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
               	
               	//set button 1 colors

                ((GradientDrawable)btn1.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
                btn1.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
               	
               	//set button 2 colors

                ((GradientDrawable)btn2.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
                btn2.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
               	
               	//set button 4 colors

                ((GradientDrawable)btn4.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
                btn4.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
                break;
            
			// Same swap, with btn4 highlighted.
			case 4:
				//set button 4 colors

                ((GradientDrawable)btn4.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
                btn4.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
               	
               	//set button 0 colors

                ((GradientDrawable)btn0.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
                btn0.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
               	
               	//set button 1 colors

                ((GradientDrawable)btn1.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
                btn1.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
               	
               	//set button 2 colors

                ((GradientDrawable)btn2.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
                btn2.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
               	
               	//set button 3 colors

                ((GradientDrawable)btn3.getBackground()).setColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", getResources().getString(R.string.lbl_c02))));
                btn3.setTextColor(android.graphics.Color.parseColor(getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
                break;
            
			// Values outside 0-4 leave every button unchanged.
			default:
				break;
		}
		} catch(Exception e){
		    
	    }
	}
	
	/**
	 * Caches the image at imgUrl in private storage under the URL's last path segment. For
	 * example, a URL ending in "/img/logo.png" is stored as "logo.png", and a URL with no slash
	 * uses the whole string. If a file of that name already exists, nothing is downloaded, so
	 * different URLs with the same last segment share one cached file. In every case the
	 * preference key ends up holding either that file name or defResID, and it is committed before
	 * the method returns.
	 */
	public void downloadImage(String imgUrl, String prefsKey, String defResID) {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		//download images if needed
		//get file list downloaded
		String fileList[] = this.fileList();
		Boolean cached = false;
		SharedPreferences.Editor editor = prefs.edit();
		
        // The loop scans every stored file and does not stop at the first match; cached only goes
        // from false to true.
        for(String str: fileList)
	    {
	        if (str.equals(imgUrl.substring(imgUrl.lastIndexOf('/') + 1))) {
				cached = true;
			}
	    }
        
        if (!cached) {
    		Drawable image = null;
    		
    		try {
    			new EmptyInputStream(MainActivity.this); 
    			// Opening the URL blocks until data arrives, so this method must run off the main
    			// thread. On the main thread Android throws, and the catch then stores defResID.
    			InputStream content = new URL(imgUrl).openStream();
    			// createFromStream returns null for data it cannot decode, which is handled just
    			// below by storing the default.
    			image = Drawable.createFromStream(content , "imagename");
    			
    			if(image == null){
    				//set to default
    				editor.putString(prefsKey, defResID);
    			} else {
    				// The cast assumes a plain bitmap image. Any other kind of drawable throws,
    				// and the catch falls back to the default.
    				Bitmap bitmap = ((BitmapDrawable)image).getBitmap();
    				//write file to save image
    				FileOutputStream out = openFileOutput(imgUrl.substring(imgUrl.lastIndexOf('/') + 1),Context.MODE_PRIVATE);
    				// PNG is lossless, so the quality argument has no effect. The image is
    				// re-encoded as PNG whatever its original format.
    				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
    				// The file is saved before the preference points at it, so buildPriceBitmap
    				// and populateMenu never read a name whose file was not fully written through
    				// this path.
    				out.close();
    				//save file reference on prefs
    				editor.putString(prefsKey, imgUrl.substring(imgUrl.lastIndexOf('/') + 1));
    			}
    		} catch (Exception exp) {
    			// Any failure, including network errors, records defResID. Later readers then fail
    			// to open it as a private file and fall back to their bundled drawables.
    			editor.putString(prefsKey, defResID);
    		}
    
		} else {
			editor.putString(prefsKey, imgUrl.substring(imgUrl.lastIndexOf('/') + 1));
		}
		// commit writes synchronously and the result is ignored. The preference is updated before
		// this method returns, in every branch.
		editor.commit();
	}
	
	/**
	 * Works like downloadImage, except that the cache file name comes from the caller instead of
	 * the URL. A changed URL with the same filename keeps using the old cached image, and the same
	 * URL can be stored under several names.
	 */
	public void downloadImageTo(String imgUrl, String prefsKey, String defResID, String filename) {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		//download images if needed
		//get file list downloaded
		String fileList[] = this.fileList();
		Boolean cached = false;
		SharedPreferences.Editor editor = prefs.edit();
		
        for(String str: fileList)
	    {
	        // The cache test uses only the filename, not imgUrl, so replacing an existing image
	        // requires deleting the file first.
	        if (str.equals(filename)) {
				cached = true;
			}
	    }
        
        if (!cached) {
    		Drawable image = null;
    		
    		try {
    			new PlaceholderInputStream(MainActivity.this); 
    			InputStream content = new URL(imgUrl).openStream();
    			// The filename is passed as the source name for decoding only; the file itself is
    			// written further below.
    			image = Drawable.createFromStream(content , filename);
    			
    			if(image == null){
    				//set to default
    				editor.putString(prefsKey, defResID);
    			} else {
    				Bitmap bitmap = ((BitmapDrawable)image).getBitmap();
    				//write file to save image
    				FileOutputStream out = openFileOutput(filename,Context.MODE_PRIVATE);
    				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
    				out.close();
    				//save file reference on prefs
    				editor.putString(prefsKey, filename);
    			}
    		} catch (Exception exp) {
    			// On any failure the key points to defResID, even if an older cached file with
    			// this name was present before.
    			editor.putString(prefsKey, defResID);
    		}
    
		} else {
			editor.putString(prefsKey, filename);
		}
		editor.commit();
	}
	
	/**
	 * Background and text fall back separately: an invalid colorBG uses lbl_c01 and an invalid
	 * colorTX uses lbl_fc01. A bad value in one does not reset the other.
	 */
	public void setButtonColors(Button btnToColor, String colorBG, String colorTX) {
		try {
        	btnToColor.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + colorBG));
        } catch (Exception exp) {
        	//set back color
        	btnToColor.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_c01)));
        }
        try {
        	btnToColor.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + colorTX));
        } catch (Exception exp) {
        	//set text color
        	btnToColor.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_fc01)));
        }
	}
	
	/**
	 * colorTX is used for both the text and the link colour. Each has its own try, so each falls
	 * back to lbl_bc02 on its own, while the background falls back to lbl_c02.
	 */
	public void setButtonLinkColors(Button btnToColor, String colorBG, String colorTX) {
		try {
        	btnToColor.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + colorBG));
        } catch (Exception exp) {
        	//set back color
        	btnToColor.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_c02)));
        }
        try {
        	//button text color
        	btnToColor.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + colorTX));
        } catch (Exception exp) {
        	btnToColor.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_bc02)));
        }
        
        //button link color
        try {
        	btnToColor.setLinkTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + colorTX));
        } catch (Exception exp) {
        	//set link color
        	btnToColor.setLinkTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_bc02)));
        }
	}
	
	/**
	 * An invalid colorTX falls back to the lbl_fc02 text colour.
	 */
	public void setTextViewColor(TextView tvToColor, String colorTX) {
        try {
        	tvToColor.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + colorTX));
        } catch (Exception exp) {
        	//set text color
        	tvToColor.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_fc02)));
        }
	}
	
	/**
	 * Sets only the link colour, which appears on clickable spans in the text; plain text keeps
	 * its colour.
	 */
	public void setTextViewLinkColor(TextView tvToColor, String colorTX) {
        try {
        	tvToColor.setLinkTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + colorTX));
        } catch (Exception exp) {
        	//set link color
        	tvToColor.setLinkTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_fc02)));
        }
	}
	
	/**
	 * A single try covers all three settings. If colorBG is valid but colorTX is not, the
	 * backgrounds already applied are overwritten by the defaults, so all three revert together to
	 * lbl_c01 and lbl_fc01.
	 */
	public void setLayoutAndTextColors(LinearLayout layoutToColor, TextView tvToColor, String colorBG, String colorTX) {
		try {
        	//set layout color
        	layoutToColor.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + colorBG));
        	//set textview color
        	tvToColor.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + colorBG));
        	//set text color
        	tvToColor.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + colorTX));
        } catch (Exception exp) {
        	//set layout and textview background color
        	layoutToColor.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_c01)));
        	tvToColor.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_c01)));
        	//set text color
	    	tvToColor.setTextColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_fc01)));
        }
	}
	
	/**
	 * An invalid colorBG falls back to lbl_c02, not to the lbl_c01 used by setLayoutAndTextColors.
	 */
	public void setLayoutColor(LinearLayout layoutToColor, String colorBG) {
		try {
        	//set layout color
        	layoutToColor.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + colorBG));
        } catch (Exception exp) {
        	//set layout background color
        	layoutToColor.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_c02)));
        }
	}
	
	/**
	 * Same rule as setLayoutColor, for a RelativeLayout.
	 */
	public void setRelativeLayoutColor(RelativeLayout layoutToColor, String colorBG) {
		try {
        	layoutToColor.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + colorBG));
        } catch (Exception exp) {
        	layoutToColor.setBackgroundColor(Color.parseColor(getString(R.string.lbl_prefcolor) + getString(R.string.lbl_c02)));
        }
	}
	
	/**
	 * Deletes the old file and writes each entry's serialize() output followed by a newline.
	 * readFile later strips those newlines, so loadMenuData separates records only by the ";_;"
	 * and ";-;" markers. A write error partway leaves a partial file, and every error is swallowed
	 * without notice.
	 */
	protected void saveMenuData(String fileName, ArrayList<MenuEntry> entries) {
    	try {
        	deleteFile(fileName);
        } catch (Exception exE) { }
        
        try {
        	FileOutputStream out = openFileOutput(fileName, Context.MODE_PRIVATE);
        	try {
        		for (int i = 0; i < entries.size(); i++) {
                    out.write((entries.get(i).serialize() + "\n").getBytes());
                }
            } catch (IOException e) {

            }
            try {
                out.close();
            } catch (IOException e) {

            }
        } catch (Exception ex) { }
    }
	
	/**
	 * Parses the file written by saveMenuData into entries. Records are separated by ";_;" and
	 * fields by ";-;", and each record needs at least 15 fields. Field 2 is the action and field 6
	 * the icon file name. A missing or empty file gives an empty list. A record with too few
	 * fields throws outside the icon try, which ends parsing and returns only the entries read
	 * before it.
	 */
	public List<MenuEntry> loadMenuData(String fileName) {
		List<MenuEntry> entries = new LinkedList<MenuEntry>();
		Boolean defaultIcon = false;
		String defIcon = "";
		
    	try {
        	String contents = readFile(fileName);
            // A limit of -1 keeps trailing empty strings, so a file ending in ";_;" yields an
            // empty final record. That record then ends parsing through the short-record rule
            // above.
            String[] records = contents.split(";_;", -1);

            if (contents.length() > 0) {
                for (int i = 0; i < records.length; i++) {
                    String[] splittedEntry = records[i].split(";-;", -1);
                    //verify array has content
                    if(splittedEntry.length > 0){

                    	//check if is presented a valid icon
                    	try {
                    		// The whole image is decoded only to confirm that the stored file is
                    		// still readable; the bitmap itself is discarded.
                    		Bitmap bitmap = BitmapFactory.decodeStream(openFileInput(splittedEntry[6]));
                    		if(bitmap != null)
                    			defIcon = splittedEntry[6];
                    		else 
                    			defIcon = "";
                    		
                    		// defaultIcon and defIcon are both reassigned for every record, in the
                    		// try or the catch, so no value carries over from the previous record.
                    		defaultIcon = defIcon.equals("");
                        } catch (Exception e) {
                        	defaultIcon = true;
                        }
                        	// The replacement is the name of a bundled drawable, not a file.
                        	// populateMenu fails to open it as a file and picks the drawable again
                        	// by action, so this name mainly marks the icon as a default.
                        	if(defaultIcon == true){
                        		if(splittedEntry[2].toUpperCase().equals("HOME")){
	                				defIcon = "ic_menu_home";
	                				defaultIcon = false;
	        					} else if(splittedEntry[2].toUpperCase().equals("CARD")){
	                				defIcon = "ic_menu_card";
	                				defaultIcon = false;
	        					} else if(splittedEntry[2].toUpperCase().equals("GAME")){
	                				defIcon = "ic_menu_game";
	                				defaultIcon = false;
	        					} else if(splittedEntry[2].toUpperCase().equals("PDVLIST")){
	                				defIcon = "ic_menu_pdvlist";
	                				defaultIcon = false;
	        					} else if(splittedEntry[2].toUpperCase().equals("PDV")){
	                				defIcon = "ic_menu_pdv";
	                				defaultIcon = false;
	        					} else if(splittedEntry[2].toUpperCase().equals("PDVLISTPERS")){
	                				defIcon = "ic_menu_pdvlistpers";
	                				defaultIcon = false;
	        					} else if(splittedEntry[2].toUpperCase().equals("PDVPERS")){
	                				defIcon = "ic_menu_pdvpers";
	                				defaultIcon = false;
	        					} else if(splittedEntry[2].toUpperCase().equals("MAP")){
	                				defIcon = "ic_menu_map";
	                				defaultIcon = false;
	        					} else if(splittedEntry[2].toUpperCase().equals("MAPPERS")){
	                				defIcon = "ic_menu_mappers";
	                				defaultIcon = false;
	        					} else if(splittedEntry[2].toUpperCase().equals("MOVLIST")){
	                				defIcon = "ic_menu_movlist";
	                				defaultIcon = false;
	        					} else if(splittedEntry[2].toUpperCase().equals("CONTACTS")){
	                				defIcon = "ic_menu_contatti";
	                				defaultIcon = false;
	        					} else if(splittedEntry[2].toUpperCase().equals("PROFILE")){
	                				defIcon = "ic_menu_profilo";
	                				defaultIcon = false;
	        					} else if(splittedEntry[2].toUpperCase().equals("INVITEFRIEND")){
	                				defIcon = "ic_menu_invitaamico";
	                				defaultIcon = false;
	        					} else if(splittedEntry[2].toUpperCase().equals("SETTINGS")){
	                				defIcon = "ic_menu_impostazioni";
	                				defaultIcon = false;
	        					} else if(splittedEntry[2].toUpperCase().equals("CREDITS")){
	                				defIcon = "ic_menu_info";
	                				defaultIcon = false;
	        					} else if(splittedEntry[2].toUpperCase().equals("CATALOG")){
	                				defIcon = "ic_menu_catalog";
	                				defaultIcon = false;
	        					} else if(splittedEntry[2].toUpperCase().equals("COUPONLIST")){
	                				defIcon = "ic_menu_couponlist";
	                				defaultIcon = false;
	        					} else if(splittedEntry[2].toUpperCase().equals("REFERENZELIST")){
	                				defIcon = "ic_menu_referenzelist";
	                				defaultIcon = false;
	        					} else if(splittedEntry[2].toUpperCase().equals("NEWSLIST")){
	                				defIcon = "ic_menu_newslist";
	                				defaultIcon = false;
	        					} else if(splittedEntry[2].toUpperCase().equals("PREMIOLIST")){
	                				defIcon = "ic_menu_premiolist";
	                				defaultIcon = false;
	        					} else {
	        						defIcon = "";
	        						defaultIcon = true;
	        					}
                        	}
	                    
	                    // The fields are passed by position, with field 6 replaced by the checked
	                    // icon name. Fields past index 14 are ignored.
	                    entries.add(new MenuEntry(splittedEntry[0],
	                    		splittedEntry[1], splittedEntry[2], splittedEntry[3], splittedEntry[4], splittedEntry[5], defIcon, splittedEntry[7], splittedEntry[8],
        						splittedEntry[9], splittedEntry[10], splittedEntry[11], splittedEntry[12], splittedEntry[13], splittedEntry[14]));
                    }
                }
            }
        } catch (Exception ex) { }
        
        return entries;
    }

	/**
	 * Starts the activity for the tapped action and finishes this one, unless the action equals
	 * prevAction. The current screen's action therefore does nothing when tapped again. Targets
	 * are built as the application package name plus ".SomeActivity", so those classes must live
	 * in a Java package with exactly that name. An action not listed leaves the intent without a
	 * target class. A null action throws before the try.
	 */
	@Override
	public void navigateTo(int id, String action, String sectionCode,
			String sectionTitle, String label, String title,
			String param1, String param2, String param3, String param4,
			String param5, String param6, String prevAction) {
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
        
        if (!action.equals(prevAction)){
        	
        	// Comparisons are exact and case-sensitive, unlike the case-insensitive icon lookups
        	// in populateMenu and loadMenuData.
        	if(action.equals("HOME")){
        		intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".HomeActivity");
	        	//go to home
				intent.putExtra("PARAM01", param1);
				intent.putExtra("PARAM02", param2);
				intent.putExtra("PARAM03", param3);
				intent.putExtra("PARAM04", param4);
				intent.putExtra("PARAM05", param5);
				intent.putExtra("PARAM06", param6);
				
			} else if(action.equals("CARD")){
				intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".CardDetailActivity");
	        	//go to card page
				intent.putExtra("PARAM04", param4);
			} else if(action.equals("GAME")){
				intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".GameActivity");
                //go to game activity
				intent.putExtra("PARAM01", param1);
				intent.putExtra("PARAM02", param2);
				intent.putExtra("PARAM03", param3);
				intent.putExtra("PARAM04", param4);
				intent.putExtra("PARAM05", param5);
				intent.putExtra("PARAM06", param6);	
            } else if (action.equals("PDVLIST")) {
		    	intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".PdvActivity");
			    //go to pdv list
			    intent.putExtra("PARAM01", param1);
                intent.putExtra("PARAM02", param2);
                intent.putExtra("PARAM03", param3);
                intent.putExtra("PARAM04", param4);
                intent.putExtra("PARAM05", param5);
                intent.putExtra("PARAM06", param6);
			} else if(action.equals("PDV")){
				// The PDV detail extras come from preferences stored elsewhere, not from the menu
				// parameters. Every missing key becomes "". prefs must be non-null here, because
				// these calls are outside the try.
				intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".PdvDetailActivity");
			    //go to pdv detail 
                //set extras data
				intent.putExtra("IDPDV", prefs.getString("pref_pdv_idpdv", ""));
				intent.putExtra("RAGSOC", prefs.getString("pref_pdv_ragsoc", ""));
				intent.putExtra("INDIRIZZO", prefs.getString("pref_pdv_indirizzo", ""));
				intent.putExtra("INDIRIZZOPERCORSO", prefs.getString("pref_pdv_indirizzopercorso", ""));
				intent.putExtra("CAP", prefs.getString("pref_pdv_cap", ""));
				intent.putExtra("CITTA", prefs.getString("pref_pdv_citta", ""));
				intent.putExtra("PROV", prefs.getString("pref_pdv_prov", ""));
				intent.putExtra("NAZIONE", prefs.getString("pref_pdv_nazione", ""));
				intent.putExtra("TEL", prefs.getString("pref_pdv_tel", ""));
				intent.putExtra("FAX", prefs.getString("pref_pdv_fax", ""));
				intent.putExtra("EMAIL", prefs.getString("pref_pdv_email", ""));
				intent.putExtra("PIVA", prefs.getString("pref_pdv_piva", ""));
				intent.putExtra("DESCRAGG", prefs.getString("pref_pdv_descragg", ""));
				intent.putExtra("RIGATESTO03", prefs.getString("pref_pdv_rigatesto03", ""));
				intent.putExtra("LAT", prefs.getString("pref_pdv_lat", ""));
				intent.putExtra("LON", prefs.getString("pref_pdv_lon", ""));
				intent.putExtra("URL", prefs.getString("pref_pdv_url", ""));
				intent.putExtra("PREF", prefs.getString("pref_pdv_pref", ""));
				intent.putExtra("GALLERIA", prefs.getString("pref_pdv_galleria", ""));
				intent.putExtra("PC01", prefs.getString("pref_pdv_pc01", ""));
				// PREVACT is set to "N" only for the two PDV detail targets.
				intent.putExtra("PREVACT", "N");
            		
			} else if (action.equals("PDVLISTPERS")) {
		    	intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".PdiActivity");
			    //go to pdv list person
			    intent.putExtra("PARAM01", param1);
                intent.putExtra("PARAM02", param2);
                intent.putExtra("PARAM03", param3);
                intent.putExtra("PARAM04", param4);
                intent.putExtra("PARAM05", param5);
                intent.putExtra("PARAM06", param6);
            } else if(action.equals("PDVPERS")){
				// The same preference-backed extras as the PDV branch, except for RIGATESTO03,
				// which this target does not receive.
				intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".PdvDetailPersActivity");
			    //go to pdv detail person
                //set extras data
                intent.putExtra("IDPDV", prefs.getString("pref_pdv_idpdv", ""));
				intent.putExtra("RAGSOC", prefs.getString("pref_pdv_ragsoc", ""));
				intent.putExtra("INDIRIZZO", prefs.getString("pref_pdv_indirizzo", ""));
				intent.putExtra("INDIRIZZOPERCORSO", prefs.getString("pref_pdv_indirizzopercorso", ""));
				intent.putExtra("CAP", prefs.getString("pref_pdv_cap", ""));
				intent.putExtra("CITTA", prefs.getString("pref_pdv_citta", ""));
				intent.putExtra("PROV", prefs.getString("pref_pdv_prov", ""));
				intent.putExtra("NAZIONE", prefs.getString("pref_pdv_nazione", ""));
				intent.putExtra("TEL", prefs.getString("pref_pdv_tel", ""));
				intent.putExtra("FAX", prefs.getString("pref_pdv_fax", ""));
				intent.putExtra("EMAIL", prefs.getString("pref_pdv_email", ""));
				intent.putExtra("PIVA", prefs.getString("pref_pdv_piva", ""));
				intent.putExtra("DESCRAGG", prefs.getString("pref_pdv_descragg", ""));
				intent.putExtra("LAT", prefs.getString("pref_pdv_lat", ""));
				intent.putExtra("LON", prefs.getString("pref_pdv_lon", ""));
				intent.putExtra("URL", prefs.getString("pref_pdv_url", ""));
				intent.putExtra("PREF", prefs.getString("pref_pdv_pref", ""));
				intent.putExtra("GALLERIA", prefs.getString("pref_pdv_galleria", ""));
				intent.putExtra("PC01", prefs.getString("pref_pdv_pc01", ""));
				intent.putExtra("PREVACT", "N");
			} else if(action.equals("MAP")){
				intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".MappaActivity");
				intent.putExtra("PARAM01", param1);
			} else if(action.equals("MAPPERS")){
				intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".MappaPersActivity");
				intent.putExtra("PARAM01", param1);
            } else if(action.equals("MOVLIST")){
            	intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".MovimentoActivity");
            	//go to movements list
            	intent.putExtra("PARAM01", param1);
				intent.putExtra("PARAM02", param2);
				intent.putExtra("PARAM03", param3);
            } else if(action.equals("CONTACTS")){
		    	intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".ContattiActivity");
			    //go to contacts
            } else if(action.equals("PROFILE")){
            	intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".ProfileActivity");
            	//go to profile
            } else if(action.equals("INVITEFRIEND")){
            	intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".AmicoActivity");
            	//go to own friend message
                intent.putExtra("PARAM01", param1);
			    intent.putExtra("PARAM02", param2);
			    intent.putExtra("PARAM03", param3);
			    intent.putExtra("PARAM04", param4);
            } else if(action.equals("REFERENZELIST")){
            	intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".ReferenzeActivity");
            	//go to referenze list
            } else if(action.equals("SETTINGS")){
    			intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".PreferenceActivity");
            	//go in settings
            } else if(action.equals("CREDITS")){
		    	intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".InfoActivity");
			    //go to info page
            } else if(action.equals("CATALOG")){
                intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".CatalogoActivity");
                //go to catalog page
                intent.putExtra("PARAM01", param1);
                intent.putExtra("PARAM02", param2);
                intent.putExtra("PARAM03", param3);
            } else if(action.equals("PREMIOLIST")){
                intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".PremioActivity");
                //go to premio page
                intent.putExtra("PARAM02", param2);
                intent.putExtra("PARAM03", param3);
            } else if(action.equals("COUPONLIST")){
                intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".CouponActivity");
                //go to coupon page
                intent.putExtra("PARAM02", param2);
                intent.putExtra("PARAM03", param3);
            } else if(action.equals("NEWSLIST")){
                intent.setClassName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".NewsActivity");
                //go to news page
                intent.putExtra("PARAM02", param2);
                intent.putExtra("PARAM03", param3);
            }
            
			try{
				// Every target gets the item title under TITOLO, including an intent that never
				// found a matching action.
				intent.putExtra("TITOLO", title);
				// finish() runs after startActivity. If startActivity throws, this activity is
				// not finished and stays on screen.
				startActivity(intent);
				finish();
				// Called after finish with zero animations, so the switch between menu screens
				// happens without a transition.
				overridePendingTransition(0, 0);
               
            } catch (Exception exp) {
            	
            }
        }
	}
	
	/**
	 * Static, so it is shared by every instance of this class and its subclasses: a back press on
	 * one screen counts toward the double press on the next. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private static long lastBackPressTime;
	
	/**
	 * A second call within 2000 ms of the stored time performs the normal back action. Any other
	 * call shows the toast and restarts the window. For example, presses at 10000 and 11500 ms
	 * exit, because 12000 > 11500, while a second press at 12500 only shows the toast again. Using
	 * super's onBackPressed means a subclass onBackPressed that calls this method is not entered
	 * again.
	 */
	public void exitOnDoubleBack(){
		if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.msg_alert_exit), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
	}
	
	/**
	 * Stores one serialized record in the fixed file "offline_data", replacing any earlier
	 * contents. Errors are swallowed, so a failed save leaves no file or a partial one.
	 */
	protected void saveOfflineData(OfflineData offlineData) {
    	try {
        	deleteFile("offline_data");
        } catch (Exception exE) { }
        
        try {
        	FileOutputStream out = openFileOutput("offline_data", Context.MODE_PRIVATE);
        	 try {
            	out.write((offlineData.serialize() + "\n").getBytes());
            } catch (IOException e) {

            }
            try {
                out.close();
            } catch (IOException e) {

            }
        } catch (Exception ex) { }
    }
	
	/**
	 * Feeds every line of "offline_data" to parse in order, starting from a new OfflineData. A
	 * missing or unreadable file returns that new object unchanged.
	 */
	protected OfflineData loadOfflineData() {
		OfflineData offlineData = new OfflineData();
    	try {
        	InputStream inputStream = openFileInput("offline_data");

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";

                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    offlineData.parse(receiveString);
                }

                inputStream.close();
            }
        }
        catch (Exception e) {
        }
        
        return offlineData;
    }
	
	public void hideKeyboard() {
	    // fails silently if no view has focus
	   try {
	        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
	        // The flag 0 hides the soft keyboard however it was opened.
	        inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
	    } catch (Exception exp) {
	    }
	}
	
	/**
	 * Accepts any 20-character string whose first character is "3", without the checksum checks
	 * that isValidCode runs for category 1. The empty-string test is already covered by the length
	 * test, and a null code throws NullPointerException.
	 */
	public boolean isType3Code(String code) {
        boolean check = false;
        
        if(!code.equals("")){
            //verify line format
            if(code.length() == 20){
                String category = code.substring(0, 1);
                //code starts with 3
                if(category.equals("3")){
                    check = true;
                } else {
                    check = false;
                }
            } else {
                check = false;
            }
        } else {
            check = false;
        }
        
        return check;
    }
	
	/**
	 * Same rule as isType3Code with the first character "2": only the length and the first
	 * character are checked.
	 */
	public boolean isType2Code(String code) {
        boolean check = false;
        
        if(!code.equals("")){
            //verify line format
            if(code.length() == 20){
                String category = code.substring(0, 1);
                //code starts with 2
                if(category.equals("2")){
                    check = true;
                } else {
                    check = false;
                }
            } else {
                check = false;
            }
        } else {
            check = false;
        }
        
        return check;
    }
	
}

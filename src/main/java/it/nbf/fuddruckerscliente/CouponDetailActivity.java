/*
 * Shows the details of one coupon from the launching intent's extras, coloured with values kept in
 * the default shared preferences. onCreate binds the views and colours them through inherited
 * helpers. It gives the back and option buttons either a text label or an icon, loaded from an
 * app-private file named in preferences with a bundled drawable as fallback. Then it calls
 * checkNetwork: when connected it fills the option list, subtitle, coupon image, price or discount
 * or ad text and validity, and when offline it shows only an alert dialog. The options list and
 * couponIcon field are shared state, and every click listener is built with this activity.
 */
package it.nbf.fuddruckerscliente;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import it.nbf.app.MainActivity;

// classe che si occupa di gestire il dettaglio di un coupon
public class CouponDetailActivity extends MainActivity {

	private LinearLayout headerLayout;
	private LinearLayout contentLayout;
	private LinearLayout imageLayout;
	private TextView titleText;
	private TextView subtitleText;
	private TextView attribute1Text;
	private TextView attribute2Text;
	private TextView attribute3Text;
	private TextView attribute4Text;
	private TextView validityText;
	private Button backButton;
	private Button optionButton;
	private Button barcodeButton;
	private Button qrButton;
	private Button infoButton;
	/**
	 * Assigned only in onCreate's download branch, where it holds the stream opened on the
	 * IMMAGINE URL.
	 */
	private InputStream imageStream;
	/**
	 * Reused for each decoded button icon: it first holds the back icon, then the option icon
	 * overwrites it.
	 */
	private Bitmap couponIcon;
	/**
	 * Assigned in onCreate before any colour is read; every colour and label lookup in this class
	 * goes through it.
	 */
	SharedPreferences preferences;
	/**
	 * Filled only on the connected path of onCreate, either from the PARAM02/PARAM03 extras or
	 * with the two default entries "01" and "02"; it is package-visible and starts empty.
	 */
	List<CouponOption> options = new LinkedList<CouponOption>();
	
	
	/**
	 * Returns a copy of bitmap with corners rounded by cornerRadius and a border drawn in
	 * borderColor. The result is always ARGB_8888 so the cut-off corners can stay transparent.
	 */
	public Bitmap roundBitmap(Bitmap bitmap, String borderColor, int cornerRadius, int borderWidth) {
	      
		// The output has the source's size, so rectF covers the whole image and only the corners
		// are cut.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);
	    Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    final RectF rectF = new RectF(rect);      
	    paint.setAntiAlias(true);
	    paint.setColor(Color.WHITE);
	    paint.setStyle(Paint.Style.FILL);
	    // Clears the new bitmap to fully transparent so any pixel not covered by the mask stays
	    // see-through.
	    canvas.drawARGB(0, 0, 0, 0);
	    // Paints an opaque white rounded rectangle that serves as the shape mask for the next
	    // draw.
	    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
	    // With SRC_IN, the next drawing keeps only the pixels that land on the mask, so the
	    // corners outside the rounded rectangle stay transparent.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    // Copies the whole source image at the same scale, since source and destination rectangles
	    // are equal.
	    canvas.drawBitmap(bitmap, rect, rect, paint);
	    try
	    {
	    	// A borderColor that Color.parseColor rejects is ignored, so the border stays white. The
	    	// border is drawn with SRC_IN still set, so it only shows over pixels that are already
	    	// opaque.
	    	paint.setColor(Color.parseColor(borderColor));
	    }
	    catch (Exception ex)
	    {
	    	
	    }
	    paint.setStyle(Paint.Style.STROKE);
	    // A width of 0, which the coupon image callers pass, makes Android draw a one-pixel
	    // hairline stroke instead of no border.
	    paint.setStrokeWidth(borderWidth);
	    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
	        
	    return output;	      
	}	

	@Override
	public void onBackPressed() {
		//vuoto: il tasto back di sistema non ha effetto in questa schermata
	}


	/**
	 * Runs once per creation. Styling and button icons are applied before the network check, so
	 * the header and buttons are coloured even offline, while coupon content and the option list
	 * are set up only when connected.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the findViewById calls below, which would otherwise return null and
		// make every later setter throw.
		setContentView(R.layout.coupondettaglio_layout);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);		
		
		barcodeButton = (Button) findViewById(R.id.coupondettaglio_btnBarcode);
		backButton = (Button) findViewById(R.id.coupondettaglio_btnIndietro);
		infoButton = (Button) findViewById(R.id.coupondettaglio_btnInfo);
		optionButton = (Button) findViewById(R.id.coupondettaglio_btnOption);
		qrButton = (Button) findViewById(R.id.coupondettaglio_btnQRCode);
		subtitleText = (TextView) findViewById(R.id.coupondettaglio_txtSottotitolo);
		attribute1Text = (TextView) findViewById(R.id.coupondettaglio_txtCaratt1);
		attribute2Text = (TextView) findViewById(R.id.coupondettaglio_txtCaratt2);
		attribute3Text = (TextView) findViewById(R.id.coupondettaglio_txtCaratt3);
		attribute4Text = (TextView) findViewById(R.id.coupondettaglio_txtCaratt4);
		validityText = (TextView) findViewById(R.id.coupondettaglio_txtValidita);
		titleText = (TextView) findViewById(R.id.coupondettaglio_txtTitle);
		headerLayout = (LinearLayout) findViewById(R.id.coupondettaglio_Header);
		imageLayout = (LinearLayout) findViewById(R.id.coupondettaglio_imgLayout);
		contentLayout = (LinearLayout) findViewById(R.id.coupondettaglio_Layout);			

		try
		{
			// Uses TITOLO when it is non-empty. An absent TITOLO makes the equals call throw, and
			// the catch then sets the same default title as the else branch.
			if (!getIntent().getStringExtra("TITOLO").equals("") && getIntent().getStringExtra("TITOLO")!=null)
			{
				titleText.setText(getIntent().getStringExtra("TITOLO"));		
			}
			else
			{
				titleText.setText(getString(R.string.title_dettcoupon));	
			}
		}
		catch(Exception ex)
		{
			titleText.setText(getString(R.string.title_dettcoupon));	
		}
		
		//richiamo i metodi per settare i vari attributi dei componenti inseriti nella schermata
		setLayoutAndTextColors(headerLayout,titleText,preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)),preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
		// Content background comes from pref_c02, falling back to the bundled lbl_c02 string when
		// the preference is unset.
		setLayoutColor(contentLayout,preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)));
		setTextViewColor(subtitleText,preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
		setTextViewColor(attribute1Text,preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
		setTextViewColor(attribute2Text,preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
		setTextViewColor(attribute3Text,preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
		// attribute4Text takes the highlight colour pref_bc02 rather than the pref_fc02 text
		// colour used by the other text views, so the discounted price stands out.
		setTextViewColor(attribute4Text,preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));
		setTextViewColor(validityText,preferences.getString("pref_fc02", getResources().getString(R.string.lbl_fc02)));
		setButtonColors(backButton,preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)),preferences.getString("pref_cb07", getResources().getString(R.string.lbl_cb07)));
		setButtonColors(optionButton,preferences.getString("pref_c01", getResources().getString(R.string.lbl_c01)),preferences.getString("pref_cb08", getResources().getString(R.string.lbl_cb08)));
		setButtonColors(barcodeButton,preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)),preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));
		setButtonColors(qrButton,preferences.getString("pref_c02", getResources().getString(R.string.lbl_c02)),preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02)));		
		try
		{
			// Each stored colour is prefixed with the lbl_prefcolor string before parsing. If
			// Color.parseColor rejects the result, the catch tints the icon black instead.
			getResources().getDrawable(R.drawable.ic_barcodecoupon).setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor)+preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))), PorterDuff.Mode.SRC_ATOP);
		}
		catch (Exception ex)
		{
			getResources().getDrawable(R.drawable.ic_barcodecoupon).setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
		}
		try
		{
			getResources().getDrawable(R.drawable.ic_qrcodecoupon).setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor)+preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))), PorterDuff.Mode.SRC_ATOP);
		}
		catch (Exception ex)
		{
			getResources().getDrawable(R.drawable.ic_qrcodecoupon).setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
		}
		try
		{				

			getResources().getDrawable(R.drawable.ic_infocoupon).setColorFilter(Color.parseColor(getString(R.string.lbl_prefcolor)+preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))), PorterDuff.Mode.SRC_ATOP);
		}
		catch (Exception ex)
		{
			getResources().getDrawable(R.drawable.ic_infocoupon).setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
		}

		//setto le icone dei bottoni
		infoButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_infocoupon), null, null, null);					
		// These icons come from the same resources that received colour filters just above.
		barcodeButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_barcodecoupon), null, null, null);					
		qrButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_qrcodecoupon), null, null, null);		

		//assegno le azioni ai vari bottoni
		infoButton.setOnClickListener(new CouponDetailInfoClickListener(this));
		barcodeButton.setOnClickListener(new CouponDetailBarcodeClickListener(this));
		qrButton.setOnClickListener(new CouponDetailQrClickListener(this));
		
		// A non-empty pref_tb07 turns the back button into a text button and skips loading an
		// icon.
		if (!preferences.getString("pref_tb07", "").equals(""))
		{
			backButton.setText(preferences.getString("pref_tb07", ""));
		}
		else
		{	
			try
			{
				// Reads the icon file named by pref_backicon (default "ic_back") from app-private
				// storage. A missing file, or a decode that yields null and then fails in
				// createScaledBitmap, falls through to the bundled ic_back.
				FileInputStream iconStream = openFileInput(preferences.getString("pref_backicon",  "ic_back"));
				this.couponIcon = BitmapFactory.decodeStream(iconStream);
				iconStream.close();
				// This unscaled icon is replaced two lines below by the scaled, tinted one.
				backButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), this.couponIcon), null, null, null);					
				// Scales the custom icon to the bundled ic_back's pixel size, so a custom file of
				// any size shows at the same size as the default.
				BitmapDrawable draw = new BitmapDrawable(getResources(),Bitmap.createScaledBitmap(couponIcon, BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getWidth(),BitmapFactory.decodeResource(getResources(), R.drawable.ic_back).getHeight(), true));
			  	backButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(draw, preferences.getString("pref_cb07", getString(R.string.lbl_cb07))), null, null, null);
			}
			catch (Exception ex)
			{
				this.couponIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_back);
				backButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), this.couponIcon), null, null, null);					
				BitmapDrawable draw = new BitmapDrawable(getResources(), this.couponIcon);
			  	backButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(draw, preferences.getString("pref_cb07", getString(R.string.lbl_cb07))), null, null, null);
			}
		}


		// checkNetwork is inherited and sets the inherited connected flag that the branch below
		// reads.
		checkNetwork( );
		//se c'è la connessione disponibile
		if (connected)
		{	
			// The close listener is attached only when connected. Offline, the back button gets no
			// listener here and onBackPressed does nothing, so the alert dialog's button is the
			// exit.
			backButton.setOnClickListener(new CouponDetailCloseClickListener(this));
			try
			{
				// The adapter is built from this activity. If building it fails, the catch below
				// hides the option button and no options are added.
				ArrayAdapter<String> rowAdapter = new CouponDetailDialogAdapter(this, this, R.layout.customdialog_layout);

				// Both PARAM02 and PARAM03 must be present and non-empty for custom options;
				// otherwise the two default options are used.
				if (getIntent().getStringExtra("PARAM02")!=null && !getIntent().getStringExtra("PARAM02").equals("") && getIntent().getStringExtra("PARAM03")!=null && !getIntent().getStringExtra("PARAM03").equals(""))
				{
					//Se vengono passati i parametri per un QRCode o BarCode specifici (coupon custom)
					rowAdapter.clear();
					// Cleared before parsing so custom entries never mix with earlier ones.
					options.clear();
					// A limit of -1 keeps trailing empty fields, so "01|" splits into "01" and ""
					// rather than a single element.
					String[] paramList = getIntent().getStringExtra("PARAM02").split("\\|",-1);
					String[] valuesList = getIntent().getStringExtra("PARAM03").split("\\|",-1);
					
					// A copy taken before sorting keeps the original order, so indexOf can find
					// each value's position in PARAM03 after valuesList is sorted.
					List<String> givenValues = Arrays.asList(valuesList.clone());
					// Values are sorted, and each takes the label at its place in PARAM03: values
					// "02|01" with labels "A|B" give ("01","B") and ("02","A").
					Arrays.sort(valuesList);
				
					// Bounded by the label count. If PARAM03 has fewer values, valuesList[i]
					// throws and that entry is skipped. Extra values beyond the label count are
					// dropped. Duplicate values match the first occurrence, so "01|01" with labels
					// "A|B" yields ("01","A") twice.
					for(int i = 0; i < paramList.length; i++) 
					{
						try
						{
							options.add(new CouponOption( valuesList[i],paramList[givenValues.indexOf(valuesList[i])]));
						}
						catch (Exception  ex)
						{
							
						}
					}
					
				}
				else 
				{
					//Se non vengono passati i parametri per un QRCode o BarCode specifici (coupon normali)
					options.add(new CouponOption( "01",getString(R.string.lbl_mostrabarcode)));
					// Codes "01" and "02" pair with the barcode and QR-code labels, matching the
					// texts set on those two buttons.
					options.add(new CouponOption( "02",getString(R.string.lbl_mostraqrcode)));
					barcodeButton.setText(getString(R.string.lbl_mostrabarcode));
					qrButton.setText(getString(R.string.lbl_mostraqrcode));
				}

				//se il numero di opzioni per il QRCode/BarCode specifiche sono > 0	
				if (options.size()>0)
				{
					//setto il bottone per la visualizzazione delle opzioni
					if (!preferences.getString("pref_tb08", "").equals(""))
					{
						// In text mode the option button is recoloured with pref_cb08 as the first
						// colour and pref_fc01 as the second, unlike the pref_c01/pref_cb08 pair
						// applied earlier.
						setButtonColors(optionButton,preferences.getString("pref_cb08", getResources().getString(R.string.lbl_cb08)),preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
						optionButton.setText(preferences.getString("pref_tb08", ""));
					}
					else
					{	
						try
						{
							// Same load, scale and tint steps as the back icon, using
							// pref_actionicon (default "ic_action") and the bundled ic_action for
							// size and fallback.
							FileInputStream iconStream = openFileInput(preferences.getString("pref_actionicon",  "ic_action"));
							this.couponIcon = BitmapFactory.decodeStream(iconStream);
							iconStream.close();
							optionButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), this.couponIcon), null, null, null);					
							BitmapDrawable draw = new BitmapDrawable(getResources(),Bitmap.createScaledBitmap(couponIcon, BitmapFactory.decodeResource(getResources(), R.drawable.ic_action).getWidth(),BitmapFactory.decodeResource(getResources(), R.drawable.ic_action).getHeight(), true));
						  	optionButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(draw, preferences.getString("pref_cb08", getString(R.string.lbl_cb08))), null, null, null);
						}
						catch (Exception ex)
						{
							this.couponIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action);
							optionButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), this.couponIcon), null, null, null);					
							BitmapDrawable draw = new BitmapDrawable(getResources(), this.couponIcon);
						  	optionButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(draw, preferences.getString("pref_cb08", getString(R.string.lbl_cb08))), null, null, null);
						}
					}

					//setto l'azione per il bottone di visualizzazione opzioni
					optionButton.setOnClickListener(new CouponDetailCodeClickListener(this,rowAdapter));													
				}
				else
				{
					//altrimenti se non ci sono opzioni nascondo il bottone
					optionButton.setVisibility(View.INVISIBLE);
				}
			}
			catch (Exception ex)
			{
				// Any exception while building options, including a failure in the adapter, leaves
				// the option button invisible.
				optionButton.setVisibility(View.INVISIBLE);
			}

			// Runs whether or not the block above succeeded, so the option button's label or icon
			// is applied again even when the button is hidden.
			if (!preferences.getString("pref_tb08", "").equals(""))
			{
				setButtonColors(optionButton,preferences.getString("pref_cb08", getResources().getString(R.string.lbl_cb08)),preferences.getString("pref_fc01", getResources().getString(R.string.lbl_fc01)));
				optionButton.setText(preferences.getString("pref_tb08", ""));
			}
			else
			{	
				try
				{
					FileInputStream iconStream = openFileInput(preferences.getString("pref_actionicon",  "ic_action"));
					couponIcon = BitmapFactory.decodeStream(iconStream);
					iconStream.close();
					optionButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), couponIcon), null, null, null);					
					BitmapDrawable draw = new BitmapDrawable(getResources(),Bitmap.createScaledBitmap(couponIcon, BitmapFactory.decodeResource(getResources(), R.drawable.ic_action).getWidth(),BitmapFactory.decodeResource(getResources(), R.drawable.ic_action).getHeight(), true));
				  	optionButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(draw, preferences.getString("pref_cb08", getString(R.string.lbl_cb08))), null, null, null);
				}
				catch (Exception ex)
				{
					couponIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action);
					optionButton.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), couponIcon), null, null, null);					
					BitmapDrawable draw = new BitmapDrawable(getResources(), couponIcon);
				  	optionButton.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(draw, preferences.getString("pref_cb08", getString(R.string.lbl_cb08))), null, null, null);
				}
			}
			
			try
			{
				// A missing SOTTOTITOLO gives an empty subtitle that still takes its space.
				if (getIntent().getStringExtra("SOTTOTITOLO")!=null)
				{
					subtitleText.setText(getIntent().getStringExtra("SOTTOTITOLO"));
				}
				else
				{
					subtitleText.setText("");
				}
			}
			catch(Exception ex)
			{
				subtitleText.setVisibility(View.INVISIBLE);
			}


			try
			{
				
				// The preference key is "pref_coup" plus the URL part after the last "/", so
				// "a/b/c1.png" gives "pref_coup" + "c1.png". A missing IMMAGINE throws here and
				// the outer catch hides the image. An empty value means no cached file is
				// recorded, so the image is downloaded.
				if (preferences.getString("pref_coup" +getIntent().getStringExtra("IMMAGINE").substring(getIntent().getStringExtra("IMMAGINE").lastIndexOf("/") + 1),"").equals(""))
				{
					imageStream = new EmptyInputStream(this);
					// Opens the IMMAGINE URL directly and replaces the stream assigned on the
					// previous line.
					imageStream = new URL(getIntent().getStringExtra("IMMAGINE")).openStream();
					Drawable d = Drawable.createFromStream(imageStream, "imagename");	
					if (d!=null)
					{
						imageLayout.setVisibility(View.VISIBLE);
						Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
						// Saves the download to an app-private file named after the URL's last
						// segment. PNG is lossless, so the quality value 90 has no effect on it.
						FileOutputStream fOut = openFileOutput(getIntent().getStringExtra("IMMAGINE").substring(getIntent().getStringExtra("IMMAGINE").lastIndexOf("/") + 1), Context.MODE_PRIVATE);

						bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);	

						// Uses the rounded copy as the layout background: corner radius 5 with a
						// hairline border.
						imageLayout.setBackground(new BitmapDrawable(roundBitmap(  bitmap,"#D3D3D3" , 5, 0)));
					}
					else
					{
						imageLayout.setVisibility(View.VISIBLE);
						Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
						FileOutputStream fOut = openFileOutput(getIntent().getStringExtra("IMMAGINE").substring(getIntent().getStringExtra("IMMAGINE").lastIndexOf("/") + 1), Context.MODE_PRIVATE);
						bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);	

						imageLayout.setBackgroundDrawable(new BitmapDrawable(roundBitmap(  bitmap,"#D3D3D3" , 5, 0)));
					}
				}
				else
				{
					try
					{
						// Opens the file whose name is stored in the preference value, not the URL
						// segment. Any failure here is swallowed and the layout keeps its current
						// background.
						FileInputStream couponStream = openFileInput(preferences.getString("pref_coup" +getIntent().getStringExtra("IMMAGINE").substring(getIntent().getStringExtra("IMMAGINE").lastIndexOf("/") + 1),""));
						Bitmap bitmap=BitmapFactory.decodeStream(couponStream);
						couponStream.close();
						imageLayout.setBackgroundDrawable(new BitmapDrawable(roundBitmap(  bitmap,"#D3D3D3" , 5, 0)));
					}
					catch (Exception ex)
					{
						
					}
				}
			}
			catch (Exception ex)
			{
				// Failures in the download or decode path end here and hide the image area.
				imageLayout.setVisibility(View.INVISIBLE);
			}

			try
			{				
				// TIPO picks the layout: "P" for prices, "S" for a discount percentage, "A" for an
				// ad text. Any other value changes nothing, and a missing TIPO throws into the
				// catch below.
				if (getIntent().getStringExtra("TIPO").equals("P"))
				{
					attribute1Text.setVisibility(View.VISIBLE);
					attribute2Text.setVisibility(View.VISIBLE);
					attribute1Text.setText(getString(R.string.lbl_prezzointero));
					// The extra is divided by 100 and shown with two decimals in the default
					// locale's format, so "1250" becomes 12.50 and a separator such as 12,50 under
					// some locales.
					attribute2Text.setText(" "+getString(R.string.lbl_euro)+" "+ new DecimalFormat("0.00").format(Float.parseFloat(getIntent().getStringExtra("PREZZOINTERO"))/100.0));
					// Strikes through the full price so it reads as replaced by the discounted
					// price on attribute4Text.
					attribute2Text.setPaintFlags(attribute1Text.getPaintFlags() |   Paint.STRIKE_THRU_TEXT_FLAG);

					attribute3Text.setText(getString(R.string.lbl_prezzocouponiamo));
					attribute4Text.setText(" "+getString(R.string.lbl_euro)+" "+ new DecimalFormat("0.00").format(Float.parseFloat(getIntent().getStringExtra("PREZZOSCONTATO"))/100.0));
				}
				else if (getIntent().getStringExtra("TIPO").equals("S"))
				{
					attribute2Text.setVisibility(View.VISIBLE);
					// Builds the single discount line from the PERCSCONTO extra between two
					// bundled labels, with spaces in between.
					attribute2Text.setText(getString(R.string.lbl_sconto) + " "+getIntent().getStringExtra("PERCSCONTO")+" "+getString(R.string.lbl_perc));

					attribute2Text.setGravity(Gravity.CENTER);
					// The size comes from the inherited dpToPx helper.
					attribute2Text.setTextSize(dpToPx(21));
					try
					{
						attribute2Text.setTypeface(null, Typeface.BOLD);
					}
					catch (Exception ex)
					{
						
					}
					
					try
					{
						// Uses the highlight colour from preferences. If it fails to parse, the
						// bundled lbl_bc02 default is used with the same prefix.
						attribute2Text.setTextColor(Color.parseColor( getResources().getString(R.string.lbl_prefcolor)+ preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
					}
					catch (Exception ex)
					{
						attribute2Text.setTextColor(Color.parseColor( getResources().getString(R.string.lbl_prefcolor)+  getResources().getString(R.string.lbl_bc02)));
					}
					
					
					// GONE instead of INVISIBLE so the hidden rows take no space and the discount
					// line sits alone.
					attribute1Text.setVisibility(View.GONE);
					attribute3Text.setVisibility(View.GONE);
					attribute4Text.setVisibility(View.GONE);
				}
				else if (getIntent().getStringExtra("TIPO").equals("A"))
				{
					// Shows the PUBBLICITA text centred and bold in the highlight colour, and
					// removes attribute2Text from the layout.
					attribute1Text.setVisibility(View.VISIBLE);
					attribute1Text.setText(getIntent().getStringExtra("PUBBLICITA"));
					attribute1Text.setGravity(Gravity.CENTER);
					attribute1Text.setTextSize(15);
					try
					{
						attribute1Text.setTypeface(null, Typeface.BOLD);
					}
					catch (Exception ex)
					{
						
					}
					
					try
					{
						attribute1Text.setTextColor(Color.parseColor( getResources().getString(R.string.lbl_prefcolor)+ preferences.getString("pref_bc02", getResources().getString(R.string.lbl_bc02))));
					}
					catch (Exception ex)
					{
						attribute1Text.setTextColor(Color.parseColor( getResources().getString(R.string.lbl_prefcolor)+  getResources().getString(R.string.lbl_bc02)));
					}

					attribute2Text.setVisibility(View.GONE);
				}
			}
			catch (Exception ex)
			{
				// For example, a non-numeric PREZZOINTERO makes Float.parseFloat throw, which
				// hides the first two attribute rows.
				attribute1Text.setVisibility(View.INVISIBLE);
				attribute2Text.setVisibility(View.INVISIBLE);
			}

			try
			{
				// Prefixes the VALIDITA extra with the bundled "valid until" label. A missing
				// extra leaves an empty line that keeps its space.
				if (getIntent().getStringExtra("VALIDITA")!=null)
				{
					validityText.setText(getString(R.string.lbl_validofino) + " " + getIntent().getStringExtra("VALIDITA"));
				}
				else
				{
					validityText.setText("");
				}
			}
			catch(Exception ex)
			{
				validityText.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			// Offline path: none of the coupon content above is filled in. The dialog's OK button
			// gets a cancel listener built with this activity.
			AlertDialog dialog = new AlertDialog.Builder(this).create();

			dialog.setMessage(getString(R.string.msg_alert_offline_ko));

			dialog.setButton(getString(R.string.btn_ok), new CouponDetailCancelClickListener( this));

			dialog.show();
			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the inherited connected flag each time the screen returns to the foreground.
		checkNetwork( );
		if (connected==false)
		{
		}
	}	
	
}

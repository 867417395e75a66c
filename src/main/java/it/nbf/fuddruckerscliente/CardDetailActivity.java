/*
 * Shows one loyalty card's details: up to three balances, the card's front and back images, and a
 * slide menu, all coloured from stored preferences. onCreate builds a '|'-separated balance spec.
 * It takes the spec from the PARAM04 intent extra, from the copy saved in preferences, or from a
 * default chosen by pref_servtipo. It then has showBalances draw the balances through showBalance.
 * When connected, onCreate saves the card data for offline use and starts a PDVLIST server
 * request. Server replies arrive in handleDocument: a CARDSALDO reply redraws the balances from
 * the same spec, and a PDVLIST reply stores a single returned store in preferences. For virtual
 * cards the back gets a generated barcode, and taps flip the card through flipCard.
 */
package it.nbf.fuddruckerscliente;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import it.nbf.app.ClientBalanceStore;
import it.nbf.app.DefaultValues;
import it.nbf.app.MainActivity;
import it.nbf.app.OfflineData;
import it.nbf.app.Pdv;
import it.nbf.app.PdvListParser2;
import it.nbf.app.ServerRequestTask;
import it.nbf.app.StatusParser;
import it.nbf.slidemenu.SlideMenu;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * The layout, colours, menu icons and the balance spec are all set up in onCreate, which must run
 * before the other methods are used; handleDocument and showBalances rely on settings and
 * requestParts set there.
 */
public class CardDetailActivity extends MainActivity {
	private Button menuButton;
	private Button refreshButton;
	private TextView titleText;
	ProgressDialog progressDialog;
	SharedPreferences settings;
	private LinearLayout headerLayout;
	private LinearLayout bodyLayout;
	private TextView balanceLabel1;
	private TextView balanceLabel2;
	private TextView balanceLabel3;
	private TextView balanceText1;
	private TextView balanceText2;
	private TextView balanceText3;
	private TextView balanceDescr1;
	private TextView balanceDescr2;
	private TextView balanceDescr3;
    private ImageView balanceImage1;
    private ImageView balanceImage2;
    private ImageView balanceImage3;
	private String creditText;
	private String pointsText;
	/**
	 * Credit in currency units, found by dividing the stored cents by 100, so "2500" becomes 25.0.
	 */
	private Float creditAmount;
	private Integer points;
	private String dataLastR;
	private String dataLastP;
	String cardId; 
	private String serviceType;
	private String frontUrl;
	private String retroUrl;
	private String virtualFlag;
	SlideMenu slideMenu;
	/**
	 * Balance spec split on '|': index 0 is the refresh flag ("S" shows the refresh button), index
	 * 1 is a count, and each later element is one balance entry of the form value*label*date*type.
	 */
	private String[] requestParts;
	private String saldo;
	private String balanceTitle;
	private String dataLast;
	private String codeType;
	private String codeValue;
	private String valueType;	
	/**
	 * Recomputed by each showBalances call, and passed to every showBalance call so that all shown
	 * balances use the same style, image or text.
	 */
	private boolean fitsOneLine=false;
	private BitmapDrawable logoDrawable;
	private Bitmap iconBitmap;
	/**
	 * Index into the parallel code type and code value lists read from preferences; onCreate sets
	 * it to 0, so the first pair is encoded.
	 */
	Integer selectedIndex;
	private RelativeLayout cardBackLayout;
	private Bitmap frontBitmap;
	Bitmap retroBitmap;
	/**
	 * The back image as loaded, kept before the barcode and card id are drawn over retroBitmap.
	 */
	Bitmap backBitmap;
	private ImageView frontImage;
	ImageView retroImage;
	private ImageView codeFormatImage;	
	/**
	 * Read by flipCard to choose which view to animate and handed to FlipStartListener as a copy,
	 * so a later change does not affect an animation that has already been built.
	 */
	boolean showingFront = true;
	/**
	 * Starts at 32% of the screen height (12% for the height), so 1920 px gives 614 x 230; the
	 * barcode code in onCreate replaces both values for the CODE128, QRCODE, CODE39 and EAN13
	 * types.
	 */
	Integer barcodeWidth;
	Integer barcodeHeight;
	private PdvListParser2 pdvList;
	private Pdv pdv;
	/**
	 * Handed to PdvListParser2 on every PDVLIST reply, so the same list object is reused across
	 * replies.
	 */
	private List<Pdv> pdvs=new LinkedList<Pdv>();	
	/**
	 * Holds the last parsed CARDSALDO reply; its error fields decide whether handleDocument shows
	 * a dialog or redraws the balances.
	 */
	private ClientBalanceStore balanceResult;
	DisplayMetrics metrics;

	@Override
	public void onBackPressed() {
		// Leaving the screen depends on exitOnDoubleBack from MainActivity, not on the default
		// back behaviour.
		exitOnDoubleBack();
	}	
	
	/** Carica animazione*/
	
	void flipCard(float fromAngle, float toAngle) {	
	    // The pivot is the centre of the front image, and it is used for both directions. This
	    // assumes the back layout has the same size as the front image.
	    final float centerX = frontImage.getWidth() / 2.0f;
	    final float centerY = frontImage.getHeight() / 2.0f;	    
	    Rotate3dAnimation rotation = new Rotate3dAnimation(fromAngle, toAngle, centerX, centerY);
	    // Each flip lasts 500 ms. With setFillAfter the end state persists, so the card stays
	    // turned instead of snapping back when the animation ends.
	    rotation.setDuration(500);
	    rotation.setFillAfter(true);
	    rotation.setInterpolator(new AccelerateInterpolator());
	    // The listener gets the current side and every view it may need to swap: front image, back
	    // image, code format button and back layout.
	    rotation.setAnimationListener(new FlipStartListener(showingFront, frontImage, 
	    		retroImage, codeFormatImage, cardBackLayout));

	    // Only the side now visible is animated, the front image when showing the front and the
	    // whole back layout otherwise, so the barcode toggle turns with the back.
	    if (showingFront) {
	    	frontImage.startAnimation(rotation);
	    } else {
	    	cardBackLayout.startAnimation(rotation);	       
	    }
    }
	
	/**Visualizza il saldo come immagine o come testo a seconda che i saldi
	 * stiano o meno su una riga */
	
    public void showBalance (TextView label, ImageView image, 
    		TextView valueText, TextView descr, String labelText, 
    		String value, String descrText, String valueType, Boolean fitsOneLine){

	       	// The label is always shown. Either the value image or the value text is shown next,
	       	// never both, depending on fitsOneLine.
	       	label.setVisibility(View.VISIBLE);       	
	       	label.setText(labelText);

		       	if(fitsOneLine){   
		       		image.setVisibility(View.VISIBLE); 
		       		valueText.setVisibility(View.GONE);
		       		if(valueType.equals("DEC")||valueType.equals("CUR")){
		    			// DEC and CUR values arrive in cents: "2500" gives 25.00. Both types are
		    			// drawn through buildPriceBitmap, which also gets connected and the type.
		    			String formatted=new DecimalFormat("0.00").format(Double.parseDouble(value)/100);
		    			image.setImageBitmap(buildPriceBitmap(formatted, connected, valueType));	        					        					            			
		    		}else{
		    			// NUM and any other type reach buildPriceBitmap unformatted, e.g. points
		    			// "150" stay "150".
		    			image.setImageBitmap(buildPriceBitmap(value, connected, valueType));
		    		}    		
		    	}else{
		    		image.setVisibility(View.GONE);
		    		valueText.setVisibility(View.VISIBLE);
		    		// A value that does not parse as a number makes Double.parseDouble throw here.
		    		// The label is then already visible but the value and description are not
		    		// updated; showBalances catches the exception.
		    		if(valueType.equals("DEC")){
		    			String formatted=new DecimalFormat("0.00").format(Double.parseDouble(value)/100);
		    			valueText.setText(formatted);		
		    		}else if(valueType.equals("CUR")){
		    			String formatted=new DecimalFormat("0.00").format(Double.parseDouble(value)/100);
		    			// CUR differs from DEC only by the lbl_euro string and a space placed
		    			// before the formatted amount.
		    			valueText.setText(getString(R.string.lbl_euro)+" "+formatted);
		    		}else{
		    			valueText.setText(value);	    	
		    		}		        					                	
		    	}		    
		    	// The description slot carries the date field chosen by showBalances (or the
		    	// previous entry's date).
		    	descr.setVisibility(View.VISIBLE);			        				        	
		    	descr.setText(descrText);		      		        	
	}          
	
    /**Prendo la risposta del client e controllo se ci sono stati errori in caso
     * non ci siano errori salvo il punto vendita o visualizzo i saldi
     */
    
    @Override
    public void handleDocument(Boolean success, Document doc, String tipo, String opResult){
		// Any exception in the parsing or dialog code, including one thrown by showBalances, ends
		// in the generic lbl_erroreope dialog. When success is false nothing happens at all.
		try{
	    	if(success){	    		
	        	// For PUSHREG the app message wins over the error message. Only one dialog opens,
	        	// and when both are empty the reply is ignored.
	        	if(tipo.equals("PUSHREG")){
	        		StatusParser status = new StatusParser(doc, this);
	        		if(!status.getAppMessage().equals("")){
	            		AlertDialog alertDialog = new AlertDialog.Builder(CardDetailActivity.this).create();
	                	alertDialog.setMessage(status.getAppMessage());
	                	alertDialog.setButton(getString(R.string.btn_ok), new CardDetailPushMessageCancelListener
	                			(CardDetailActivity.this));
	                	alertDialog.show(); 
	        		}else if(!status.getErrorMessage().equals("")){
	            		AlertDialog alertDialog = new AlertDialog.Builder(CardDetailActivity.this).create();
	                	alertDialog.setMessage(status.getErrorMessage());
	                	alertDialog.setButton(getString(R.string.btn_ok), new CardDetailPushErrorCancelListener
	                			(CardDetailActivity.this));
	                	alertDialog.show();     
	        		}	            		                       		         		
	    		}else if(tipo.equals("PDVLIST")){
		    		// The order of checks is: application error, then host error, then the stores
		    		// themselves. Only a reply with exactly one store changes preferences; zero or
		    		// several stores leave the saved store untouched.
		    		pdvList = new PdvListParser2(doc, this, pdvs);	      		
		        		if(!pdvList.getApplicationError().equals("")){
		            		AlertDialog alertDialog = new AlertDialog.Builder(CardDetailActivity.this).create();
		                	alertDialog.setMessage(pdvList.getApplicationError());
		                	alertDialog.setButton(getString(R.string.btn_ok), new CardDetailPdvAppErrorCancelListener
		                			(CardDetailActivity.this));
		                	alertDialog.show();
		        		}else if(!pdvList.getHostError().equals("")){		        			
		        			AlertDialog cancelDialog = new AlertDialog.Builder(this).create();
		        			cancelDialog.setMessage(pdvList.getHostError());
		        			cancelDialog.setButton(getString(R.string.btn_ok), new CardDetailPdvHostErrorCancelListener
		        					(CardDetailActivity.this));
		        			cancelDialog.show();	        			
		        		}else if(pdvList.getPdvs().size()==1){
		        			pdv = pdvList.getPdvs().get(0);
			    			// Every pref_pdv_* key is rewritten from the single store and
			    			// committed at once, so stale fields from an earlier store do not
			    			// survive.
			    			SharedPreferences.Editor editor=settings.edit();
			    			editor.putString("pref_pdv_idpdv", pdv.getId());
			    			editor.putString("pref_pdv_ragsoc", pdv.getName());
			    			// A non-empty address is saved with a trailing comma so a following
			    			// part can be joined directly; an empty address stays empty.
			    			editor.putString("pref_pdv_indirizzo", pdv.getAddress().equals("") ? 
			    					pdv.getAddress() : pdv.getAddress()+",");
			    			editor.putString("pref_pdv_indirizzopercorso", pdv.getLabel());
			    				    			
			    			editor.putString("pref_pdv_cap", pdv.getCap());
			    			editor.putString("pref_pdv_citta", pdv.getCity());
			    			editor.putString("pref_pdv_prov", pdv.getProvince());
			    			editor.putString("pref_pdv_nazione", pdv.getNation());
			    			editor.putString("pref_pdv_tel", pdv.getTel());
			    			editor.putString("pref_pdv_fax", pdv.getTelAlt());
			    			editor.putString("pref_pdv_email", pdv.getEmail());	    		
			    			editor.putString("pref_pdv_piva", pdv.getVat());
			    			editor.putString("pref_pdv_descragg", pdv.getDescription());
			    			editor.putString("pref_pdv_lat", pdv.getLat());
			    			editor.putString("pref_pdv_lon", pdv.getLon());
			    			editor.putString("pref_pdv_url", pdv.getUrl());
			    			editor.putString("pref_pdv_pref", pdv.getPref());
			    			editor.putString("pref_pdv_galleria", pdv.getGallery());
			    			editor.putString("pref_pdv_pc01", pdv.getPc01());
			    			editor.commit();	        				
		        		}
	    		}else if(tipo.equals("CARDSALDO")){		    				                		
	                	// The application error is checked first, then the error message, and the
	                	// balances are redrawn only when both are empty.
	                	balanceResult = new ClientBalanceStore(doc, this);	
	                	if(!balanceResult.getApplicationError().equals("")){
                    		AlertDialog alertDialog = new AlertDialog.Builder(CardDetailActivity.this).create();
                        	alertDialog.setMessage(balanceResult.getApplicationError());
                        	alertDialog.setButton(getString(R.string.btn_ok), new CardDetailBalanceAppErrorCancelListener
                        			(CardDetailActivity.this));
                        	alertDialog.show();
                		}else if(!balanceResult.getErrorMessage().equals("")){
                    		AlertDialog alertDialog = new AlertDialog.Builder(CardDetailActivity.this).create();
                        	alertDialog.setMessage(balanceResult.getErrorMessage());
                        	alertDialog.setButton(getString(R.string.btn_ok), new CardDetailBalanceErrorCancelListener
                        			(CardDetailActivity.this));
                        	alertDialog.show(); 
                		}else{
		                	// The balances are redrawn from the same spec held since onCreate.
		                	// Placeholders such as [SALDOR] are read from preferences again, so
		                	// this picks up any saldo values stored in preferences since the first
		                	// draw.
		                	showBalances(requestParts, false);
                		}	            	
	            }	            
	    	}
		}catch(Exception e){
    		AlertDialog alertDialog = new AlertDialog.Builder(CardDetailActivity.this).create();
        	alertDialog.setMessage(getString(R.string.lbl_erroreope));
        	alertDialog.setButton(getString(R.string.btn_ok), new CardDetailErrorCancelListener
        			(CardDetailActivity.this));
        	alertDialog.show();
		}
    }
    
    /**
     * Two passes over the entries from index 2 on: the first sums display lengths to set
     * fitsOneLine, and the second resolves each entry and fills one of three slots. The count at
     * index 1 is not used here, only the array length.
     */
    public void showBalances(String[] stringArray, Boolean offLine){
    	int totalLength = 0;    	
    	// [SALDOR] and [SALDOP] are replaced by the stored points and credit with default "0", and
    	// any other text is taken as a literal value. An empty value field keeps saldo from the
    	// previous entry.
    	for (int i = 2; i < stringArray.length; i++){
   		   // The -1 limit keeps trailing empty fields, so "150*Punti**" still yields four fields
   		   // and an empty type.
   		   String[] xmlArray = stringArray[i].split("\\*", -1);
   		   if(!xmlArray[0].equals("")){
   			   if(xmlArray[0].equals("[SALDOR]")){
   				   saldo=settings.getString("pref_clientesaldor", "0");
   			   }else if(xmlArray[0].equals("[SALDOP]")){
   				   saldo=settings.getString("pref_clientesaldop", "0");
   			   }else{
   				   saldo=xmlArray[0];
   			   }   			   
   		   }
   		   // CUR counts two more characters than its raw value. Example: points "150" and credit
   		   // "2500" as CUR give 3 + 4 + 2 = 9, which fits. The raw value is measured, not the
   		   // formatted one. An entry without the type field counts as CUR, as it shows below.
   		   totalLength += (xmlArray.length < 4 || xmlArray[3].equals("CUR")) ? (saldo.length()+2) : (saldo.length());
   	   }
    	// i saldi sono mostrati come immagini solo se in tutto non superano 16 caratteri
    	fitsOneLine=totalLength<=16;
	   	// The resolving rules are the same as in the first pass, so each shown value matches the
	   	// length that was measured.
	   	for (int i = 2; i < stringArray.length; i++){
	   		   String[] xmlArray = stringArray[i].split("\\*", -1);
	   		   if(!xmlArray[0].equals("")){
	   			   if(xmlArray[0].equals("[SALDOR]")){
	   				   saldo=settings.getString("pref_clientesaldor", "0");
	   			   }else if(xmlArray[0].equals("[SALDOP]")){
	   				   saldo=settings.getString("pref_clientesaldop", "0");
	   			   }else{
	   				   saldo=xmlArray[0];
	   			   }   			   
	   		   }
	   		   // balanceTitle becomes the label passed to showBalance. Empty label and date fields keep
	   		   // the previous entry's values.
	   		   if(!xmlArray[1].equals("")){
	   			   balanceTitle = xmlArray[1];	   
	   		   }
	   		   if(!xmlArray[2].equals("")){
	   			   // [DATALASTR] and [DATALASTP] become the stored last-update dates for points
	   			   // and credit, with default empty text; other text is shown as written.
	   			   if(xmlArray[2].equals("[DATALASTR]")){
	   				   dataLast=settings.getString("pref_clientedatalastr", ""); 
	   			   }else if(xmlArray[2].equals("[DATALASTP]")){
	   				   dataLast=settings.getString("pref_clientedatalastp", "");
	   			   }else{
	   				   dataLast=xmlArray[2];
	   			   }   			   
	   		   }
	   		   // A missing type field throws and the catch picks "CUR"; an empty type field keeps
	   		   // the previous entry's type instead.
	   		   try{
	   			   if(!xmlArray[3].equals("")){
	   				   valueType = xmlArray[3];	    	   
	   			   }	   			   
	   		   }catch(Exception e){
	   			   valueType = "CUR";
	   		   }
	   		   	  
	   		   // Entry index 2 fills slot one, 3 fills slot two and 4 fills slot three. Later
	   		   // entries still count towards fitsOneLine but are never shown. Each call has its
	   		   // own catch so one bad entry does not stop the others.
	   		   if(i == 2){
		  		try {
		  			showBalance(balanceLabel1, balanceImage1, balanceText1, 
		  		    		balanceDescr1, balanceTitle, saldo, dataLast, valueType, fitsOneLine);
		  		} catch (Exception e) {
		  			e.printStackTrace();
		  		}	   			 
	   		   }else if(i == 3){
	   			try {
		  		    showBalance(balanceLabel2, balanceImage2, balanceText2, 
		  		    		balanceDescr2, balanceTitle, saldo, dataLast, valueType, fitsOneLine);
		  		} catch (Exception e) {
		  			e.printStackTrace();
		  		}
	   		   }else if(i == 4){
	   			try {
		  		    showBalance(balanceLabel3, balanceImage3, balanceText3, 
		  		    		balanceDescr3, balanceTitle, saldo, dataLast, valueType, fitsOneLine);
		  		} catch (Exception e) {
		  			e.printStackTrace();
		  		}
	   		   }	   		   
    	} 		    	    	    	    	
	}
    
	@Override
    public void onCreate(Bundle savedInstanceState) {  		
        // The layout must be set before any findViewById below.
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.carddetail_layout); 
        
        // The first metrics are used only for the starting barcode size; they are read again
        // before the card images are padded.
        metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	
    	barcodeWidth=(int)(metrics.heightPixels*0.32);
    	barcodeHeight=(int)(metrics.heightPixels*0.12);
    	
    	settings = PreferenceManager.getDefaultSharedPreferences(this);
    	// One editor collects every change made during onCreate (PARAM04, pref_cardtitle). All of
    	// it is committed only by the single commit at the very end, so an exception that escapes
    	// earlier loses these changes.
    	SharedPreferences.Editor editor=settings.edit();  
    	menuButton = (Button) findViewById(R.id.carddetail_menuButton);
    	refreshButton = (Button) findViewById(R.id.carddetail_btnRefresh);
    	codeFormatImage = (ImageView) findViewById(R.id.btnCodeFormat);
    	balanceImage1 = (ImageView) findViewById (R.id.carddetail_imgSaldo1);
    	balanceImage2 = (ImageView) findViewById (R.id.carddetail_imgSaldo2);
    	balanceImage3 = (ImageView) findViewById (R.id.carddetail_imgSaldo3);
    	frontImage = (ImageView) findViewById (R.id.imgCardFronte);
    	retroImage = (ImageView) findViewById (R.id.imgCardRetro);
    	cardBackLayout = (RelativeLayout) findViewById(R.id.cardretro_layout);
    	balanceLabel1 = (TextView) findViewById (R.id.carddetail_lblSaldo1);
    	balanceLabel2 = (TextView) findViewById (R.id.carddetail_lblSaldo2);
    	balanceLabel3 = (TextView) findViewById (R.id.carddetail_lblSaldo3);
    	settings = PreferenceManager.getDefaultSharedPreferences(this);    	
    	titleText = (TextView) findViewById(R.id.carddetail_txtTitle);   	        	
    	balanceText1 = (TextView) findViewById (R.id.carddetail_txtSaldo1);
    	balanceText2 = (TextView) findViewById (R.id.carddetail_txtSaldo2);
    	balanceText3 = (TextView) findViewById (R.id.carddetail_txtSaldo3);
    	balanceDescr1 = (TextView) findViewById (R.id.carddetail_lblDescrSaldo1);
    	balanceDescr2 = (TextView) findViewById (R.id.carddetail_lblDescrSaldo2);
    	balanceDescr3 = (TextView) findViewById (R.id.carddetail_lblDescrSaldo3);
    	headerLayout = (LinearLayout) findViewById(R.id.carddetail_Header);
    	bodyLayout = (LinearLayout) findViewById(R.id.carddetail_Layout); 
    	
        // A stored push registration error is shown once at startup, and ClearPushErrorListener
        // handles the OK button.
        if(!settings.getString("pref_pushregerrdescr","").equals("")){
    		if(settings.getString("pref_pushregerrdescr","")!=null){
        		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            	alertDialog.setMessage(settings.getString("pref_pushregerrdescr",""));
            	alertDialog.setButton(getString(R.string.btn_ok), new ClearPushErrorListener(this));
            	alertDialog.show(); 
        	}			
		}

 	        	
    	// The header uses pref_c01 for the background and pref_fc01 for the title text, falling
    	// back to the bundled lbl_c01 and lbl_fc02 style defaults when a key is absent.
    	setLayoutAndTextColors(headerLayout, titleText, settings.getString
    			("pref_c01",getResources().getString(R.string.lbl_c01)), 
    			settings.getString("pref_fc01",getResources().getString(R.string.lbl_fc01)));
    	
    	setLayoutColor(bodyLayout, settings.getString
    			("pref_c02",getResources().getString(R.string.lbl_c02)));
    	
    	// Each balance text colour is the lbl_prefcolor string followed by the stored pref_fc02
    	// value, so the stored value must complete a string that Color.parseColor accepts.
    	balanceLabel1.setTextColor(Color.parseColor(getString
		    		(R.string.lbl_prefcolor)+settings.getString
		    				("pref_fc02",getResources().getString(R.string.lbl_fc02))));
    	
    	balanceLabel2.setTextColor(Color.parseColor(getString
		    		(R.string.lbl_prefcolor)+settings.getString
		    				("pref_fc02",getResources().getString(R.string.lbl_fc02))));
    	
    	balanceLabel3.setTextColor(Color.parseColor(getString
		    		(R.string.lbl_prefcolor)+settings.getString
		    		("pref_fc02",getResources().getString(R.string.lbl_fc02))));
    	
    	balanceText1.setTextColor(Color.parseColor(getString
		    		(R.string.lbl_prefcolor)+settings.getString
		    				("pref_fc02",getResources().getString(R.string.lbl_fc02))));
    	
    	balanceText2.setTextColor(Color.parseColor(getString
		    		(R.string.lbl_prefcolor)+settings.getString
		    				("pref_fc02",getResources().getString(R.string.lbl_fc02))));
    	
    	balanceText3.setTextColor(Color.parseColor(getString
		    		(R.string.lbl_prefcolor)+settings.getString
		    		("pref_fc02",getResources().getString(R.string.lbl_fc02))));    	
    	
    	balanceDescr1.setTextColor(Color.parseColor(getString
		    		(R.string.lbl_prefcolor)+settings.getString
		    		("pref_fc02",getResources().getString(R.string.lbl_fc02))));
    	
    	balanceDescr2.setTextColor(Color.parseColor(getString
		    		(R.string.lbl_prefcolor)+settings.getString
		    		("pref_fc02",getResources().getString(R.string.lbl_fc02))));  	
    	
    	balanceDescr3.setTextColor(Color.parseColor(getString
		    		(R.string.lbl_prefcolor)+settings.getString
		    		("pref_fc02",getResources().getString(R.string.lbl_fc02))));  
    	
    	// Both buttons share the header colour pref_c01 as their first colour; the second colour
    	// comes from pref_cb06 for the menu button and pref_cb09 for the refresh button.
    	setButtonColors(menuButton, settings.getString("pref_c01", 
    			getResources().getString(R.string.lbl_c01)),
		    	 settings.getString("pref_cb06", 
		    				getResources().getString(R.string.lbl_cb06)));
    	
    	setButtonColors(refreshButton, settings.getString("pref_c01", 
    			getResources().getString(R.string.lbl_c01)),
		    	 settings.getString("pref_cb09", 
		    				getResources().getString(R.string.lbl_cb09)));
    	
    	 try{
        	  // If pref_bc02 does not form a valid colour, parseColor throws and the catch tints
        	  // the arrow with the bundled lbl_bc02 colour instead.
        	  getResources().getDrawable(R.drawable.list_item_arrow).setColorFilter(Color
      				.parseColor(getString(R.string.lbl_prefcolor)+settings.getString
      				("pref_bc02", getString(R.string.lbl_bc02))), PorterDuff.Mode.SRC_ATOP);	
        }catch(Exception e){
        	getResources().getDrawable(R.drawable.list_item_arrow).setColorFilter(Color
      				.parseColor(getString(R.string.lbl_prefcolor)+getString
      				(R.string.lbl_bc02)), PorterDuff.Mode.SRC_ATOP);
        }		
    	
    	// A stored text label for the menu button replaces the icon completely; the icon is loaded
    	// only when pref_tb06 is empty.
    	if(!settings.getString("pref_tb06", "").equals("")){    		
    		menuButton.setText(settings.getString("pref_tb06", ""));			
		}else {		
			try {
				// The icon comes from a file in the app's private storage named by pref_menuicon,
				// default "ic_menu". A missing file throws, and an undecodable one leaves
				// iconBitmap null so the scaling call throws; both paths end in the bundled icon.
				FileInputStream iconStream = openFileInput(settings.getString("pref_menuicon", "ic_menu"));
				iconBitmap = BitmapFactory.decodeStream(iconStream);
				iconStream.close();
    			menuButton.setCompoundDrawablesWithIntrinsicBounds
    			(new BitmapDrawable(getResources(), iconBitmap), null, null, null);	        				
    				// Scaling to the bundled ic_menu size keeps a downloaded icon the same size as
    				// the default. The tinted result set next replaces the untinted drawable set
    				// just before.
    				BitmapDrawable drawable = new BitmapDrawable(getResources(), 
    						Bitmap.createScaledBitmap(iconBitmap, BitmapFactory.decodeResource
    								(getResources(), R.drawable.ic_menu).getWidth(),
    								BitmapFactory.decodeResource(getResources(), 
    								R.drawable.ic_menu).getHeight(), true));
    				menuButton.setCompoundDrawablesWithIntrinsicBounds
    				(tintDrawable(drawable, settings.getString("pref_cb06", 
            				getString(R.string.lbl_cb06))),null, null, null);	
			} catch (Exception e) {
				// The bundled icon is tinted with the same pref_cb06 colour, without scaling.
				iconBitmap = BitmapFactory.decodeResource(getResources(), 
						R.drawable.ic_menu);
    			menuButton.setCompoundDrawablesWithIntrinsicBounds
    			(new BitmapDrawable(getResources(), iconBitmap), null, null, null);	        				
    				BitmapDrawable drawable = new BitmapDrawable(getResources(), 
    						iconBitmap);
    				menuButton.setCompoundDrawablesWithIntrinsicBounds
    				(tintDrawable(drawable, settings.getString("pref_cb06", 
            				getString(R.string.lbl_cb06))),null, null, null);	
			}    					
		}    	
        
        try{
        	// Any failure in this block, such as a missing menu view, hides the menu button rather
        	// than stopping the screen.
        	slideMenu=(SlideMenu) findViewById(R.id.carddetail_slideMenu); 
        	try{
        		// pref_tad03 is in seconds, so "1.5" becomes 1500 ms. An empty or non-numeric
        		// value uses DefaultValues.defaultValue seconds instead.
        		slideMenu.initialize(this, R.menu.activity_menu, this, 
        				(int)(Double.parseDouble(settings.getString
            		    		("pref_tad03", ""))*1000), getString
        				(R.string.lbl_prefcolor)+settings.getString
    		    		("pref_cc03",getResources().getString(R.string.lbl_cc03)),
    		    		getString(R.string.lbl_prefcolor)+settings.getString
    		    		("pref_cbc03",getResources().getString(R.string.lbl_cbc03))); 
        	}catch(Exception e){
        		slideMenu.initialize(this, R.menu.activity_menu, this, 
        				(DefaultValues.defaultValue*1000), getString
        				(R.string.lbl_prefcolor)+settings.getString
    		    		("pref_cc03",getResources().getString(R.string.lbl_cc03)),
    		    		getString(R.string.lbl_prefcolor)+settings.getString
    		    		("pref_cbc03",getResources().getString(R.string.lbl_cbc03)));
        	}        	       	

        	try {
				// The menu logo comes from a private file named by pref_menulogo. Any failure
				// falls back to the bundled logo_menu image.
				FileInputStream logoStream = openFileInput(settings.getString("pref_menulogo", ""));
				Bitmap logoBitmap = BitmapFactory.decodeStream(logoStream);
				logoStream.close();
        		logoDrawable = new BitmapDrawable(getResources(), logoBitmap);
			} catch (Exception e) {
				logoDrawable = new BitmapDrawable(BitmapFactory.decodeResource
    					(getResources(), R.drawable.logo_menu)); 
			}		
    		populateMenu(slideMenu, getString(R.string.lbl_prefcolor)
	           		+settings.getString
	           		("pref_c03",getResources().getString
    					(R.string.lbl_c03)), logoDrawable.getBitmap());
        	
    		// The click listener is attached only after the menu and its logo are ready, so a
    		// failure above leaves the hidden button with no listener.
    		menuButton.setOnClickListener(new CardMenuClickListener
    				(this));
        }catch(Exception e){
        	menuButton.setVisibility(View.INVISIBLE);
        }
    	
        // The connected flag read later by showBalance and by the online/offline branch below is
        // checked only after this call.
        checkNetwork();
        
        try{
        	// A missing PARAM04 extra makes getStringExtra return null, so the equals call throws
        	// and the catch below rebuilds the spec. An empty extra takes the else branch instead.
        	if(!getIntent().getStringExtra("PARAM04").equals("")&&
        			getIntent().getStringExtra("PARAM04")!=null){
        		requestParts = getIntent().getStringExtra("PARAM04").split
        				("\\|", -1);
        		// The first spec field controls the refresh button: "S" shows it with the arrow
        		// icon and makes it clickable; any other value hides and disables it.
        		if(requestParts[0].equals("S")){
        			refreshButton.setVisibility(View.VISIBLE);
        			refreshButton.setCompoundDrawablesWithIntrinsicBounds
        			(getResources().getDrawable(R.drawable.list_item_arrow),
        					null, null, null);
        			refreshButton.setClickable(true);
        			refreshButton.setEnabled(true);
        		}else{
        			refreshButton.setVisibility(View.INVISIBLE);  
        			refreshButton.setClickable(false);
        			refreshButton.setEnabled(false);
        		}
            	try {
        			// The spec from the intent is saved, so a later launch without the extra can
        			// reuse it.
        			editor.putString("PARAM04", getIntent().getStringExtra("PARAM04"));
        		} catch (Exception e) {
        			editor.putString("PARAM04", "");
        		}		           	            	
        	}else{  
        		// A spec saved earlier wins over the defaults built from pref_servtipo.
        		if(!settings.getString("PARAM04", "").equals("")&&
        				(settings.getString("PARAM04", ""))!=null ){        		    	            
        		    requestParts = settings.getString("PARAM04", "").split
        		    		("\\|", -1);	            	               
        		}else if(settings.getString("pref_servtipo", "").equals("T")){
        	    	// Each default depends on pref_servtipo: T shows points (NUM) then credit
        	    	// (CUR), E shows credit as DEC then points, B and P show credit only, R shows
        	    	// points only. The chosen default is saved as PARAM04 so later launches reuse
        	    	// it.
        	    	requestParts="S|2|[SALDOR]* Saldo Punti*[DATALASTR]*NUM|[SALDOP]*Saldo Credito*[DATALASTP]*CUR".split("\\|", -1);	 
        	    	editor.putString("PARAM04", 
        	    			"S|2|[SALDOR]* Saldo Punti*[DATALASTR]*NUM|[SALDOP]*Saldo Credito*[DATALASTP]*CUR");
        	    }else if(settings.getString("pref_servtipo", "").equals("E")){
        	    	requestParts="S|2|[SALDOP]*Saldo Credito*[DATALASTP]*DEC|[SALDOR]*Saldo Punti*[DATALASTR]*NUM".split("\\|", -1);
        	    	editor.putString("PARAM04", 
        	    			"S|2|[SALDOP]*Saldo Credito*[DATALASTP]*DEC|[SALDOR]*Saldo Punti*[DATALASTR]*NUM");
        	    }else if(settings.getString("pref_servtipo", "").equals("B")||settings.getString("pref_servtipo", "").equals("P")){
        	    	requestParts="S|2|[SALDOP]*Saldo Credito*[DATALASTP]*CUR".split("\\|", -1);	    	
        	    	editor.putString("PARAM04", "S|2|[SALDOP]*Saldo Credito*[DATALASTP]*CUR");
        	    }else if(settings.getString("pref_servtipo", "").equals("R")){
        	    	requestParts="S|2|[SALDOR]*Saldo Punti*[DATALASTR]*NUM".split("\\|", -1);
        	    	editor.putString("PARAM04", "S|2|[SALDOR]*Saldo Punti*[DATALASTR]*NUM");
        	    }else{
        	    	// "N|0" has a count of 0, so the balance drawing below is skipped and every
        	    	// slot keeps its layout state.
        	    	requestParts="N|0".split("\\|", -1);
        	    	editor.putString("PARAM04", "N|0");
        	    }
        	}        	           	                
        }catch(Exception e){
        	// This branch runs when the extra is missing; it forces the refresh button on and uses
        	// shorter default labels than the branch above.
        	refreshButton.setVisibility(View.VISIBLE);
			refreshButton.setClickable(true);
			refreshButton.setEnabled(true);
			if(!settings.getString("PARAM04", "").equals("")&&
    				(settings.getString("PARAM04", ""))!=null ){        		    	            
    		    requestParts = settings.getString("PARAM04", "").split
    		    		("\\|", -1);	            	               
    		}else if(settings.getString("pref_servtipo", "").equals("T")){
    	    	requestParts="S|2|[SALDOR]* Punti*[DATALASTR]*NUM|[SALDOP]*Credito*[DATALASTP]*CUR".split("\\|", -1);	 
    	    	editor.putString("PARAM04", "S|2|[SALDOR]* Punti*[DATALASTR]*NUM|[SALDOP]*Credito*[DATALASTP]*CUR");
    	    }else if(settings.getString("pref_servtipo", "").equals("E")){
    	    	requestParts="S|2|[SALDOP]*Credito*[DATALASTP]*DEC|[SALDOR]*Punti*[DATALASTR]*NUM".split("\\|", -1);
    	    	editor.putString("PARAM04", "S|2|[SALDOP]*Credito*[DATALASTP]*DEC|[SALDOR]*Punti*[DATALASTR]*NUM");
    	    }else if(settings.getString("pref_servtipo", "").equals("B")||settings.getString("pref_servtipo", "").equals("P")){
    	    	requestParts="S|2|[SALDOP]*Credito*[DATALASTP]*CUR".split("\\|", -1);	    	
    	    	editor.putString("PARAM04", "S|2|[SALDOP]*Credito*[DATALASTP]*CUR");
    	    }else if(settings.getString("pref_servtipo", "").equals("R")){
    	    	requestParts="S|2|[SALDOR]*PUNTI*[DATALASTR]*NUM".split("\\|", -1);
    	    	editor.putString("PARAM04", "S|2|[SALDOR]*PUNTI*[DATALASTR]*NUM");
    	    }else{
    	    	requestParts="N|0".split("\\|", -1);
    	    	editor.putString("PARAM04", "N|0");
    	    }
        }
        
        // The refresh button follows the same rules as the menu button: a pref_tb09 text label
        // wins, otherwise a private icon file named by pref_refreshicon is used, scaled to
        // ic_refresh and tinted with pref_cb09, with the bundled icon as fallback.
        if(!settings.getString("pref_tb09", "").equals("")){    		
    		refreshButton.setText(settings.getString("pref_tb09", ""));
		}else {		
			try {
				FileInputStream iconStream = openFileInput(settings.getString("pref_refreshicon", "ic_refresh"));
				iconBitmap = BitmapFactory.decodeStream(iconStream);
				iconStream.close();
				refreshButton.setCompoundDrawablesWithIntrinsicBounds
				(new BitmapDrawable(getResources(), iconBitmap), null, null, null);	        				
				BitmapDrawable drawable = new BitmapDrawable(getResources(), 
						Bitmap.createScaledBitmap(iconBitmap, BitmapFactory
								.decodeResource(getResources(), R.drawable.ic_refresh).getWidth(),
								BitmapFactory.decodeResource(getResources(), 
								R.drawable.ic_refresh).getHeight(), true));
				refreshButton.setCompoundDrawablesWithIntrinsicBounds
				(tintDrawable(drawable, settings.getString("pref_cb09", 
						getString(R.string.lbl_cb09))),null, null, null);	
			} catch (Exception e) {
				iconBitmap = BitmapFactory.decodeResource(getResources(), 
						R.drawable.ic_refresh);
    			refreshButton.setCompoundDrawablesWithIntrinsicBounds
    			(new BitmapDrawable(getResources(), iconBitmap), null, null, null);	        				
				BitmapDrawable drawable = new BitmapDrawable(getResources(), 
						iconBitmap);
				refreshButton.setCompoundDrawablesWithIntrinsicBounds
				(tintDrawable(drawable, settings.getString("pref_cb09", 
						getString(R.string.lbl_cb09))),null, null, null);				
			}					
		}  
        
        refreshButton.setOnClickListener(new BalanceClickListener(this));
                
        try {
    		// Only the count at index 1 is checked to decide whether balances are drawn at all.
    		// "S|2|A|B" draws the two entries, while a non-numeric count throws and is only
    		// logged.
    		if(Integer.parseInt(requestParts[1])>0){
				showBalances(this.requestParts, false);	    			
    		}     		
    	} catch (Exception ee) {
    		ee.printStackTrace();
    	}
    	
        if(connected){
    		// When online, the card fields come from preferences. Credit is stored in cents, so
    		// "2500" gives 25.0, and the points text must be a whole number for Integer.parseInt.
    		cardId=settings.getString("pref_clienteidcard", ""); 
    		serviceType=settings.getString("pref_servtipo", "");
    		frontUrl=settings.getString("pref_urlf", "");
    		retroUrl=settings.getString("pref_urlr", "");
    		virtualFlag=settings.getString("pref_clientevirtuale", "S");
    		creditText=settings.getString("pref_clientesaldop", "0");
    		pointsText=settings.getString("pref_clientesaldor", "0");
    		dataLastR=settings.getString("pref_clientedatalastr", "");
    		dataLastP=settings.getString("pref_clientedatalastp", "");
    		
			creditAmount=Float.parseFloat(creditText)/100;
			points = Integer.parseInt(pointsText);	
    		// The snapshot saved here is what the offline branch reloads on a later launch without
    		// a network.
    		saveOfflineData(new OfflineData (cardId,  creditAmount, 
    				 points, dataLastR, dataLastP, serviceType , 
    				 settings.getString("pref_cardretro", ""), frontUrl, retroUrl));
    		// The card's store, saved by the PDVLIST branch of handleDocument.
    		loadTask = new ServerRequestTask(this,"PDVLIST").execute();
    	}else{
    		// When offline, refreshing is disabled. Every card field, including the virtual flag,
    		// is taken from the last saved snapshot, which is saved again unchanged.
    		refreshButton.setVisibility(View.INVISIBLE);
			refreshButton.setClickable(false);
			refreshButton.setEnabled(false);
    		OfflineData offlineData=loadOfflineData();
    		creditAmount=offlineData.getCreditAmount();
			points=offlineData.getPoints();
			cardId=offlineData.getCardId();
			dataLastR=offlineData.getDataLastR();
			dataLastP=offlineData.getDataLastP();
			serviceType=offlineData.getServiceType();
			frontUrl=offlineData.getFrontUrl();
    		virtualFlag=offlineData.getVirtualFlag();
			retroUrl=offlineData.getRetroUrl();			
			saveOfflineData(offlineData);			
    	}    	

    	try{
    		// Set here, once cardId is known. A missing TITOLO extra makes getStringExtra return
    		// null and the equals call throw, so the catch shows the stored title alone.
    		if(!getIntent().getStringExtra("TITOLO").equals("")){
        		titleText.setText(getIntent().getStringExtra("TITOLO"));
        		editor.putString("pref_cardtitle", getIntent().getStringExtra("TITOLO"));
    		}else{
    			// Without a TITOLO text, the stored card title (or the lbl_card default) is shown
    			// followed by a space and the card id.
    			titleText.setText(settings.getString("pref_cardtitle", getString(R.string.lbl_card))+" "+cardId);
    		}
    	}catch(Exception e){    		    		
    		titleText.setText(settings.getString("pref_cardtitle", getString(R.string.lbl_card)));
    	}
    	    	
        metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	
    	// The vertical padding is 1% of the screen height on each side, so 1920 px gives 19 px
    	// above and below each card image.
    	frontImage.setPadding(0, metrics.heightPixels/100, 0, metrics.heightPixels/100);
    	retroImage.setPadding(0, metrics.heightPixels/100, 0, metrics.heightPixels/100);
    	
    	// The card starts on its front, in line with showingFront being true.
    	cardBackLayout.setVisibility(View.GONE);   	

        // Only virtual cards ("S", which is also the online default) can be flipped and get a
        // barcode on the back.
        if(virtualFlag.equals("S")){
        	frontImage.setOnClickListener(new CardFrontFlipListener(this));
        	retroImage.setOnClickListener(new CardBackFlipListener(this));
    	}
    	
        try {
    		// The front image comes from a private file named by pref_frontecard, default
    		// "default_fronte", or from the bundled default_fronte image if loading fails.
    		FileInputStream cardStream = openFileInput(settings.getString("pref_frontecard", "default_fronte"));
    		frontBitmap = BitmapFactory.decodeStream(cardStream);
    		cardStream.close();
    		frontImage.setImageBitmap(frontBitmap);
    	} catch (Exception e) {
    		frontBitmap = BitmapFactory.decodeResource
    	        	(getResources(), R.drawable.default_fronte);
    		frontImage.setImageBitmap(frontBitmap);
    	}
    	
    	// Rotating by -90 degrees turns the card a quarter turn counter-clockwise and swaps its
    	// width and height. The rotated copy replaces the image set just above.
    	Matrix mtx = new Matrix();
        mtx.postRotate(-90);
        Bitmap rotatedBitmap = Bitmap.createBitmap(frontBitmap, 0, 0, 
        		frontBitmap.getWidth(), frontBitmap.getHeight(), mtx, true);
        frontImage.setImageBitmap(rotatedBitmap);
        
        if(virtualFlag.equals("S")){        	
        	
        	boolean savePrefs=false;
        	boolean drawBarcode= true;
        	
        	//Setup retroCard    	
            try {
        		// The back image is chosen the same way as the front, from pref_retrocard or the
        		// bundled default_retro.
        		FileInputStream cardStream = openFileInput(settings.getString("pref_retrocard", "default_retro"));
        		retroBitmap = BitmapFactory.decodeStream(cardStream);
        		cardStream.close();
        		retroImage.setImageBitmap(retroBitmap);
        	} catch (Exception e) {
        		retroBitmap = BitmapFactory.decodeResource
        	        	(getResources(), R.drawable.default_retro);
        		retroImage.setImageBitmap(retroBitmap);
        	}
        	
        	// The undecorated back is saved here, before retroBitmap is replaced by the composed
        	// image.
        	backBitmap=retroBitmap;
        	
        	if(drawBarcode){
        		try{
        	        // The Code128 writer created here is used only for the first encoding below.
        	        selectedIndex = 0;
        			Writer writer = new Code128Writer();
	        		try{
		            		// pref_cardtipocod and pref_cardvaloricod are parallel '*'-separated
		            		// lists. They are used only when both are non-empty, have the same
		            		// length and hold at least two items, and only then is the code format
		            		// button shown. For example "QRCODE*CODE128" with "abc*123" encodes
		            		// "abc" as a QR code.
		            		String [] idTipoCod = settings.getString("pref_cardtipocod", "").split("\\*", -1);
		            		String [] valoreCod = settings.getString("pref_cardvaloricod", "").split("\\*", -1); 
		            		if(idTipoCod.length==valoreCod.length&&idTipoCod.length>1&&idTipoCod.length>0&&
		            				!settings.getString("pref_cardtipocod", "").equals("")&&
		            				!settings.getString("pref_cardvaloricod", "").equals("")){		            			
			        			codeType = idTipoCod[selectedIndex];
			        			codeValue = valoreCod[selectedIndex];            			
			        			codeFormatImage.setVisibility(View.VISIBLE);
			        			codeFormatImage.setClickable(true);
								codeFormatImage.setEnabled(true);
		            		}else{		  
		            			// Otherwise, including when reading the preferences fails, the
		            			// card id is encoded as Code 128 and the format button is hidden.
		            			codeType = "CODE128";
			        			codeValue = cardId;            			
			        			codeFormatImage.setVisibility(View.GONE);
			        			codeFormatImage.setClickable(false);
								codeFormatImage.setEnabled(false);
		            		}	            		
		            	
	            	}catch(Exception e){	            		
	            		codeType = "CODE128";
	        			codeValue = cardId;            			
	        			codeFormatImage.setVisibility(View.GONE);
	        			codeFormatImage.setClickable(false);
						codeFormatImage.setEnabled(false);            			
	            	}	        		
        			
        			BitMatrix bitMatrix = null;
                	// This first encoding uses the height-based starting size. It is kept only
                	// when codeType matches none of the four types below, and then the bitmap is
                	// drawn at that same size.
                	bitMatrix = writer.encode(codeValue,
                			com.google.zxing.BarcodeFormat.CODE_128, 
                			barcodeWidth,
                	        barcodeHeight);
        			
        			if(codeType.equals("CODE128")){       
        				// Linear codes take 58.3% of the screen width by 21.4% of it, so 1080 px
        				// gives 629 x 231.
        				barcodeWidth=(int)(metrics.widthPixels*0.583);
    	        		barcodeHeight=(int)(metrics.widthPixels*0.214);    
	                	writer = new Code128Writer();
	                	bitMatrix = writer.encode(codeValue,
	                			com.google.zxing.BarcodeFormat.CODE_128, 
	                			barcodeWidth,
	                	        barcodeHeight);
        			}else if(codeType.equals("QRCODE")){  
        				// The QR code is square at 37% of the screen width, e.g. 399 x 399 on a
        				// 1080 px screen.
        				barcodeWidth=(int)(metrics.widthPixels*0.37);
    	        		barcodeHeight=(int)(metrics.widthPixels*0.37);    
    	        		QRCodeWriter qrwriter = new QRCodeWriter();
    	            	bitMatrix = qrwriter.encode(codeValue,
    	                		com.google.zxing.BarcodeFormat.QR_CODE, 
    	                		barcodeWidth,
    	                        barcodeHeight);
        			}else if(codeType.equals("CODE39")){  
        				barcodeWidth=(int)(metrics.widthPixels*0.583);
    	        		barcodeHeight=(int)(metrics.widthPixels*0.214);    
    	                Code39Writer code39Writer = new Code39Writer();
                    	bitMatrix = code39Writer.encode(codeValue,
                    			com.google.zxing.BarcodeFormat.CODE_39, 
                    			barcodeWidth,
                    	        barcodeHeight);
        			}else if(codeType.equals("EAN13")){  
        				barcodeWidth=(int)(metrics.widthPixels*0.583);
    	        		barcodeHeight=(int)(metrics.widthPixels*0.214);                 	
    	        		// ZXing's EAN-13 writer accepts only 12 or 13 digits. Any other value
    	        		// throws, and the generic catch leaves retroBitmap as the plain back.
    	        		EAN13Writer ean13Writer = new EAN13Writer();
                    	bitMatrix = ean13Writer.encode(codeValue,
                    			com.google.zxing.BarcodeFormat.EAN_13, 
                    			barcodeWidth,
                    	        barcodeHeight);
        			}

                    // Each matrix cell becomes one pixel, black when set and white otherwise, over
                    // the whole barcodeWidth by barcodeHeight area.
                    Bitmap codeBitmap=Bitmap.createBitmap(barcodeWidth, barcodeHeight, Bitmap.Config.ARGB_8888);                   
                    for (int x = 0; x < barcodeWidth; x++) {
                            for (int y = 0; y < barcodeHeight; y++) {
                                    codeBitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK:Color.WHITE);
                            }
                    }
                             	    
                    // il codice viene disegnato al centro del retro della carta
                    Bitmap composedBack = Bitmap.createBitmap(retroBitmap.getWidth(), retroBitmap.getHeight(), 
                    			Bitmap.Config.ARGB_8888);
            	    Canvas canvas = new Canvas(composedBack);        	    
        	                canvas.drawBitmap(retroBitmap, 0f, 0f, null);
            	                // Integer division centres the code: a 1000 x 630 back with a 629
            	                // x 231 code puts its top-left corner at (185, 199).
            	                canvas.drawBitmap(codeBitmap, 
            	                                (retroBitmap.getWidth()-codeBitmap.getWidth())/2, 
            	                                                (retroBitmap.getHeight()-codeBitmap.getHeight())/2, null);
                    retroBitmap=composedBack;            
    		   	    // With pref_cardmostraid "S" the card id is written under the code, in a fixed
    		   	    // 12 px bold black font.
    		   	    if(settings.getString("pref_cardmostraid" , "").equals("S")){
    	    	   	  	Paint paint = new Paint();
    	    	  		paint.setColor(Color.BLACK);      	        	  
    	    	  		paint.setTextSize(12f);      	        	  
    	    	  		paint.setFakeBoldText(true); 
    	    	  		paint.setFlags(Paint.ANTI_ALIAS_FLAG); 
    	    	  		// The baseline falls 15 px below the code. On a 630 px back with a 231 px
    	    	  		// code, the top is 199, barcodeTop is 179 and the baseline is 231 + 179 +
    	    	  		// 35 = 445, while the code ends at 430.
    	    	  		int barcodeTop = (composedBack.getHeight()-codeBitmap.getHeight())/2-20;
    	    	  		// The paint keeps its default left alignment, so the id text starts at the
    	    	  		// horizontal centre rather than being centred on it.
    	    	  		canvas.drawText(cardId,composedBack.getWidth()/2,
    	    	  				codeBitmap.getHeight()+barcodeTop+35, paint);
    	    	  		canvas.drawPoint(30f, 50f, paint);
    		   	    }
    		   	    
    		   	    try{
    		   	    	if(savePrefs){
    		   	    		FileOutputStream out = openFileOutput(null, MODE_PRIVATE);
    		   	    		composedBack.compress(Bitmap.CompressFormat.PNG, 90, out);
    		   	    	}
    		   	    	retroBitmap=composedBack;
    		   	    }catch(Exception e){
    		   	    	// il salvataggio del retro non e' indispensabile
    		   	    }
                }catch (WriterException e) {
                	// codice non generabile: si prosegue con il retro disponibile
    			} catch (Exception e) {
    				// errore nel disegno del retro: si prosegue con il retro disponibile
    			}
        	}

        	// The back is turned like the front. If the barcode step failed, the plain back loaded
        	// above is used.
        	Matrix mtx2 = new Matrix();
            mtx2.postRotate(-90);
            Bitmap rotatedBitmap2 = Bitmap.createBitmap(retroBitmap, 0, 
            		0, retroBitmap.getWidth(), retroBitmap.getHeight(), mtx2, true);
            retroImage.setImageBitmap(rotatedBitmap2);
	    	// The listener is attached even when the code format button is hidden and disabled.
	    	codeFormatImage.setOnClickListener(new CardCodeFormatClickListener(this));
        }    	
        
    	// Saves every edit gathered during onCreate in one commit.
    	editor.commit();  	        
    }  
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The home item opens the slide menu using the pref_cc03 and pref_cbc03 colours, with
	    // bundled defaults. Every item, home included, is then passed on to the superclass.
	    switch (item.getItemId()) {
	    	case android.R.id.home:
		    	slideMenu.open(getString(R.string.lbl_prefcolor)+settings.getString
		    			("pref_cc03",getResources().getString(R.string.lbl_cc03)),
		    			getString(R.string.lbl_prefcolor)+settings.getString
		    			("pref_cbc03",getResources().getString(R.string.lbl_cbc03)));	        
	    	    break;
	    	default:
	    		break;
	    }
	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {        
	    super.onResume();
	}
}

/*
 * Fills a news list from NewsItem entries, building each row through a holder stored in the row's
 * tag, so a recycled row skips the inflate and lookup work. getView hands every row to
 * populateRow. That method picks a layout from the item's status and then its type code, and shows
 * or hides the title, the description, the left logo and the right social icon. The left image is
 * read from a file in the host's private storage, named by the preference "pref_news" plus the
 * item id, or else taken from the bundled logo resource. createRoundedBitmap clips logos to
 * rounded corners and toPixels sizes the logo boxes. Colours for text, links, icons and
 * backgrounds come from preference strings prefixed with lbl_prefcolor, with the resource defaults
 * used when parsing throws.
 */
package it.nbf.fuddruckerscliente;

import android.annotation.SuppressLint;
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
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.nbf.app.MainActivity;
import it.nbf.app.NewsItem;

import java.io.FileInputStream;
import java.util.List;

public class NewsAdapter extends ArrayAdapter<NewsItem> {

	/**
	 * Used for preferences, bitmap decoding and label strings. Icon drawables and image files go
	 * through host instead.
	 */
	Context context;
	/**
	 * Activity that opens the per-item image files and supplies the facebook and twitter list
	 * icons set as row backgrounds.
	 */
	MainActivity host; 	

	public NewsAdapter(Context context, int layoutResourceId,
			List<NewsItem> items, MainActivity host) {
		super(context, layoutResourceId, items);
		this.context = context;	
		this.host = host;	
		

		
	}
	
	 /**
	  * Returns a new ARGB_8888 bitmap the size of source, clipped to a rounded rectangle with an
	  * outline stroked on top. It clears to transparent, fills a white rounded rect, draws the
	  * source with SRC_IN, then reuses the same paint as a stroke. Every caller here passes radius
	  * 5 and stroke width 0, and Paint treats a width of 0 as a one-pixel hairline.
	  */
	 public static Bitmap createRoundedBitmap(Bitmap source, String strokeColor, int cornerRadius, int strokeWidth,Context context) {

		    int widthSrc = source.getWidth();
		    int heightSrc = source.getHeight();

		    Bitmap rounded = Bitmap.createBitmap(widthSrc, heightSrc, Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(rounded);

		    final Paint paint = new Paint();
		    final Rect rect = new Rect(0, 0, widthSrc, heightSrc);
		    final RectF rectF = new RectF(rect);

		    paint.setAntiAlias(true);
		    paint.setColor(Color.WHITE);
		    
		    paint.setStyle(Paint.Style.FILL);
		    // Clearing to fully transparent keeps the cut-off corners see-through in the result.
		    canvas.drawARGB(0, 0, 0, 0);
		    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

		    // SRC_IN keeps source pixels only where the white shape already has alpha, which is
		    // what removes the corners.
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		    canvas.drawBitmap(source, rect, rect, paint);
		    
		    
		    
		    //border
		    try{
		    	// An unparseable colour is ignored, so the stroke keeps the paint's current
		    	// colour, white from the fill step.
		    	paint.setColor(Color.parseColor(strokeColor));
		    }catch(Exception e){};
		    paint.setStyle(Paint.Style.STROKE); 
		    paint.setStrokeWidth(strokeWidth);
		    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
		    return rounded;
	 }
	
	
	/**
	 * Converts dp to pixels from the horizontal physical dpi over the 160 baseline, not from the
	 * density bucket. For example, xdpi 320 and dp 110 give 320 / 160 * 110 = 220 pixels. The
	 * float division keeps a fractional dpi until the final rounding.
	 */
	public int toPixels(int dp) {
		float logicalDensity = getContext().getResources().getDisplayMetrics().xdpi;
		return Math.round(logicalDensity / 160 * dp);
	}	
	
	/**
	 * Builds or refreshes the row view for position. Inflating with a null parent is what the
	 * suppressed lint warning is about, and it means the root layout attributes of newsrow_layout
	 * are not applied. The child lookups, the icon tinting and the tag are done only for a freshly
	 * inflated view.
	 */
	@SuppressLint("InflateParams")
	public View populateRow(int position, View convertView, ViewGroup parent){

		NewsItem rowItem = getItem(position);
		
		
		// Read on every call. The keys pref_bc02, pref_fc02, pref_c02 and pref_news plus id all
		// come from these settings.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		
		NewsRowHolder holder = null;
		LayoutInflater mInflater = null;
		// Only a new view is inflated and searched. A recycled view brings its holder back through
		// the tag set below.
		if (convertView == null) {
			mInflater = 
					(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.newsrow_layout, null);
			holder = new NewsRowHolder();
			
			
			holder.titleText = (TextView) convertView.findViewById(R.id.newsrow_txtTitolo);
			holder.descriptionText = (TextView) convertView.findViewById(R.id.newsrow_txtDescr);
			holder.socialLogo = (ImageView) convertView.findViewById(R.id.newsrow_imgLogoSocial);
			
			holder.mainLogoLayout = (LinearLayout) convertView.findViewById(R.id.newsrow_mainlogoLayout);			
			holder.logoLayout = (LinearLayout) convertView.findViewById(R.id.newsrow_logoLayout);
			holder.logoImage = (ImageView) convertView.findViewById(R.id.newsrow_imgLogoLayout);
			holder.socialLogoLayout = (LinearLayout) convertView.findViewById(R.id.newsrow_imgLogoSocialLayout);
			
			holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.newsrow_mainLayout);
			
			
			try{
				// Tints the facebook list icon with lbl_prefcolor followed by the stored
				// pref_bc02, or followed by lbl_bc02 when no value is stored. This runs only when
				// a row is inflated, so a changed preference takes effect with the next new row.
				convertView.getResources().getDrawable(R.drawable.ic_fblist).setColorFilter(Color.parseColor(
						convertView.getResources().getString(R.string.lbl_prefcolor)+
						settings.
						getString("pref_bc02",convertView.getResources().getString(R.string.lbl_bc02))
							 ),  android.graphics.PorterDuff.Mode.SRC_ATOP);	
				
			}catch(Exception e){
				// The fallback parses the resource default alone. If that parse also throws, the
				// exception leaves populateRow.
				convertView.getResources().getDrawable(R.drawable.ic_fblist).setColorFilter(Color.parseColor(
						convertView.getResources().getString(R.string.lbl_prefcolor)+
						convertView.getResources().getString(R.string.lbl_bc02)
							 ),  android.graphics.PorterDuff.Mode.SRC_ATOP);	
				
			};

			try{
				// Same tint and the same fallback for the twitter list icon.
				convertView.getResources().getDrawable(R.drawable.ic_twlist).setColorFilter(Color.parseColor(
						convertView.getResources().getString(R.string.lbl_prefcolor)+
						settings.
						getString("pref_bc02",convertView.getResources().getString(R.string.lbl_bc02))
							 ),  android.graphics.PorterDuff.Mode.SRC_ATOP);	
				
			}catch(Exception e){
				convertView.getResources().getDrawable(R.drawable.ic_twlist).setColorFilter(Color.parseColor(
						convertView.getResources().getString(R.string.lbl_prefcolor)+
						convertView.getResources().getString(R.string.lbl_bc02)
							 ),  android.graphics.PorterDuff.Mode.SRC_ATOP);	
				
			};			
			
			// Lets the else branch below reuse these lookups when the view comes back recycled.
			convertView.setTag(holder);

		} else {
			// Assumes every recycled view passed in was built by this adapter, or the cast fails.
			holder = (NewsRowHolder) convertView.getTag();
		}
		
	
		
		
		
		
		// "S" shows the full row built from the type code. Any other value is the placeholder
		// that loads the next block: a compact row with only the centred lbl_caricaother label.
		if(rowItem.getStatus().equals("S")){
			
			// titolo e descrizione
			holder.titleText.setVisibility(View.VISIBLE);
			// Together with the title above, every part is made visible first and each type branch
			// then hides what it doesn't use. Without this, a recycled row would keep the
			// visibility left by its previous item.
			holder.descriptionText.setVisibility(View.VISIBLE);
			//logo a sinistra
			holder.logoLayout.setVisibility(View.VISIBLE);
			holder.mainLogoLayout.setVisibility(View.VISIBLE);
			holder.socialLogo.setVisibility(View.VISIBLE);
			
			holder.logoImage.setVisibility(View.VISIBLE);
			// A recycled row drops the previous item's image, whether it was shown as the
			// picture or as the background.
			holder.logoImage.setImageDrawable(null);
			holder.logoImage.setBackgroundDrawable(null);
			
			// logo facebook e twitter a destra
			holder.socialLogoLayout.setVisibility(View.VISIBLE);
			
			
		
			// Tipo di notifica da visualizzare in base al tipo
			
			//"01"	titolo e descrizione
			if(rowItem.getType().equals("01")){
				holder.titleText.setText(rowItem.getTitle());
				holder.descriptionText.setText(rowItem.getDescription());
				
				// Text-only row: the left logo areas and the right icon area are all hidden.
				holder.logoLayout.setVisibility(View.GONE);
				holder.mainLogoLayout.setVisibility(View.GONE);
				holder.socialLogo.setVisibility(View.GONE);
				holder.logoImage.setVisibility(View.GONE);
				
				// logo facebook e twitter a destra
				holder.socialLogoLayout.setVisibility(View.GONE);		

			
			}else if(rowItem.getType().equals("02")){
				// "02" come 01 con il logo facebook
				holder.titleText.setText(rowItem.getTitle());
				holder.descriptionText.setText(rowItem.getDescription());
				// Same text as 01, with the right area showing the facebook icon as the view's
				// background rather than as its image.
				holder.logoLayout.setVisibility(View.GONE);
				holder.mainLogoLayout.setVisibility(View.GONE);
				holder.logoImage.setVisibility(View.GONE);
				
				holder.socialLogoLayout.setVisibility(View.VISIBLE);
				holder.socialLogo.setVisibility(View.VISIBLE);
				// logo facebook e twitter a destra
				holder.socialLogo.setBackgroundDrawable(host.getResources().getDrawable(R.drawable.ic_fblist));
				
			}else if(rowItem.getType().equals("03")){
				//"03"	come 01 con in testa il logo
				holder.titleText.setText(rowItem.getTitle());
				holder.descriptionText.setText(rowItem.getDescription());
				// Text plus a left logo in a 110dp square box and the facebook icon on the right.
				holder.logoImage.setVisibility(View.VISIBLE);
					
				
				holder.mainLogoLayout.setVisibility(View.VISIBLE);
				
				
				
				// logo facebook e twitter a destra
				holder.socialLogoLayout.setVisibility(View.VISIBLE);
				holder.socialLogo.setVisibility(View.VISIBLE);
				holder.socialLogo.setBackgroundDrawable(host.getResources().getDrawable(R.drawable.ic_fblist));
				
				
				//logo a sinistra
				if(rowItem.getImage()==null || rowItem.getImage().equals("") ){
					
						// No stored image, so the bundled logo is decoded, rounded and used to
						// fill the box.
						holder.mainLogoLayout.setVisibility(View.VISIBLE);
						holder.logoLayout.setVisibility(View.VISIBLE);
						holder.logoLayout.setLayoutParams(new LinearLayout.LayoutParams(toPixels(110),toPixels(110)));
						Bitmap bm;
					
						bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
						holder.logoImage.setImageBitmap(createRoundedBitmap(bm, "#FFFFFF", 5, 0,context));
					
					
				}else{
					
					// The layout setup is repeated in the catch so the box is sized whichever step
					// threw.
					try {
							holder.mainLogoLayout.setVisibility(View.VISIBLE);
							holder.logoLayout.setVisibility(View.VISIBLE);
							holder.logoLayout.setLayoutParams(new LinearLayout.LayoutParams(toPixels(110),toPixels(110)));
							// The file name comes from the key pref_news followed by the id, so id
							// 12 reads pref_news12. If the file is not an image, decodeStream
							// returns null and createRoundedBitmap throws, which also lands in the
							// bundled-logo fallback.
							FileInputStream fis = host.openFileInput(settings.getString("pref_news"+rowItem.getId(),""));
							Bitmap bm = BitmapFactory.decodeStream(fis);
							fis.close();
							
							holder.logoImage.setImageBitmap(createRoundedBitmap(bm, "#FFFFFF", 5, 0,context));
						} catch (Exception e) {

							holder.mainLogoLayout.setVisibility(View.VISIBLE);
							holder.logoLayout.setVisibility(View.VISIBLE);
							holder.logoLayout.setLayoutParams(new LinearLayout.LayoutParams(toPixels(110),toPixels(110)));
							Bitmap bm;
							bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
							holder.logoImage.setImageBitmap(createRoundedBitmap(bm, "#FFFFFF", 5, 0,context));
							
						}				
					
				}
				
				
				
				
				
			}else if(rowItem.getType().equals("05")){
				//altro link considerato "facebook"
				holder.titleText.setText(rowItem.getTitle());
				holder.descriptionText.setText(rowItem.getDescription());
				// Code 05 builds the same row as 02: text plus the facebook icon on the right.
				holder.logoLayout.setVisibility(View.GONE);
				holder.mainLogoLayout.setVisibility(View.GONE);
				holder.logoImage.setVisibility(View.GONE);
				
				holder.socialLogoLayout.setVisibility(View.VISIBLE);
				holder.socialLogo.setVisibility(View.VISIBLE);
				// logo facebook e twitter a destra
				holder.socialLogo.setBackgroundDrawable(host.getResources().getDrawable(R.drawable.ic_fblist));
			}
			else if(rowItem.getType().equals("04")){
				// 04 : come 03 senza titolo e descrizione
				
				holder.titleText.setText(rowItem.getTitle());
				// The texts are set but hidden at the end of this branch, leaving only the left
				// image.
				holder.descriptionText.setText(rowItem.getDescription());
				
				

				// logo facebook a destra
				holder.socialLogo.setVisibility(View.GONE);
				holder.socialLogoLayout.setVisibility(View.GONE);
				
				// logo img a sinistra
				if(rowItem.getImage()==null || rowItem.getImage().equals("") ){
					
					holder.mainLogoLayout.setVisibility(View.VISIBLE);
					holder.logoLayout.setVisibility(View.VISIBLE);
					holder.logoLayout.setLayoutParams(new LinearLayout.LayoutParams(toPixels(110),toPixels(110)));
					Bitmap bm;
					bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
					holder.logoImage.setImageBitmap(createRoundedBitmap(bm, "#FFFFFF", 5, 0,context));				
					
				}else{
					
					try {
							holder.mainLogoLayout.setVisibility(View.VISIBLE);
							holder.logoLayout.setVisibility(View.VISIBLE);
							holder.logoLayout.setLayoutParams(new LinearLayout.LayoutParams(toPixels(110),toPixels(110)));
							FileInputStream fis = host.openFileInput(settings.getString("pref_news"+rowItem.getId(),""));
							Bitmap bm = BitmapFactory.decodeStream(fis);
							fis.close();
							

							// Unlike 03, a stored image becomes the unrounded background of the
							// view, filling its bounds, while the fallback still sets the rounded
							// bundled logo as the image.
							holder.logoImage.setBackgroundDrawable(new BitmapDrawable(bm));
						} catch (Exception e) {

							holder.mainLogoLayout.setVisibility(View.VISIBLE);
							holder.logoLayout.setVisibility(View.VISIBLE);
							holder.logoLayout.setLayoutParams(new LinearLayout.LayoutParams(toPixels(110),toPixels(110)));
							Bitmap bm;
							bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
							holder.logoImage.setImageBitmap(createRoundedBitmap(bm, "#FFFFFF", 5, 0,context));
							
						}				
					
				}
				
				// Hidden last, after the texts were set. The reset at the top of the S branch
				// makes them visible again for the next item.
				holder.descriptionText.setVisibility(View.GONE);
				holder.titleText.setVisibility(View.GONE);	
			}
			else if(rowItem.getType().equals("06")){
				//altro link considerato "twitter"
				holder.titleText.setText(rowItem.getTitle());
				holder.descriptionText.setText(rowItem.getDescription());
				// Code 06 is the twitter form of 05: text plus the tinted ic_twlist icon on the
				// right.
				holder.logoLayout.setVisibility(View.GONE);
				holder.mainLogoLayout.setVisibility(View.GONE);
				holder.logoImage.setVisibility(View.GONE);
				
				holder.socialLogoLayout.setVisibility(View.VISIBLE);
				holder.socialLogo.setVisibility(View.VISIBLE);
				// logo facebook e twitter a destra
				holder.socialLogo.setBackgroundDrawable(host.getResources().getDrawable(R.drawable.ic_twlist));
			}
			else if(rowItem.getType().equals("07")){
				// 07 : titolo su piu' righe, logo piccolo e logo twitter
				
				holder.titleText.setText(rowItem.getTitle());
				holder.descriptionText.setText(rowItem.getDescription());
				
				//logo a sinistra
				holder.titleText.setSingleLine(false);
				// Same image handling as 04, but in a 40dp box, and the title may wrap over
				// several lines.
				if(rowItem.getImage()==null || rowItem.getImage().equals("") ){
					
						holder.mainLogoLayout.setVisibility(View.VISIBLE);
						holder.logoLayout.setVisibility(View.VISIBLE);
						holder.logoLayout.setLayoutParams(new LinearLayout.LayoutParams(toPixels(40),toPixels(40)));
						Bitmap bm;
					
						bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
						holder.logoImage.setImageBitmap(createRoundedBitmap(bm, "#FFFFFF", 5, 0,context));
					
					
				}else{
					
					try {
							holder.mainLogoLayout.setVisibility(View.VISIBLE);
							holder.logoLayout.setVisibility(View.VISIBLE);
							holder.logoImage.setVisibility(View.VISIBLE);
							
							holder.logoLayout.setLayoutParams(new LinearLayout.LayoutParams(toPixels(40),toPixels(40)));
							FileInputStream fis = host.openFileInput(settings.getString("pref_news"+rowItem.getId(),""));
							Bitmap bm = BitmapFactory.decodeStream(fis);
							fis.close();
							

							holder.logoImage.setBackgroundDrawable(new BitmapDrawable(bm));
						} catch (Exception e) {

							holder.mainLogoLayout.setVisibility(View.VISIBLE);
							holder.logoLayout.setVisibility(View.VISIBLE);
							holder.logoLayout.setLayoutParams(new LinearLayout.LayoutParams(toPixels(40),toPixels(40)));
							Bitmap bm;
							bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
							holder.logoImage.setImageBitmap(createRoundedBitmap(bm, "#FFFFFF", 5, 0,context));
							
						}				
					
				}
				
				
				
				

				
				
				// The right area shows the twitter icon. socialLogo itself stays visible from the
				// reset at the top of the S branch.
				holder.socialLogo.setBackgroundDrawable(host.getResources().getDrawable(R.drawable.ic_twlist));
				holder.socialLogoLayout.setVisibility(View.VISIBLE);
			}				
			
		}else{
			
			holder.descriptionText.setVisibility(View.GONE);
			
			//logo a sinistra
			holder.logoLayout.setVisibility(View.GONE);
			holder.mainLogoLayout.setVisibility(View.GONE);
			holder.socialLogo.setVisibility(View.GONE);
			holder.logoImage.setVisibility(View.GONE);
			
			// logo facebook e twitter a destra
			holder.socialLogoLayout.setVisibility(View.GONE);

			holder.titleText.setVisibility(View.VISIBLE);
			holder.titleText.setText(context.getString(R.string.lbl_caricaother));
			holder.titleText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			holder.titleText.setPadding(0,toPixels(10),0,toPixels(10));
			
			holder.mainLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			
		}
		
		// Title and description take the pref_fc02 colour and links take pref_bc02, each prefixed
		// with lbl_prefcolor. A parse failure on any of the three sets all three to the resource
		// defaults, including any colour already applied.
		try{		
			holder.titleText.setTextColor(Color.parseColor(
					convertView.getResources().getString(R.string.lbl_prefcolor)+			
					settings.
					getString("pref_fc02",convertView.getResources().getString(R.string.lbl_fc02))
						 ));
		
			holder.descriptionText.setTextColor(Color.parseColor(
					convertView.getResources().getString(R.string.lbl_prefcolor)+			
					settings.
					getString("pref_fc02",convertView.getResources().getString(R.string.lbl_fc02))
						 ));			
			
			holder.descriptionText.setLinkTextColor(Color.parseColor(
					convertView.getResources().getString(R.string.lbl_prefcolor)+			
					settings.
					getString("pref_bc02",convertView.getResources().getString(R.string.lbl_bc02))
						 ));			
			
		}catch(Exception e){
			holder.titleText.setTextColor(Color.parseColor(
					convertView.getResources().getString(R.string.lbl_prefcolor)+
					convertView.getResources().getString(R.string.lbl_fc02)
						 ));
		
			holder.descriptionText.setTextColor(Color.parseColor(
					convertView.getResources().getString(R.string.lbl_prefcolor)+
					convertView.getResources().getString(R.string.lbl_fc02)
						 ));				
		
			holder.descriptionText.setLinkTextColor(Color.parseColor(
					convertView.getResources().getString(R.string.lbl_prefcolor)+
					convertView.getResources().getString(R.string.lbl_bc02)
						 ));				
		}		
		
		try{
			// The inner layout and, below, the row view itself both use pref_c02, each with its
			// own fallback to lbl_c02.
			holder.mainLayout.setBackgroundColor(Color.parseColor(
					convertView.getResources().getString(R.string.lbl_prefcolor)+
					settings.
					getString("pref_c02",convertView.getResources().getString(R.string.lbl_c02))
						 ));
		}catch(Exception e){
			holder.mainLayout.setBackgroundColor(Color.parseColor(
					convertView.getResources().getString(R.string.lbl_prefcolor)+
					convertView.getResources().getString(R.string.lbl_c02)
						 ));
		}		
		
		
		try{
			convertView.setBackgroundColor(Color.parseColor(
					convertView.getResources().getString(R.string.lbl_prefcolor)+
					settings.
					getString("pref_c02",convertView.getResources().getString(R.string.lbl_c02))
						 ));
		}catch(Exception e){
			convertView.setBackgroundColor(Color.parseColor(
					convertView.getResources().getString(R.string.lbl_prefcolor)+
					convertView.getResources().getString(R.string.lbl_c02)
						 ));
		}

		return convertView;
	}
	
	
	/**
	 * The list calls this for each row it displays, and all the work happens in populateRow.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return populateRow(position, convertView, parent);
	}
		
}

/*
 * Builds the views of a coupon list, with each item's flag picking the layout: "N" gets a fresh
 * "load more" row, and other items get a coupon row whose child views are cached in a
 * CouponRowHolder stored as the row's tag. For "S" coupons, bindView loads a stored background
 * picture with corners rounded by makeRoundedBorderedBitmap, then fills in texts, prices and
 * colors. Colors are a resource prefix joined to values from the default shared preferences.
 * Failing steps sit in try blocks, so a failure skips the rest of its block while the row still
 * gets its background color.
 */
package it.nbf.fuddruckerscliente;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.List;

import it.nbf.app.CouponItem;

@SuppressLint({"ResourceAsColor", "InflateParams" })
public class CouponListAdapter extends ArrayAdapter<CouponItem> {
	// Context used to inflate rows, read strings and open the stored picture files.
	Context context;

	public CouponListAdapter(Context context, int resource, List<CouponItem> items) {
		super(context, resource, items);
		this.context = context;
	}
	
	// Returns a new bitmap of the same size as bitmap, with corners cut to cornerRadius and a
	// border stroke of borderWidth drawn in borderColor.
	public Bitmap makeRoundedBorderedBitmap(Bitmap bitmap, String borderColor, int cornerRadius, int borderWidth, Context ctx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); 
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawARGB(0, 0, 0, 0);
		// The white rounded rectangle acts as a mask: with SRC_IN, the bitmap drawn next keeps
		// only the pixels inside it, so the corners stay transparent.
		canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		try {
			// An unparsable borderColor leaves the paint white.
			paint.setColor(Color.parseColor(borderColor));
		} catch (Exception ex) {
		}
		// The paint keeps its SRC_IN mode, so the border only paints over pixels already drawn
		// inside the rounded shape. A stroke width of 0 draws a one-pixel hairline.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
		return output;
	}
	
	// Fills or creates the view for the item at position and returns a row even when filling
	// fails; getView delegates here.
	@SuppressLint("InflateParams")
	 @TargetApi(16)
	public View bindView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		CouponRowHolder holder = null;
		CouponItem c = getItem(position);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Bitmap bg;
		// The "N" row is the "load more" row, drawn with its own layout and label; a recycled
		// "load more" row is not reused for a coupon.
		if (c.getCouponFlag().equals("N"))
		{
			row = LayoutInflater.from(context).inflate(R.layout.loadotherrow_layout, null);
			((TextView) row.findViewById(R.id.lblCaricaAltri)).setText(context.getString(R.string.lbl_caricaother));
			return row;
		}
		// Checking the tag's type keeps the holder cast below from failing on a recycled view of
		// another layout.
		if (row != null && !(row.getTag() instanceof CouponRowHolder))
			row = null;
		try 
		{
			if (row == null)
			{
				// A new row is inflated without a parent and its child views are looked up once;
				// later calls reuse them through the tag.
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holder = new CouponRowHolder(this);
				row = inflater.inflate(R.layout.couponrow_layout, null);
				holder.layout = (LinearLayout) row.findViewById(R.id.couponrow_Layout);
				holder.content = (LinearLayout) row.findViewById(R.id.couponrow_content);
				holder.cityProvince = (TextView) row.findViewById(R.id.couponrow_txtCittaProv);
				holder.descr1 = (TextView) row.findViewById(R.id.couponrow_txtDescr1);
				holder.descr2 = (TextView) row.findViewById(R.id.couponrow_txtDescr2);
				holder.descr3 = (TextView) row.findViewById(R.id.couponrow_txtDescr3);
				holder.title = (TextView) row.findViewById(R.id.couponrow_txtTitolo);
				row.setTag(holder);
			}
			else
				holder = (CouponRowHolder) row.getTag();
			
			// The row content is only filled in for coupons flagged "S"; the others just get the row background
			if (c.getCouponFlag().equals("S"))
			{
				try
				{
					FileInputStream fis;
					
					// The preference key is "pref_coup" plus the text after the last '/' of the
					// image URL, and its value names a file in app-private storage. For example, a
					// URL ending in "/c12.png" reads the key "pref_coupc12.png", while a URL with
					// no '/' uses the whole URL.
					fis = context.openFileInput(prefs.getString("pref_coup" + c.getImageUrl().substring(c.getImageUrl().lastIndexOf('/')+1), ""));
					bg = BitmapFactory.decodeStream(fis);
					fis.close();

					// setBackground needs API 16 (JELLY_BEAN), so older releases use
					// setBackgroundDrawable with the same picture: 5 px corners and a grey border
					// of width 0.
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) 	{
						holder.layout.setBackground(new BitmapDrawable(makeRoundedBorderedBitmap(bg, "#D3D3D3", 5, 0, context)));
					}
					else {
						holder.layout.setBackgroundDrawable(new BitmapDrawable(makeRoundedBorderedBitmap(bg, "#D3D3D3", 5, 0, context)));
					}
				}
				catch (Exception e) {
					// No picture (no URL or a failed download): the row keeps its texts without one.
					holder.layout.setBackgroundDrawable(null);
				}
				// The content panel's background is tinted with the pref_fc02 color (SRC_ATOP
				// keeps its shape) and made partly transparent at alpha 150 of 255.
				holder.content.getBackground().setColorFilter(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_fc02", row.getResources().getString(R.string.lbl_fc02))), PorterDuff.Mode.SRC_ATOP);
				holder.content.getBackground().setAlpha(150);
				// descr3 shows the validity label followed by the coupon's validity text.
				holder.descr3.setText(context.getString(R.string.lbl_validofino) + " " + c.getValidity());
				holder.descr1.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", row.getResources().getString(R.string.lbl_c02))));
				holder.descr3.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", row.getResources().getString(R.string.lbl_c02))));
				try
				{
					// The city/province badge is hidden, keeping its space, when both are empty;
					// any exception in this block hides it too.
					if ((c.getCity().equals("") || c.getCity() == null) && (c.getProvince().equals("") || c.getProvince() == null))
						holder.cityProvince.setVisibility(View.INVISIBLE);
					else
					{
						holder.cityProvince.setVisibility(View.VISIBLE);
						// For example, city "Milano" with province "MI" gives "Milano (MI)", and
						// an empty province gives "Milano " with no brackets.
						holder.cityProvince.setText(c.getCity() + " " + ((c.getProvince().equals("")) ? "" : "(" + c.getProvince() + ")"));
						holder.cityProvince.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", row.getResources().getString(R.string.lbl_c02))));
						holder.cityProvince.getBackground().setColorFilter(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", row.getResources().getString(R.string.lbl_bc02))), PorterDuff.Mode.SRC_ATOP);
						holder.cityProvince.getBackground().setAlpha(32);
					}
				}
				catch (Exception ex) { holder.cityProvince.setVisibility(View.INVISIBLE); 	}
				holder.title.setText(c.getTitle());
				try
				{
					// The type selects the description layout: "P" for a price pair, "S" for a
					// discount percentage, "A" for advertising. Any other type leaves the
					// descriptions as they were.
					if (c.getType().equals("P"))
					{
						// Both descriptions get width 0 and weight 1, so they split the available
						// width equally.
						holder.descr1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
						holder.descr1.setVisibility(View.VISIBLE); 
						holder.descr2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
						holder.descr2.setVisibility(View.VISIBLE); 
						try { holder.descr2.setTypeface(null, Typeface.BOLD); }		catch (Exception e) { } 
						// Prices arrive as strings in hundredths: "1250" parses to 1250, divides
						// to 12.5 and formats as "12.50" after the euro label. A non-numeric price
						// throws into the catch that hides both descriptions.
						holder.descr1.setText(context.getString(R.string.lbl_euro) + " " + new DecimalFormat("0.00").format((Float.parseFloat(c.getFullPrice()) / 100.0)));
						holder.descr1.setPaintFlags(holder.descr1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						holder.descr2.setText(context.getString(R.string.lbl_euro) + " " + new DecimalFormat("0.00").format((Float.parseFloat(c.getDiscountedPrice()) / 100.0)));
						holder.descr2.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", row.getResources().getString(R.string.lbl_bc02))));
					}
					else if (c.getType().equals("S"))
					{
						holder.descr1.setVisibility(View.GONE); 
						holder.descr2.setText(context.getString(R.string.lbl_sconto) + " " + c.getDiscountPercent() + " " + context.getString(R.string.lbl_perc));
						holder.descr2.setVisibility(View.VISIBLE); 
						holder.descr2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
						holder.descr2.setPadding(10, 0, 10, 0);
						try { holder.descr2.setTypeface(null, Typeface.BOLD); }		catch (Exception e) { } 
						try
						{
							holder.descr2.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", row.getResources().getString(R.string.lbl_bc02))));
						}
						catch (Exception ex)
						{
							// Fall back to the default color; a failure here hides the descriptions
							holder.descr2.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + row.getResources().getString(R.string.lbl_bc02)));
						}
					}
					else if (c.getType().equals("A"))
					{
						// Advertising rows hide descr1 and descr2, though descr2 still receives
						// the advertising text and the same layout, padding, bold face and color
						// as in the "S" case.
						holder.descr1.setVisibility(View.GONE); 
						holder.descr2.setText(c.getAdvertising());
						holder.descr2.setVisibility(View.GONE); 
						holder.descr2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
						holder.descr2.setPadding(10, 0, 10, 0);
						try { holder.descr2.setTypeface(null, Typeface.BOLD); }		catch (Exception e) { } 
						try
						{
							holder.descr2.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_bc02", row.getResources().getString(R.string.lbl_bc02))));
						}
						catch (Exception ex)
						{
							holder.descr2.setTextColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + row.getResources().getString(R.string.lbl_bc02)));
						}
					}
				}
				catch (Exception ex) { holder.descr1.setVisibility(View.INVISIBLE); holder.descr2.setVisibility(View.INVISIBLE); }
			}
		}
		catch(Exception e) 
		{
		}
		try
		{
			// Every coupon row gets the pref_c02 background color, even when filling above failed.
			// An unparsable preference falls back to the lbl_c02 resource value.
			row.setBackgroundColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + prefs.getString("pref_c02", row.getResources().getString(R.string.lbl_c02))));
		}
		catch (Exception ex)
		{
			row.setBackgroundColor(Color.parseColor(row.getResources().getString(R.string.lbl_prefcolor) + row.getResources().getString(R.string.lbl_c02)));
		}
		return row;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Routed through bindView, so every position, including the "load more" row, gets its view
		// from one place.
		return bindView(position, convertView, parent);
	}
}

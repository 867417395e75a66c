/*
 * Builds each row of the slide menu list from a MenuItem array, styling it as a normal entry or a
 * section header according to the item's type. Each getView call inflates a fresh row, fills a
 * ViewHolder with its label, icon and arrow views, and applies sizes, colors and visibility.
 * Colors come from the item fields and from the default shared preferences, and a normal row whose
 * action pairs with the current activity is highlighted with a preference color. Every color parse
 * sits inside a try block, so a bad color string skips the rest of that block's styling but still
 * yields a row.
 */
package it.nbf.slidemenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The array passed to the superclass is also kept in items, which getView indexes directly.
 */
class MenuAdapter extends ArrayAdapter<MenuItem> {

    /**
     * The activity supplies the inflater and the preferences, and its class name decides the row
     * highlight.
     */
    Activity activity;
    MenuItem[] items;
    /**
     * Starts empty and is overwritten with the activity's simple class name on each highlight
     * check.
     */
    String lastActivityName;
    /**
     * Applied to every row label when non-null.
     */
    Typeface font;

    public MenuAdapter(Activity activity, MenuItem[] items, Typeface font) {
        super(activity, ViewIds.slideMenuItem_label, items);
        this.lastActivityName = "";
        this.activity = activity;
        this.items = items;
        this.font = font;
    }

    /**
     * Converts dp to pixels using the horizontal physical dpi over the 160 dpi baseline: with xdpi
     * 320, 60 dp becomes 60 * 2 = 120 px, and Math.round settles fractional results.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read on every call, so preference changes show up the next time rows are built.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        // convertView is not reused; every call inflates and tags a new row.
        View rowView = inflater.inflate(LayoutIds.slidemenu_listitem, null);

        // One holder per inflated row, stored as the row's tag.
        ViewHolder holder = new ViewHolder(this);
        holder.label = (TextView) rowView.findViewById(ViewIds.slideMenuItem_label);
        holder.icon = (ImageView) rowView.findViewById(ViewIds.slideMenuItem_icon);
        holder.arrow = (ImageView) rowView.findViewById(ViewIds.slideMenuItem_arrow);
        if (font != null) {
            holder.label.setTypeface(font);
        }
        rowView.setTag(holder);
        // "N" marks a normal item, "S" a section header
        String label = items[position].type.equals("N")?items[position].title:items[position].name.toUpperCase();

        // The label text was chosen above: the title for type N and the upper-cased name
        // otherwise, so any other type gets the name with the default layout.
        try {
            if (items[position].type.equals("N")) { // Voce normale
                // A normal label fills the row's remaining width at 60 dp height; the icon is 30
                // dp square with 10 dp margins, so its 50 dp fits inside the row.
                LinearLayout.LayoutParams layoutParamsLV = new LinearLayout.LayoutParams(0,this.dpToPx(60),1.0f);
                layoutParamsLV.setMargins(0, 0, 0, 0);


                holder.label.setLayoutParams(layoutParamsLV);

                LinearLayout.LayoutParams layoutParamsIV = new LinearLayout.LayoutParams(this.dpToPx(30), this.dpToPx(30));
                layoutParamsIV.setMargins(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));

                holder.icon.setLayoutParams(layoutParamsIV);

                // Colore testo
                try {
                    holder.label.setTextColor(Color.parseColor(items[position].textColor));
                } catch (Exception ex) {

                }

                // Colore sfondo
                LinearLayout parentLayout = (LinearLayout) holder.label.getParent();
                try {
                    // Highlighting applies only when pref_scc03 holds a color suffix; the color is
                    // the lbl_prefcolor string followed by that suffix.
                    if (!preferences.getString("pref_scc03", "").equals("") && preferences.getString("pref_scc03", "") != null) {
                        lastActivityName = activity.getClass().getSimpleName();
                        // A row is highlighted when the current activity's simple class name is
                        // paired below with the row's action; GAME and PREMIOLIST each accept two
                        // activity names.
                        if ((lastActivityName.equals("AmicoActivity") && items[position].action.equals("INVITEFRIEND")) ||
                                (lastActivityName.equals("CardDetailActivity") && items[position].action.equals("CARD")) ||
                                (lastActivityName.equals("CatalogoActivity") && items[position].action.equals("CATALOG")) ||
                                (lastActivityName.equals("ContattiActivity") && items[position].action.equals("CONTACTS")) ||
                                (lastActivityName.equals("CouponActivity") && items[position].action.equals("COUPONLIST")) ||
                                ((lastActivityName.equals("GameActivity")||lastActivityName.equals("EsitoGameActivity") )&& items[position].action.equals("GAME")) ||
                                (lastActivityName.equals("HomeActivity") && items[position].action.equals("HOME")) ||
                                (lastActivityName.equals("InfoActivity") && items[position].action.equals("CREDITS")) ||
                                (lastActivityName.equals("MappaActivity") && items[position].action.equals("MAP")) ||
                                (lastActivityName.equals("MappaPersActivity") && items[position].action.equals("MAPPERS")) ||
                                (lastActivityName.equals("MovimentoActivity") && items[position].action.equals("MOVLIST")) ||
                                (lastActivityName.equals("NewsActivity") && items[position].action.equals("NEWSLIST")) ||
                                (lastActivityName.equals("PdvActivity") && items[position].action.equals("PDVLIST")) ||
                                (lastActivityName.equals("PdvDetailActivity") && items[position].action.equals("PDV")) ||
                                (lastActivityName.equals("PdiActivity") && items[position].action.equals("PDVLISTPERS")) ||
                                (lastActivityName.equals("PdvDetailPersActivity") && items[position].action.equals("PDVPERS")) ||
                                (lastActivityName.equals("PreferenceActivity") && items[position].action.equals("SETTINGS")) ||
                                ((lastActivityName.equals("PremioActivity")||lastActivityName.equals("EsitoActivity")) && items[position].action.equals("PREMIOLIST")) ||
                                (lastActivityName.equals("ProfileActivity") && items[position].action.equals("PROFILE")) ||
                                (lastActivityName.equals("ReferenzeActivity") && items[position].action.equals("REFERENZELIST"))) {
                            try {
                                parentLayout.setBackgroundColor(Color.parseColor(activity.getString(StringIds.lbl_prefcolor) + preferences.getString("pref_scc03", "")));
                            } catch (Exception ex) {
                                // A bad preference color falls back to the item's own background.
                                parentLayout.setBackgroundColor(Color.parseColor(items[position].backgroundColor));
                            }
                        } else {
                            parentLayout.setBackgroundColor(Color.parseColor(items[position].backgroundColor));
                        }
                    } else {
                        parentLayout.setBackgroundColor(Color.parseColor(items[position].backgroundColor));
                    }
                } catch (Exception ex) {
                    // Retries the item background after any failure above; if that also throws,
                    // the outer catch leaves the row background as inflated.
                    parentLayout.setBackgroundColor(Color.parseColor(items[position].backgroundColor));
                }
            } else if (items[position].type.equals("S")) { // Sezione
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A section at position 0 gets zero height, which hides the first header; later
                // headers wrap their text with 10, 8, 5 and 8 dp margins.
                if (position == 0) {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(dpToPx(10), dpToPx(8), dpToPx(5), dpToPx(8));
                }
                holder.label.setLayoutParams(layoutParams);

                // Scompare anche l'icona se c'è
                holder.icon.setVisibility(View.GONE);

                // sezione testo
                try {
                    holder.label.setTextColor(Color.parseColor(items[position].sectionTextColor));
                } catch (Exception ex) {

                }
                // freccia (scompare in ogni caso)
                holder.arrow.setVisibility(View.GONE);

                ((LinearLayout) holder.label.getParent()).setBackgroundColor(Color.parseColor(items[position].sectionBackgroundColor));

            }
        } catch (Exception ex) {
        }

        // Set outside the styling try, so the text appears even when the styling failed.
        holder.label.setText(label);

        try {
            // The drawable is set before the tint parse, so a bad textColor leaves an untinted
            // icon.
            holder.icon.setImageDrawable(items[position].icon);
            holder.icon.setColorFilter(Color.parseColor(items[position].textColor), PorterDuff.Mode.SRC_ATOP);
        } catch (Exception ex) {
        }
        // The arrow shows only when pref_ca03 is S (the default is N), tinted with textColor; a
        // missing arrow background or a bad color hides it.
        if (preferences.getString("pref_ca03", "N").equals("S")) {

            try {
                holder.arrow.getBackground().setColorFilter(Color.parseColor(items[position].textColor), PorterDuff.Mode.SRC_ATOP);

            } catch (Exception ex) {
                holder.arrow.setVisibility(View.GONE);
            }
        } else {
            holder.arrow.setVisibility(View.GONE);
        }

        return rowView;
    }

}

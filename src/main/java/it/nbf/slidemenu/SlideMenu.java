/*
 * Slides a left-side menu over an activity by shifting the activity's content view and adding a
 * menu panel beside it. initialize sets the width, the animations and the items. open may add a
 * tinted backdrop, then showMenu shifts the content, inflates the panel and wires the list and
 * click listeners. hideMenu, called by those listeners, removes the panel and restores the
 * content. The width and the content, wrapper and panel views are static, so all instances share
 * them.
 */
package it.nbf.slidemenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class SlideMenu extends LinearLayout {

    /**
     * Only initialize sets this; the Context constructors leave it null, so initialize must run
     * before any other method.
     */
    Activity activity;
    /**
     * Created by loadItems. showMenu copies it into the adapter, so changes appear on the next
     * open.
     */
    ArrayList<MenuItem> menuItems;
    MenuItemListener itemListener;
    private boolean menuShown = false;
    /**
     * Becomes true after the first showMenu and stays true; it gates the Sony setX offset so that
     * offset applies only from the second showing on.
     */
    private boolean contentOffsetApplied = false;
    private static int menuWidth;
    /**
     * contentLayout, contentWrapper and menuLayout are set by showMenu and read by hideMenu, so
     * hideMenu needs a prior showMenu.
     */
    private static ViewGroup contentLayout;
    private static FrameLayout contentWrapper;
    private static View menuLayout;
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;
    private TranslateAnimation slideBackAnimation;
    /**
     * -1 means not yet measured. measureStatusBarHeight fills it once, and onRestoreInstanceState may
     * overwrite it.
     */
    private int statusBarHeight = -1;
    private String headerColor;
    private String listBackgroundColor;
    private String dividerColor;
    private Drawable headerIcon;
    private Typeface font;
    SharedPreferences preferences;
    /**
     * open creates this when pref_lv03 is S; while it is null, showMenu and hideMenu skip it.
     */
    private View backgroundView;



    public SlideMenu(Activity activity, int menuResourceId, MenuItemListener listener, int animationDuration, String listBackgroundColor, String dividerColor) {
        super(activity);
        this.listBackgroundColor = listBackgroundColor;
        this.dividerColor = dividerColor;
        initialize(activity, menuResourceId, listener, animationDuration, listBackgroundColor, dividerColor);

    }

    public SlideMenu(Activity activity, MenuItemListener listener, int animationDuration, String listBackgroundColor, String dividerColor) {
        this(activity, 0, listener, animationDuration, listBackgroundColor, dividerColor);
    }

    /**
     * These constructors skip initialize; the caller must call it before open or addItem.
     */
    public SlideMenu(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SlideMenu(Context context) {
        super(context);
    }

    private String resolveResourceString(String text) {
        if (text.contains("@")) {
            String resId = text.replace("@", "");
            text = activity.getResources().getString(Integer.valueOf(resId));
        }
        return text;
    }

    /**
     * Always resets menuItems, so id 0 leaves it empty. Any exception, such as an item without
     * android:id, silently stops parsing and keeps the items added so far.
     */
    private void loadItems(int menuResourceId) {
        menuItems = new ArrayList<MenuItem>();
        if (menuResourceId != 0) {
            try {
                // reads the <item> entries with android:title, android:icon and android:id
                XmlResourceParser parser = activity.getResources().getXml(menuResourceId);
                parser.next();
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        if (parser.getName().equals("item")) {
                            String title = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "title");
                            String icon = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "icon");
                            String id = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "id");
                            MenuItem item = new MenuItem();

                            // The id attribute arrives as "@" plus a number; the icon, when
                            // present, is resolved the same way.
                            item.id = Integer.valueOf(id.replace("@", ""));
                            if (icon != null) {
                                String iconId = icon.replace("@", "");
                                item.icon = activity.getResources().getDrawable(Integer.valueOf(iconId));
                            }
                            item.title = resolveResourceString(title);
                            menuItems.add(item);

                        }
                    }
                    eventType = parser.next();
                }
            } catch (Exception ex) {
            }

        }
    }

    private void setChildrenEnabled(ViewGroup parent, boolean isEnabled) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (child.isFocusable()) {
                child.setEnabled(isEnabled);
            }
            if (child instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) child, isEnabled);
            } else if (child instanceof ListView) {
                if (child.isFocusable()) {
                    child.setEnabled(isEnabled);
                }
                ListView listView = (ListView) child;
                int listChildCount = listView.getChildCount();
                for (int j = 0; j < listChildCount; j++) {
                    if (child.isFocusable()) {
                        listView.getChildAt(j).setEnabled(false);
                    }
                }
            }
        }
    }

    @SuppressLint({"NewApi", "InflateParams"})
    private void showMenu(boolean animated, String listBackgroundColor, String dividerColor) {
        if (backgroundView != null) {
            backgroundView.setVisibility(View.VISIBLE);
        }
        try {
            // probes for a support action bar
            activity.getClass().getMethod("getSupportActionBar", (Class<?>[]) null).invoke(activity, (Object[]) null).toString();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                measureStatusBarHeight();
            }
        } catch (Exception ex) {
            measureStatusBarHeight();
        }

        try {
            // Takes the content view's parent when it is a LinearLayout; otherwise the content
            // view itself is used below Jelly Bean MR2, and its parent as a plain ViewGroup from
            // then on.
            contentLayout = (LinearLayout) activity.findViewById(android.R.id.content).getParent();
        } catch (ClassCastException ex) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                contentLayout = (ViewGroup) activity.findViewById(android.R.id.content);
            } else {
                contentLayout = (ViewGroup) activity.findViewById(android.R.id.content).getParent();
            }
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT);
        // A left margin of +menuWidth and a right margin of -menuWidth move the content right
        // without narrowing it: with menuWidth 750 px, the content spans from 750 to the screen
        // width plus 750.
        layoutParams.setMargins(menuWidth, 0, -menuWidth, 0);
        contentLayout.setLayoutParams(layoutParams);

        if (animated) {
            // slideIn starts at -menuWidth, so the content appears to leave its old place and
            // glide to the new margin.
            contentLayout.startAnimation(slideInAnimation);
        }


        // On Sony devices from Honeycomb to ICS MR1, the offset is also set as an X translation,
        // but only after the first showing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.MANUFACTURER.contains("Sony") && contentOffsetApplied) {
            contentLayout.setX(menuWidth);
        }

        try {
            // If the content's parent is a LinearLayout, a new FrameLayout is inserted at index 0
            // and the content is moved into it, so the panel can be stacked over it.
            contentWrapper = (FrameLayout) contentLayout.getParent();
        } catch (ClassCastException ex) {
            LinearLayout contentWrapperLayout = (LinearLayout) contentLayout.getParent();
            contentWrapper = new FrameLayout(activity);
            contentWrapperLayout.addView(contentWrapper, 0);
            contentWrapperLayout.removeView(contentLayout);
            contentWrapper.addView(contentLayout);
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        menuLayout = inflater.inflate(LayoutIds.slidemenu, null);

        FrameLayout.LayoutParams menuLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT);
        // The top margin keeps the panel below the status bar; the margin is -1 if the height was
        // never measured.
        menuLayoutParams.setMargins(0, statusBarHeight, 0, 0);
        menuLayout.setLayoutParams(menuLayoutParams);


        contentWrapper.addView(menuLayout);

        try {
            // The panel is attached by now, so activity.findViewById reaches its header views; any
            // failure, for example without setHeader, leaves the header as inflated.
            ImageView logoView = (ImageView) activity.findViewById(ViewIds.slideMenu_header);
            LinearLayout logolayout = (LinearLayout) activity.findViewById(ViewIds.slideMenu_logoLayout);
            logoView.setImageDrawable(this.headerIcon);
            logoView.setBackgroundColor(Color.parseColor(headerColor));
            logolayout.setBackgroundColor(Color.parseColor(headerColor));
        } catch (Exception ex) {

        }

        // Kept in a field because ItemClickListener reads it to color the tapped row.
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        ListView listView = (ListView) activity.findViewById(ViewIds.slideMenu_listView);
        // These colors are parsed without a catch, so an invalid string makes showMenu throw.
        listView.setDivider(new ColorDrawable(Color.parseColor(dividerColor)));
        listView.setBackgroundColor(Color.parseColor(listBackgroundColor));
        listView.setDivider(new ColorDrawable(Color.parseColor(dividerColor)));
        listView.setDividerHeight(1);
        // The adapter gets a snapshot array, so addItem or clearItems affects the list only on the
        // next showMenu.
        listView.setAdapter(new MenuAdapter(activity, this.menuItems.toArray(new MenuItem[this.menuItems.size()]), this.font));
        listView.setOnItemClickListener(new ItemClickListener(this));
        if (animated) {
            menuLayout.startAnimation(slideInAnimation);
        }

        View overlayView = menuLayout.findViewById(ViewIds.slideMenu_overlay);
        overlayView.setOnClickListener(new OverlayClickListener(this));

        // Disables the shifted content's focusable controls until hideMenu enables them again.
        setChildrenEnabled(contentLayout, false);
        menuShown = true;
        contentOffsetApplied = true;

    }

    /**
     * The top of the decor view's visible frame is taken as the status bar height, measured once
     * while the field is -1.
     */
    private void measureStatusBarHeight() {
        if (statusBarHeight == -1) {
            Rect rectangle = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            statusBarHeight = rectangle.top;
        }
    }

    /**
     * Prefixes an alpha byte after each #: alpha 0.5 gives round(127.5) = 128, hex 80, so
     * "#FF0000" becomes "#80FF0000", while 0.02 gives 5, padded to "05". Values above 1 or below 0
     * give more than two hex digits.
     */
    public String applyAlpha(String color, double alpha) {
        String hexSubstring = Long.toHexString(Math.round(255 * alpha));
        return color.replace("#", "#" + (hexSubstring.length() == 1 ? "0" + hexSubstring : hexSubstring));
    }

    public void clearItems() {
        menuItems.clear();
    }

    public void initialize(Activity activity, int menuResourceId, MenuItemListener listener, int animationDuration, String listBackgroundColor, String dividerColor) {
        this.activity = activity;
        this.itemListener = listener;
        this.listBackgroundColor = listBackgroundColor;
        this.dividerColor = dividerColor;

        // 250 dp scaled by display density: on a screen with density 3.0, menuWidth is 750 px.
        menuWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, this.activity.getResources().getDisplayMetrics());

        // slideIn moves from -menuWidth to 0, slideOut from 0 to -menuWidth, and slideBack from
        // +menuWidth to 0 as the content returns; fillAfter keeps each end position.
        slideInAnimation = new TranslateAnimation(-menuWidth, 0, 0, 0);
        slideInAnimation.setFillAfter(true);
        slideOutAnimation = new TranslateAnimation(0, -menuWidth, 0, 0);
        slideOutAnimation.setFillAfter(true);
        slideBackAnimation = new TranslateAnimation(menuWidth, 0, 0, 0);
        slideBackAnimation.setFillAfter(true);
        // Runs after the animations exist, since setAnimationDuration dereferences them.
        setAnimationDuration(animationDuration);
        loadItems(menuResourceId);
    }

    public void addItem(MenuItem item) {
        menuItems.add(item);
    }

    /**
     * If wrapping the bitmap throws, the logo_menu drawable is used instead. Call this before
     * open, because showMenu reads these fields.
     */
    public void setHeader(String headerColor, Bitmap headerBitmap) {
        this.headerColor = headerColor;
        try {
            this.headerIcon = new BitmapDrawable(getResources(), headerBitmap);
        } catch (Exception ex) {
            headerIcon = getResources().getDrawable(DrawableIds.logo_menu);
        }
    }

    public void open(String listBackgroundColor, String dividerColor) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The backdrop exists only when pref_lv03 is S. Its color is the lbl_prefcolor string plus
        // pref_lvc03, with opacity from pref_lva03, where a comma decimal such as "0,5" reads as
        // 0.5.
        if (preferences.getString("pref_lv03", "N").equals("S")) {
            backgroundView = new View(activity);
            try {
                backgroundView.setBackgroundColor(Color.parseColor(applyAlpha(activity.getString(StringIds.lbl_prefcolor) + preferences.getString("pref_lvc03", ""), Double.parseDouble(preferences.getString("pref_lva03", "").replace(",", ".")))));
            } catch (Exception ex) {
                try {
                    // If the alpha-prefixed string fails, the opaque color is set and the alpha is
                    // applied to the drawable: 0.5 gives (int) 127.5 = 127 here, against 128 via
                    // applyAlpha.
                    backgroundView.setBackgroundColor(Color.parseColor(activity.getString(StringIds.lbl_prefcolor) + preferences.getString("pref_lvc03", "").replace(",", ".")));
                    backgroundView.getBackground().setAlpha((int) (255 * Double.parseDouble(preferences.getString("pref_lva03", "").replace(",", "."))));
                } catch (Exception ex2) {
                }
            }
            backgroundView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            activity.addContentView(backgroundView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        showMenu(true, listBackgroundColor, dividerColor);
    }

    @SuppressLint("NewApi")
    public void hideMenu() {

        // The panel is removed right after its slide-out starts, and the content slides back from
        // +menuWidth as its margins return to 0.
        menuLayout.startAnimation(slideOutAnimation);
        contentWrapper.removeView(menuLayout);
        contentLayout.startAnimation(slideBackAnimation);
        if (backgroundView != null) {
            backgroundView.setVisibility(View.GONE);
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        contentLayout.setLayoutParams(layoutParams);
        setChildrenEnabled(contentLayout, true);

        // Undoes the Sony X translation; unlike showMenu, this runs on every hide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.MANUFACTURER.contains("Sony")) {
            contentLayout.setX(0);
        }

        menuShown = false;

    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Restores the measured status bar height and reopens the menu without animation if it was
        // showing, then passes on the saved super state. A NullPointerException, for example from
        // showMenu on an uninitialized instance, abandons the whole restore.
        try {
            if (state instanceof Bundle) {
                Bundle bundle = (Bundle) state;
                statusBarHeight = bundle.getInt("statusBarHeight");
                if (bundle.getBoolean("menuWasShown")) {
                    showMenu(false, this.listBackgroundColor, this.dividerColor);
                }
                Parcelable superState = bundle.getParcelable("superState");
                super.onRestoreInstanceState(superState);
                return;
            }
            super.onRestoreInstanceState(state);
        } catch (NullPointerException ex) {
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putBoolean("menuWasShown", menuShown);
        bundle.putInt("statusBarHeight", statusBarHeight);
        return bundle;
    }

    /**
     * Each animation gets half of the given time, by integer division: 400 gives 200 ms each, and
     * 1 gives 0.
     */
    public void setAnimationDuration(long duration) {
        slideInAnimation.setDuration(duration / 2);
        slideOutAnimation.setDuration(duration / 2);
        slideBackAnimation.setDuration(duration / 2);
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        slideInAnimation.setInterpolator(interpolator);
        slideOutAnimation.setInterpolator(interpolator);
        slideBackAnimation.setInterpolator(interpolator);
    }

    /**
     * showMenu reads this when it builds the adapter, so set it before open.
     */
    public void setFont(Typeface font) {
        this.font = font;
    }


}

/*
 * Republishes drawable resource ids from the generated R class as public static constants, one
 * field per resource under the same name, so other code can name drawables through this class.
 * Each value is copied once when the class initializes, and nothing is computed. Adding, renaming
 * or removing a drawable means editing the matching line too, since a missing R.drawable field
 * stops compilation.
 */
package it.nbf.app;

/**
 * Final, with only static fields and no instance state.
 */
public final class DrawableIds {
	/**
	 * A resource id is only an int key; a Context's Resources turn it into an image, e.g. through
	 * setImageResource or getDrawable.
	 */
	public final static int borderdialog_layout = R.drawable.borderdialog_layout;
	public final static int common_full_open_on_phone = R.drawable.common_full_open_on_phone;
	public final static int common_ic_googleplayservices = R.drawable.common_ic_googleplayservices;
	/**
	 * The twelve common_signin_btn_icon_ fields combine the suffixes plain, normal, focus,
	 * pressed, disabled and disabled_focus with dark and light, listed alphabetically rather than
	 * by state.
	 */
	public final static int common_signin_btn_icon_dark = R.drawable.common_signin_btn_icon_dark;
	public final static int common_signin_btn_icon_disabled_dark = R.drawable.common_signin_btn_icon_disabled_dark;
	public final static int common_signin_btn_icon_disabled_focus_dark = R.drawable.common_signin_btn_icon_disabled_focus_dark;
	public final static int common_signin_btn_icon_disabled_focus_light = R.drawable.common_signin_btn_icon_disabled_focus_light;
	public final static int common_signin_btn_icon_disabled_light = R.drawable.common_signin_btn_icon_disabled_light;
	public final static int common_signin_btn_icon_focus_dark = R.drawable.common_signin_btn_icon_focus_dark;
	public final static int common_signin_btn_icon_focus_light = R.drawable.common_signin_btn_icon_focus_light;
	public final static int common_signin_btn_icon_light = R.drawable.common_signin_btn_icon_light;
	public final static int common_signin_btn_icon_normal_dark = R.drawable.common_signin_btn_icon_normal_dark;
	public final static int common_signin_btn_icon_normal_light = R.drawable.common_signin_btn_icon_normal_light;
	public final static int common_signin_btn_icon_pressed_dark = R.drawable.common_signin_btn_icon_pressed_dark;
	public final static int common_signin_btn_icon_pressed_light = R.drawable.common_signin_btn_icon_pressed_light;
	/**
	 * The common_signin_btn_text_ fields repeat the same twelve state and theme suffixes as the
	 * icon set above.
	 */
	public final static int common_signin_btn_text_dark = R.drawable.common_signin_btn_text_dark;
	public final static int common_signin_btn_text_disabled_dark = R.drawable.common_signin_btn_text_disabled_dark;
	public final static int common_signin_btn_text_disabled_focus_dark = R.drawable.common_signin_btn_text_disabled_focus_dark;
	public final static int common_signin_btn_text_disabled_focus_light = R.drawable.common_signin_btn_text_disabled_focus_light;
	public final static int common_signin_btn_text_disabled_light = R.drawable.common_signin_btn_text_disabled_light;
	public final static int common_signin_btn_text_focus_dark = R.drawable.common_signin_btn_text_focus_dark;
	public final static int common_signin_btn_text_focus_light = R.drawable.common_signin_btn_text_focus_light;
	public final static int common_signin_btn_text_light = R.drawable.common_signin_btn_text_light;
	public final static int common_signin_btn_text_normal_dark = R.drawable.common_signin_btn_text_normal_dark;
	public final static int common_signin_btn_text_normal_light = R.drawable.common_signin_btn_text_normal_light;
	public final static int common_signin_btn_text_pressed_dark = R.drawable.common_signin_btn_text_pressed_dark;
	public final static int common_signin_btn_text_pressed_light = R.drawable.common_signin_btn_text_pressed_light;
	/**
	 * Each id is assigned by the resource build, so no arithmetic link between digit_0 and digit_9
	 * is promised; use each digit's own field instead of adding an offset to digit_0.
	 */
	public final static int digit_0 = R.drawable.digit_0;
	public final static int digit_1 = R.drawable.digit_1;
	public final static int digit_2 = R.drawable.digit_2;
	public final static int digit_3 = R.drawable.digit_3;
	public final static int digit_4 = R.drawable.digit_4;
	public final static int digit_5 = R.drawable.digit_5;
	public final static int digit_6 = R.drawable.digit_6;
	public final static int digit_7 = R.drawable.digit_7;
	public final static int digit_8 = R.drawable.digit_8;
	public final static int digit_9 = R.drawable.digit_9;
	/**
	 * After the ten digits come five more drawables named comma, euro, minussign, plussign and
	 * point.
	 */
	public final static int digit_comma = R.drawable.digit_comma;
	public final static int digit_euro = R.drawable.digit_euro;
	public final static int digit_minussign = R.drawable.digit_minussign;
	public final static int digit_plussign = R.drawable.digit_plussign;
	public final static int digit_point = R.drawable.digit_point;
	/**
	 * ic_menu and the ic_menu_ fields follow in alphabetical order like the rest of the list; a
	 * repeated field name is rejected by the compiler, so check before adding one.
	 */
	public final static int ic_menu = R.drawable.ic_menu;
	public final static int ic_menu_card = R.drawable.ic_menu_card;
	public final static int ic_menu_catalog = R.drawable.ic_menu_catalog;
	public final static int ic_menu_contatti = R.drawable.ic_menu_contatti;
	public final static int ic_menu_couponlist = R.drawable.ic_menu_couponlist;
	public final static int ic_menu_game = R.drawable.ic_menu_game;
	public final static int ic_menu_home = R.drawable.ic_menu_home;
	public final static int ic_menu_impostazioni = R.drawable.ic_menu_impostazioni;
	public final static int ic_menu_info = R.drawable.ic_menu_info;
	public final static int ic_menu_invitaamico = R.drawable.ic_menu_invitaamico;
	public final static int ic_menu_map = R.drawable.ic_menu_map;
	public final static int ic_menu_mappers = R.drawable.ic_menu_mappers;
	public final static int ic_menu_movlist = R.drawable.ic_menu_movlist;
	public final static int ic_menu_newslist = R.drawable.ic_menu_newslist;
	public final static int ic_menu_pdv = R.drawable.ic_menu_pdv;
	public final static int ic_menu_pdvlist = R.drawable.ic_menu_pdvlist;
	public final static int ic_menu_pdvlistpers = R.drawable.ic_menu_pdvlistpers;
	public final static int ic_menu_pdvpers = R.drawable.ic_menu_pdvpers;
	public final static int ic_menu_premiolist = R.drawable.ic_menu_premiolist;
	public final static int ic_menu_profilo = R.drawable.ic_menu_profilo;
	public final static int ic_menu_referenzelist = R.drawable.ic_menu_referenzelist;
	/**
	 * The four ic_plusone_ fields differ only in the size word of their names: medium, small,
	 * standard and tall.
	 */
	public final static int ic_plusone_medium_off_client = R.drawable.ic_plusone_medium_off_client;
	public final static int ic_plusone_small_off_client = R.drawable.ic_plusone_small_off_client;
	public final static int ic_plusone_standard_off_client = R.drawable.ic_plusone_standard_off_client;
	public final static int ic_plusone_tall_off_client = R.drawable.ic_plusone_tall_off_client;
	/**
	 * list_item_arrow and logo_menu are plain single drawables with no variants.
	 */
	public final static int list_item_arrow = R.drawable.list_item_arrow;
	public final static int logo_menu = R.drawable.logo_menu;
	/**
	 * The powered_by_ pair follows the same dark and light suffix rule as the sign-in set.
	 */
	public final static int powered_by_google_dark = R.drawable.powered_by_google_dark;
	public final static int powered_by_google_light = R.drawable.powered_by_google_light;
	
	/**
	 * Public and empty; no instance is needed, since every field is static.
	 */
	public DrawableIds () {
	}

}

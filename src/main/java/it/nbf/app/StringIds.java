/*
 * Republishes string resource ids from the generated R class as public static constants named
 * after each resource, so other code can name strings through this class. It keeps no state and
 * computes nothing. Each line copies an R.string value when the class loads, so every entry must
 * match a string defined in the app's resources or compilation fails.
 */
package it.nbf.app;

/**
 * Final with only static fields; a constant is read as StringIds.name and turned into text with
 * Context.getString.
 */
public final class StringIds {
	/**
	 * A string id stands for every translation of that string at once; getString picks the text
	 * for the current locale when it is called.
	 */
	public final static int app_name = R.string.app_name;
	public final static int wallet_buy_button_place_holder = R.string.wallet_buy_button_place_holder;
	public final static int accept = R.string.accept;
	public final static int decline = R.string.decline;
	public final static int create_calendar_title = R.string.create_calendar_title;
	public final static int create_calendar_message = R.string.create_calendar_message;
	public final static int store_picture_title = R.string.store_picture_title;
	public final static int store_picture_message = R.string.store_picture_message;
	public final static int str_download = R.string.str_download;
	/**
	 * Field order here follows no sort, so search by name before adding one; a repeated field name
	 * is a compile error.
	 */
	public final static int lbl_c04 = R.string.lbl_c04;
	public final static int lbl_si = R.string.lbl_si;
	public final static int lbl_no = R.string.lbl_no;
	public final static int lbl_prefcolor = R.string.lbl_prefcolor;
	public final static int lbl_fc04 = R.string.lbl_fc04;
	public final static int lbl_aic10 = R.string.lbl_aic10;
	public final static int lbl_sc03 = R.string.lbl_sc03;
	public final static int lbl_cbc03 = R.string.lbl_cbc03;
	public final static int lbl_sca03 = R.string.lbl_sca03;
	public final static int lbl_ca03 = R.string.lbl_ca03;
	public final static int lbl_scc03 = R.string.lbl_scc03;
	public final static int btn_ok = R.string.btn_ok;
	/**
	 * lbl_errhd is also fetched by name through getIdentifier in BalanceParser and RecordParser,
	 * so renaming it breaks those lookups at run time rather than at compile time.
	 */
	public final static int lbl_errhd = R.string.lbl_errhd;
	/**
	 * The common_ group, running down to common_android_wear_update_title, holds captions and
	 * messages named for sign-in and services dialogs.
	 */
	public final static int common_signin_button_text_long = R.string.common_signin_button_text_long;
	public final static int common_signin_button_text = R.string.common_signin_button_text;
	public final static int commono_google_play_services_api_unavailable_text = R.string.commono_google_play_services_api_unavailable_text;
	public final static int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;
	public final static int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;
	public final static int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;
	public final static int common_google_play_services_error_notification_requested_by_msg = R.string.common_google_play_services_error_notification_requested_by_msg;
	public final static int common_google_play_services_install_button = R.string.common_google_play_services_install_button;
	public final static int common_google_play_services_install_text_phone = R.string.common_google_play_services_install_text_phone;
	public final static int common_google_play_services_install_text_tablet = R.string.common_google_play_services_install_text_tablet;
	public final static int common_google_play_services_install_title = R.string.common_google_play_services_install_title;
	public final static int common_google_play_services_invalid_account_text = R.string.common_google_play_services_invalid_account_text;
	public final static int common_google_play_services_invalid_account_title = R.string.common_google_play_services_invalid_account_title;
	public final static int common_google_play_services_needs_enabling_title = R.string.common_google_play_services_needs_enabling_title;
	public final static int common_google_play_services_network_error_text = R.string.common_google_play_services_network_error_text;
	public final static int common_google_play_services_network_error_title = R.string.common_google_play_services_network_error_title;
	public final static int common_google_play_services_notification_needs_installation_title = R.string.common_google_play_services_notification_needs_installation_title;
	public final static int common_google_play_services_notification_needs_update_title = R.string.common_google_play_services_notification_needs_update_title;
	public final static int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;
	public final static int common_google_play_services_sign_in_failed_text = R.string.common_google_play_services_sign_in_failed_text;
	public final static int common_google_play_services_sign_in_failed_title = R.string.common_google_play_services_sign_in_failed_title;
	public final static int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;
	public final static int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;
	public final static int common_google_play_services_unsupported_title = R.string.common_google_play_services_unsupported_title;
	public final static int common_google_play_services_update_button = R.string.common_google_play_services_update_button;
	public final static int common_google_play_services_update_text = R.string.common_google_play_services_update_text;
	public final static int common_google_play_services_update_title = R.string.common_google_play_services_update_title;
	public final static int common_open_on_phone = R.string.common_open_on_phone;
	public final static int common_android_wear_notification_needs_update_text = R.string.common_android_wear_notification_needs_update_text;
	public final static int common_android_wear_update_text = R.string.common_android_wear_update_text;
	public final static int common_android_wear_update_title = R.string.common_android_wear_update_title;	
	/**
	 * The msg_alert_ and str_dialog_ entries that follow are named for alert and dialog texts.
	 */
	public final static int msg_alert_exit = R.string.msg_alert_exit;
	public final static int msg_alert_notifiche = R.string.msg_alert_notifiche;
	public final static int msg_alert_chiudi_app = R.string.msg_alert_chiudi_app;
	public final static int str_dialog_caricamento = R.string.str_dialog_caricamento;
	public final static int str_dialog_connessione = R.string.str_dialog_connessione;
	public final static int str_dialog_giocata = R.string.str_dialog_giocata;
	public final static int str_registrazione = R.string.str_registrazione;
	public final static int str_richiesta = R.string.str_richiesta;
	/**
	 * lbl_c03 comes before lbl_c01 and lbl_c02; field order carries no meaning, and only names
	 * matter.
	 */
	public final static int lbl_c03 = R.string.lbl_c03;
	public final static int lbl_c01 = R.string.lbl_c01;
	public final static int lbl_c02 = R.string.lbl_c02;
	public final static int lbl_fc01 = R.string.lbl_fc01;
	public final static int lbl_fc02 = R.string.lbl_fc02;
	public final static int lbl_fc03 = R.string.lbl_fc03;
	public final static int lbl_cc03 = R.string.lbl_cc03;
	public final static int alert_caricamentodati = R.string.alert_caricamentodati;
	public final static int lbl_cfc03 = R.string.lbl_cfc03;
	public final static int lbl_al = R.string.lbl_al;
	public final static int lbl_bc02 = R.string.lbl_bc02;
	
	
	/**
	 * Public and empty; no instance is needed, since every field is static.
	 */
	public StringIds () {
	}

}

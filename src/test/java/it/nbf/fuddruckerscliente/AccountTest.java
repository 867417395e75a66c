/*
 * Robolectric tests that drive the account screens through clicks against a BackendServer started
 * for each test. They check the next screen, the alerts, the shared preferences and what the
 * server recorded. Most tests follow one chain: act on a screen, take the intent it started with
 * started(), and build that screen or pass the intent to launch(), which runs MainActivity's login
 * and returns where it leads. StandIn.await comes before each check that depends on a server
 * answer. setUp clears the Facebook session and profile so no test inherits another's login.
 */
package it.nbf.fuddruckerscliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import it.nbf.app.HostDataParser;

/** Account screens: login, password recovery, card and Facebook login, registration, settings, profile, info, contacts, invite a friend. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * A card code the login scan accepts; anInvalidCardCodeIsRefused changes only its last digit.
	 */
	private static final String MARIO_CARD = "12400001000012345481";
	private static final String REGISTRATION_CODE = "13600001000000000696"; // program 00001: outcome screen
	private static final String REGISTRATION_CODE_AUTOLOGIN = "14000002000000000192"; // program 00002: autologin

	private BackendServer server;

	@Before
	public void setUp() {
		// Each test starts its own server and stops it in tearDown, so data one test changes does
		// not reach the next.
		server = StandIn.start();
		// Both are set through static calls on Session, so they would otherwise carry over from
		// one test to the next.
		Session.setActiveSession(null);
		Session.setStandInProfile(null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static SharedPreferences prefs() {
		// The app's default preferences, where the tests read pref_login, pref_clientedescr and
		// s_dispid.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** The newest screen the activity started (older ones dropped), or null. */
	private static Intent started(Activity a) {
		// The first call returns the newest intent. Draining the rest keeps older ones from
		// turning up in a later call.
		Intent newest = shadowOf(a).getNextStartedActivity();
		while (shadowOf(a).getNextStartedActivity() != null) {
			// drop the older ones
		}
		return newest;
	}

	private static void assertScreen(Class<?> expected, Intent intent) {
		assertNotNull("no screen opened", intent);
		// Compares the class name from the intent's component; an intent with no component fails
		// here with a NullPointerException rather than the assertion.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	/** Starts the launcher with that intent and returns the screen it opens after its LOGIN. */
	private static Intent launch(Intent intent) {
		// setup() runs create, start and resume, so the launcher begins its work here.
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Waits until the launcher has started its next screen, which follows the LOGIN answer.
		StandIn.await(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		return started(launcher);
	}

	/** The alert the screen shows (not a progress dialog), once shown. */
	private static AlertDialog alert() {
		StandIn.await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is an AlertDialog, so without the instanceof check the loading dialog
			// of a request would match first.
			return d != null && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The login screen's card scan: the scanner stand-in answers the app's SCAN intent with the code typed into it. */
	private static void scan(LoginActivity login, int layoutId, String code) {
		login.findViewById(layoutId).performClick();
		// The click starts the scan for a result, and this record supplies its intent.
		// started(login) then drops the same launch from the started list, so the next started()
		// sees only what follows the scan.
		Intent scanIntent = shadowOf(login).getNextStartedActivityForResult().intent;
		started(login);
		// Resolving through the package manager checks that the SCAN intent reaches
		// CaptureActivity, not merely that some intent was sent.
		assertEquals(CaptureActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(scanIntent, 0).activityInfo.name);
		// Built from a copy, so the scanner cannot change the intent later passed to
		// receiveResult.
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, new Intent(scanIntent)).setup().get();
		scanner.getCodeField().setText(code);
		scanner.getScanButton().performClick();
		// The scanner's result code and data reach the login screen as onActivityResult would
		// deliver them.
		shadowOf(login).receiveResult(scanIntent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	private static LoginActivity loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static GraphUser facebookProfile(String id, String first, String last, String mail, String gender, String birthday) {
		// Builds a GraphUser through the SDK's GraphObject factory. Email and gender are set as
		// raw properties, and a null gender is accepted. The birthday is month/day/year:
		// 03/25/1990 shows on the form as 25/03/1990.
		GraphUser user = GraphObject.Factory.create(GraphUser.class);
		user.setId(id);
		user.setFirstName(first);
		user.setLastName(last);
		user.setBirthday(birthday);
		user.setProperty("email", mail);
		user.setProperty("gender", gender);
		return user;
	}

	/**
	 * The login button's intent goes straight to launch(); the stored customer description shows
	 * the LOGIN answer was saved.
	 */
	@Test
	public void logInWithUserAndPassword() {
		LoginActivity login = loginScreen();
		login.loginInput.setText("giulia.bianchi@example.it");
		login.passwordInput.setText("giulia456");
		login.findViewById(R.id.login_btnLogin).performClick();

		assertScreen(HomeActivity.class, launch(started(login)));
		assertEquals("Giulia Bianchi", prefs().getString("pref_clientedescr", ""));
	}

	/**
	 * An empty password stops on the login screen: no screen starts, and the error appears in
	 * login_txtErrors rather than in a dialog.
	 */
	@Test
	public void logInWithAnEmptyPasswordIsRefused() {
		LoginActivity login = loginScreen();
		login.loginInput.setText("giulia.bianchi@example.it");
		login.passwordInput.setText("");
		login.findViewById(R.id.login_btnLogin).performClick();

		assertNull(started(login));
		assertEquals(login.getString(R.string.msg_alert_parametri_non_validi), text(login, R.id.login_txtErrors));
	}

	/**
	 * The dialog shows the address masked, while the server's mail record keeps the full address
	 * as recipient.
	 */
	@Test
	public void recoverPasswordSendsItToTheUsersEmail() {
		LoginActivity login = loginScreen();
		login.loginInput.setText("mario.rossi@example.it");
		login.findViewById(R.id.login_btnRecuperaPassword).performClick();

		AlertDialog dialog = alert();
		assertEquals("Recupero password", shadowOf(dialog).getTitle().toString());
		assertEquals("La password è stata inviata all'indirizzo m***@example.it", message(dialog));
		assertEquals("mario.rossi@example.it", server.getData().all("mail").get(0).get("to"));
	}

	/**
	 * The alert text comes from the server's reply, and no mail is recorded.
	 */
	@Test
	public void recoverPasswordOfAnUnknownUserShowsTheServersMessage() {
		LoginActivity login = loginScreen();
		login.loginInput.setText("nessuno@example.it");
		login.findViewById(R.id.login_btnRecuperaPassword).performClick();

		assertEquals("Nessun cliente registrato con questi dati", message(alert()));
		assertTrue(server.getData().all("mail").isEmpty());
	}

	/**
	 * A scanned card reaches MainActivity with TIPOLOGIN "04". Afterwards the stored login is the
	 * card owner's e-mail, not the code.
	 */
	@Test
	public void logInWithTheCardsCode() {
		LoginActivity login = loginScreen();
		scan(login, R.id.login_barCodeLayout, MARIO_CARD);

		Intent toLauncher = started(login);
		assertScreen(MainActivity.class, toLauncher);
		assertEquals("04", toLauncher.getStringExtra("TIPOLOGIN"));
		assertScreen(HomeActivity.class, launch(toLauncher));
		assertEquals("mario.rossi@example.it", prefs().getString("pref_login", ""));
	}

	@Test
	public void anInvalidCardCodeIsRefused() {
		LoginActivity login = loginScreen();
		// last (Luhn) digit wrong
		scan(login, R.id.login_barCodeLayout, "12400001000012345480");

		// No screen starts; the refusal appears as text on the login screen.
		assertNull(started(login));
		assertEquals(login.getString(R.string.lbl_codicenonvalido), text(login, R.id.login_txtErrors));
	}

	@Test
	public void logInWithFacebook() {
		// a profile that shares no gender logs in all the same
		Session.setStandInProfile(facebookProfile("100000000000001", "Mario", "Rossi", "mario.rossi@example.it", null, "05/21/1980"));
		LoginActivity login = loginScreen();
		login.findViewById(R.id.login_facebookLayout).performClick();
		Intent toFacebook = started(login);
		assertScreen(FacebookLoginActivity.class, toFacebook);

		FacebookLoginActivity facebook = Robolectric.buildActivity(FacebookLoginActivity.class, toFacebook).setup().get();
		StandIn.await(() -> shadowOf(facebook).peekNextStartedActivity() != null);
		Intent toLauncher = shadowOf(facebook).getNextStartedActivity();
		assertScreen(MainActivity.class, toLauncher);
		// The Facebook path gives MainActivity TIPOLOGIN "03" and passes the profile's e-mail as
		// V02.
		assertEquals("03", toLauncher.getStringExtra("TIPOLOGIN"));
		assertEquals("mario.rossi@example.it", toLauncher.getStringExtra("V02"));
		StandIn.await(() -> true);
		// closing the session after reading the profile does not also send the user back to the login
		assertNull(started(facebook));

		assertScreen(HomeActivity.class, launch(toLauncher));
		assertEquals("Mario Rossi", prefs().getString("pref_clientedescr", ""));
	}

	/**
	 * With no profile set, since setUp cleared it, the Facebook screen goes back to LoginActivity
	 * and no LOGIN request reaches the server.
	 */
	@Test
	public void aRefusedFacebookLoginGoesBackToTheLogin() {
		FacebookLoginActivity facebook = Robolectric.buildActivity(FacebookLoginActivity.class).setup().get();
		StandIn.await(() -> shadowOf(facebook).peekNextStartedActivity() != null);

		assertScreen(LoginActivity.class, started(facebook));
		assertTrue(server.getRequests("LOGIN").isEmpty());
	}

	/** Scans a registration code on the login screen and returns the registration form once built. */
	private static RegistraUtenteActivity registrationForm(String code) {
		LoginActivity login = loginScreen();
		scan(login, R.id.login_nuovoUtenteLayout, code);
		Intent toForm = started(login);
		assertScreen(RegistraUtenteActivity.class, toForm);
		// Characters 3 to 7 of the scanned code travel as V01: for REGISTRATION_CODE that is
		// 00001.
		assertEquals(code.substring(3, 8), toForm.getStringExtra("V01"));
		RegistraUtenteActivity form = Robolectric.buildActivity(RegistraUtenteActivity.class, toForm).setup().get();
		// formLayout holds a row per field plus further views, since the Registrati button is
		// found there too. More children than fields means the rows have been built.
		StandIn.await(() -> form.formLayout.getChildCount() > form.fields.size());
		return form;
	}

	/** The input of the form's field with that name. */
	private static View field(RegistraUtenteActivity form, String name) {
		for (int i = 0; i < form.fields.size(); i++) {
			if (form.fields.get(i).getFieldName().equals(name)) {
				// Relies on formLayout holding the field rows first, in the order of fields, with
				// the input as each row's second child.
				return ((LinearLayout) form.formLayout.getChildAt(i)).getChildAt(1);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/**
	 * Depth-first search for a Button with exactly that text; the first match in child order wins,
	 * and null means none.
	 */
	private static Button button(View root, String label) {
		if (root instanceof Button && ((Button) root).getText().toString().equals(label)) {
			return (Button) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button b = button(((ViewGroup) root).getChildAt(i), label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * Sets every field the registration tests need, the privacy box included. An empty string
	 * leaves that field blank, as aMandatoryFieldLeftEmptyIsRefused does for the name.
	 */
	private static void fill(RegistraUtenteActivity form, String name, String surname, String mail, String pwd) {
		((EditText) field(form, "ANCLIENTE#NOME")).setText(name);
		((EditText) field(form, "ANCLIENTE#COGNOME")).setText(surname);
		// typed key by key, the slashes too: the field adds none of its own where the user typed one
		for (char c : "25/03/1990".toCharArray()) {
			((EditText) field(form, "ANCLIENTE#DATANASC")).append(String.valueOf(c));
		}
		((EditText) field(form, "ANCLIENTE#EMAIL")).setText(mail);
		((EditText) field(form, "ANCLIENTE#CELL")).setText("+393331112222");
		((EditText) field(form, "ANCLIENTE#PASSWORD")).setText(pwd);
		((CheckBox) field(form, "ANCLIENTE#PRIVACY")).setChecked(true);
	}

	/**
	 * The outcome screen gets the new card code inside T11. The test reads that code from the
	 * server record, checks the form's own validation accepts it, and then logs in with the chosen
	 * password.
	 */
	@Test
	public void registerANewUserFromACardCodeThenLogIn() {
		RegistraUtenteActivity form = registrationForm(REGISTRATION_CODE);
		assertEquals("Registrati", text(form, R.id.registrautente_txtTitle));
		fill(form, "Anna", "Verdi", "anna.verdi@example.it", "segreta1");
		button(form.formLayout, "Registrati").performClick();
		StandIn.await(() -> shadowOf(form).peekNextStartedActivity() != null);

		Intent toOutcome = started(form);
		assertScreen(EsitoRegistrazioneActivity.class, toOutcome);
		String card = server.getData().user("anna.verdi@example.it").get("cardcode");
		assertEquals("Il codice della tua carta è " + card + ". Accedi con anna.verdi@example.it e la password che hai scelto.",
				toOutcome.getStringExtra("T11"));
		// The card the server generated must pass the same check the form applies to scanned
		// codes.
		assertTrue(form.isValidCode(card));
		EsitoRegistrazioneActivity outcome = Robolectric.buildActivity(EsitoRegistrazioneActivity.class, toOutcome).setup().get();
		assertEquals(toOutcome.getStringExtra("T10"), text(outcome, R.id.esitoreg_txtDescr1));
		outcome.findViewById(R.id.esitoReg_btnAction).performClick();
		assertScreen(LoginActivity.class, started(outcome));

		assertScreen(HomeActivity.class, StandIn.login("anna.verdi@example.it", "segreta1"));
		assertEquals("Anna Verdi", prefs().getString("pref_clientedescr", ""));
		// The date typed as 25/03/1990 is stored by the server in the same form.
		assertEquals("25/03/1990", server.getData().user("anna.verdi@example.it").get("datanasc"));
	}

	/**
	 * Program 00002's code sends the form to MainActivity instead of the outcome screen, and that
	 * login ends on the home screen.
	 */
	@Test
	public void registrationWithAutologinLogsTheNewUserIn() {
		RegistraUtenteActivity form = registrationForm(REGISTRATION_CODE_AUTOLOGIN);
		fill(form, "Luca", "Neri", "luca.neri@example.it", "segreta2");
		button(form.formLayout, "Registrati").performClick();
		StandIn.await(() -> shadowOf(form).peekNextStartedActivity() != null);

		Intent toLauncher = started(form);
		assertScreen(MainActivity.class, toLauncher);
		assertScreen(HomeActivity.class, launch(toLauncher));
		assertEquals("Luca Neri", prefs().getString("pref_clientedescr", ""));
	}

	/**
	 * With the name empty the form refuses without a server call. The alert names the field by its
	 * server name, and no SIGNUPREG request is recorded.
	 */
	@Test
	public void aMandatoryFieldLeftEmptyIsRefused() {
		RegistraUtenteActivity form = registrationForm(REGISTRATION_CODE);
		fill(form, "", "Verdi", "anna.verdi@example.it", "segreta1");
		button(form.formLayout, "Registrati").performClick();

		AlertDialog dialog = alert();
		assertEquals(form.getString(R.string.lbl_erroreoperazione), shadowOf(dialog).getTitle().toString());
		assertEquals("Il campo ANCLIENTE#NOME è obbligatorio.", message(dialog));
		assertTrue(server.getRequests("SIGNUPREG").isEmpty());
	}

	/** The input next to the label the user reads on the form. */
	private static View input(RegistraUtenteActivity form, String label) {
		// Unlike field(), this matches the label the row shows, so it does not depend on rows
		// following the order of fields.
		for (int i = 0; i < form.formLayout.getChildCount(); i++) {
			View first = ((LinearLayout) form.formLayout.getChildAt(i)).getChildAt(0);
			if (first instanceof TextView && ((TextView) first).getText().toString().equals(label)) {
				return ((LinearLayout) form.formLayout.getChildAt(i)).getChildAt(1);
			}
		}
		throw new AssertionError("no field " + label);
	}

	@Test
	public void aFieldOutsideTheSectionsLeavesTheOthersInTheirRows() {
		// Cognome is in no section; the section of Nome goes on after it and shows its header only once
		server.getData().get("signupfield", "COGNOME").set("AD_sezcodice", "");
		RegistraUtenteActivity form = registrationForm(REGISTRATION_CODE);
		((EditText) input(form, "Nome")).setText("Anna");
		((EditText) input(form, "Cognome")).setText("Verdi");
		((EditText) input(form, "Email")).setText("anna.verdi@example.it");
		((EditText) input(form, "Cellulare")).setText("+393331112222");
		((EditText) input(form, "Password")).setText("segreta1");
		((CheckBox) input(form, "Acconsento al trattamento dei dati personali")).setChecked(true);
		button(form.formLayout, "Registrati").performClick();
		StandIn.await(() -> shadowOf(form).peekNextStartedActivity() != null);

		assertScreen(EsitoRegistrazioneActivity.class, started(form));
		// Both names arriving in the stored description, and the phone in its own column, show
		// that each row's input reached its own field.
		assertEquals("Anna Verdi", server.getData().user("anna.verdi@example.it").get("AD_CLI_clientedescr"));
		assertEquals("+393331112222", server.getData().user("anna.verdi@example.it").get("AD_CLI_cell"));
	}

	@Test
	public void aBirthDateBeforeTheLatestAllowedOneIsAccepted() {
		// The latest allowed birth date goes in DATANASC's param07. 25/03/1990 is earlier, so the
		// sign-up goes through and keeps the date.
		server.getData().get("signupfield", "DATANASC").set("AD_param07", "01/01/2008");
		RegistraUtenteActivity form = registrationForm(REGISTRATION_CODE);
		fill(form, "Anna", "Verdi", "anna.verdi@example.it", "segreta1");
		button(form.formLayout, "Registrati").performClick();
		StandIn.await(() -> shadowOf(form).peekNextStartedActivity() != null);

		assertScreen(EsitoRegistrazioneActivity.class, started(form));
		assertEquals("25/03/1990", server.getData().user("anna.verdi@example.it").get("datanasc"));
	}

	/**
	 * 29/02/2020 is kept because 2020 has that day. Changing the last digit gives 29/02/2021,
	 * which the field must clear.
	 */
	@Test
	public void aDateCorrectedIntoAnImpossibleOneIsClearedAsWhenTypedStraight() {
		RegistraUtenteActivity form = registrationForm(REGISTRATION_CODE);
		EditText date = (EditText) field(form, "ANCLIENTE#DATANASC");
		for (char c : "29/02/2020".toCharArray()) {
			date.append(String.valueOf(c));
		}
		assertEquals("29/02/2020", date.getText().toString());
		// the last digit is deleted and typed again: 2021 has no 29 February
		date.getText().delete(9, 10);
		date.append("1");
		// The field is emptied entirely, the same as for an impossible date typed in one go.
		assertEquals("", date.getText().toString());
	}

	/**
	 * The form's Facebook button is visible and, once clicked, fills name, surname, date, e-mail
	 * and the gender spinner. The profile's female becomes F, and 03/25/1990 becomes 25/03/1990.
	 */
	@Test
	public void registrationIsPrefilledFromFacebook() {
		Session.setStandInProfile(facebookProfile("100000000000077", "Sara", "Gialli", "sara.gialli@example.it", "female", "03/25/1990"));
		RegistraUtenteActivity form = registrationForm(REGISTRATION_CODE);
		Button facebookButton = (Button) form.findViewById(R.id.registrautente_btnRegistratiFb);
		assertEquals(View.VISIBLE, facebookButton.getVisibility());
		facebookButton.performClick();
		EditText name = (EditText) field(form, "ANCLIENTE#NOME");
		StandIn.await(() -> name.getText().toString().equals("Sara"));

		assertEquals("Gialli", ((EditText) field(form, "ANCLIENTE#COGNOME")).getText().toString());
		assertEquals("25/03/1990", ((EditText) field(form, "ANCLIENTE#DATANASC")).getText().toString());
		assertEquals("sara.gialli@example.it", ((EditText) field(form, "ANCLIENTE#EMAIL")).getText().toString());
		assertEquals("F", ((Spinner) field(form, "ANCLIENTE#SESSO")).getSelectedItem());
	}

	/**
	 * The same prefill with COGNOME outside the sections: each value must land in the row labelled
	 * for it.
	 */
	@Test
	public void facebookPrefillOfAFormWithAFieldOutsideTheSectionsFillsEachRow() {
		server.getData().get("signupfield", "COGNOME").set("AD_sezcodice", "");
		Session.setStandInProfile(facebookProfile("100000000000077", "Sara", "Gialli", "sara.gialli@example.it", "female", "03/25/1990"));
		RegistraUtenteActivity form = registrationForm(REGISTRATION_CODE);
		form.findViewById(R.id.registrautente_btnRegistratiFb).performClick();
		StandIn.await(() -> ((EditText) input(form, "Cognome")).getText().toString().equals("Gialli"));
		assertEquals("sara.gialli@example.it", ((EditText) input(form, "Email")).getText().toString());
	}

	/**
	 * A reply with no fields parses without an application error and yields no sections; the
	 * activity is only built, not set up.
	 */
	@Test
	public void signupParserTakesAReplyWithoutFields() throws Exception {
		HostDataParser reply = new HostDataParser(StandIn.emptyListReply(), Robolectric.buildActivity(RegistraUtenteActivity.class).get());
		assertEquals("", reply.getApplicationError());
		assertTrue(reply.getSignupSections().isEmpty());
	}

	/**
	 * Settings shows the stored login. Saving other credentials sends the app through MainActivity
	 * again, and the new user's name is stored.
	 */
	@Test
	public void settingsChangeTheCredentialsAndLogInAgain() {
		StandIn.login("mario.rossi@example.it", "mario123");
		PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
		assertEquals("mario.rossi@example.it", settings.loginInput.getText().toString());
		settings.loginInput.setText("giulia.bianchi@example.it");
		settings.passwordInput.setText("giulia456");
		settings.findViewById(R.id.pref_btnSave).performClick();

		assertScreen(HomeActivity.class, launch(started(settings)));
		assertEquals("Giulia Bianchi", prefs().getString("pref_clientedescr", ""));
	}

	/**
	 * Log out clears pref_login and deletes the menu_data file before returning to LoginActivity.
	 */
	@Test
	public void logOutGoesBackToTheLogin() {
		StandIn.login("mario.rossi@example.it", "mario123");
		PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
		settings.findViewById(R.id.pref_btnEsci).performClick();

		assertScreen(LoginActivity.class, started(settings));
		assertEquals("", prefs().getString("pref_login", ""));
		assertFalse(settings.getFileStreamPath("menu_data").exists());
		// the server setting stays, so the next login reaches the same server
		assertScreen(HomeActivity.class, StandIn.login("giulia.bianchi@example.it", "giulia456"));
	}

	/**
	 * The device id is looked for in the preferences file on disk, so after log out it must still
	 * be written there, not only held in memory.
	 */
	@Test
	public void logOutKeepsTheDeviceIdSavedForTheNextStart() throws Exception {
		StandIn.login("mario.rossi@example.it", "mario123");
		String deviceId = prefs().getString("s_dispid", "");
		assertFalse(deviceId.isEmpty());
		PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
		settings.findViewById(R.id.pref_btnEsci).performClick();

		// The default preferences file is the package name followed by _preferences.xml, under
		// shared_prefs in the data directory.
		File saved = new File(settings.getDataDir(), "shared_prefs/" + settings.getPackageName() + "_preferences.xml");
		assertTrue(saved.exists() && new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains(deviceId));
	}

	@Test
	public void profileContactsAndInfoShowWhatTheLoginStored() {
		StandIn.login("mario.rossi@example.it", "mario123");
		Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		assertEquals("Mario Rossi", text(profile, R.id.profile_txtNome));
		assertEquals("Milano", text(profile, R.id.profile_txtCitta));
		assertEquals("3331234567", text(profile, R.id.profile_txtCell));

		Activity contacts = Robolectric.buildActivity(ContattiActivity.class).setup().get();
		assertEquals("Burger House S.r.l.", text(contacts, R.id.contatti_lblRagsoc));
		// The address text begins with a line break, and each part follows on its own line.
		assertEquals("\nPiazza Duomo 1\n20122 Milano (MI)\nItalia", text(contacts, R.id.contatti_lblRecapiti));
		assertEquals("info@burgerhouse.example.it", text(contacts, R.id.contatti_lblEmail));

		Activity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals("Burger House Card versione 1.0", text(info, R.id.info_lblDescr));
	}

	/** Opens the screen's slide menu with its menu button and picks the entry of that action. */
	private static Intent viaMenu(Activity screen, int menuButton, String action) {
		// Clicks the first adapter row whose action matches and returns the screen it starts. It
		// fails when the menu list is absent or no row matches.
		screen.findViewById(menuButton).performClick();
		ListView list = (ListView) screen.findViewById(R.id.slideMenu_listView);
		assertNotNull("menu not open", list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((it.nbf.slidemenu.MenuItem) list.getAdapter().getItem(i)).action.equals(action)) {
				shadowOf(list).performItemClick(i);
				return started(screen);
			}
		}
		throw new AssertionError("no menu entry " + action);
	}

	/**
	 * A circle of five screens: each menu opens the next, and the last returns to the profile.
	 * Each screen is built from the intent the previous step produced.
	 */
	@Test
	public void eachAccountScreenOpensTheSlideMenuAndIsReachedFromIt() {
		StandIn.login("mario.rossi@example.it", "mario123");
		Object[][] tour = {
				{ ProfileActivity.class, R.id.profile_menuButton, "CREDITS", InfoActivity.class },
				{ InfoActivity.class, R.id.info_menuButton, "CONTACTS", ContattiActivity.class },
				{ ContattiActivity.class, R.id.contatti_menuButton, "INVITEFRIEND", AmicoActivity.class },
				{ AmicoActivity.class, R.id.amico_menuButton, "SETTINGS", PreferenceActivity.class },
				{ PreferenceActivity.class, R.id.pref_menuButton, "PROFILE", ProfileActivity.class } };
		Intent intent = new Intent();
		for (Object[] step : tour) {
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<Activity>) step[0], intent).setup().get();
			intent = viaMenu(screen, (Integer) step[1], (String) step[2]);
			assertScreen((Class<?>) step[3], intent);
		}
		// The final intent carries the chosen row's title as TITOLO.
		assertEquals("Profilo", intent.getStringExtra("TITOLO"));
	}

	@Test
	public void aMenuActionWithNoScreenLeavesTheScreenOpen() {
		StandIn.login("mario.rossi@example.it", "mario123");
		// With checkActivities(true), starting an activity that does not resolve throws, so SHOP
		// opening a missing screen would fail the test.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		profile.navigateTo(0, "SHOP", "", "", "", "Negozio", "", "", "", "", "", "", "PROFILE");
		// The screen stays open for an action that has no screen.
		assertFalse(profile.isFinishing());
	}

	/** The phone's contacts as the system's contacts provider serves them: two people, each a phone and an e-mail. */
	public static class Contacts extends ContentProvider {
		// _id, contact_id, display_name, mimetype, data1, data2
		private static final String[][] ROWS = {
				{ "1", "10", "Luca Neri", "phone", "3401112222", "2" },
				{ "2", "10", "Luca Neri", "email", "luca.neri@example.it", "1" },
				{ "3", "20", "Sara Gialli", "phone", "3403334444", "2" },
				{ "4", "20", "Sara Gialli", "email", "sara.gialli@example.it", "1" } };
		/**
		 * Column order of ROWS; a projection is mapped onto it by name.
		 */
		private static final String[] COLUMNS = { "_id", "contact_id", "display_name", "mimetype", "data1", "data2" };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// A null projection returns every column.
			String[] cols = projection != null ? projection : COLUMNS;
			MatrixCursor cursor = new MatrixCursor(cols);
			for (String[] row : ROWS) {
				boolean match = uri.getPath().equals("/data/emails") ? row[3].equals("email") && row[1].equals(args[0])
						: uri.getLastPathSegment().equals(row[0]);
				if (match) {
					Object[] values = new Object[cols.length];
					for (int c = 0; c < cols.length; c++) {
						// A projected column missing from COLUMNS gives index -1 and throws
						// ArrayIndexOutOfBoundsException.
						values[c] = row[java.util.Arrays.asList(COLUMNS).indexOf(cols[c])];
					}
					cursor.addRow(values);
				}
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Nothing to prepare, since the rows are static.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Read-only: inserts, deletes and updates change nothing and report nothing done.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static ActivityController<AmicoActivity> inviteScreen() {
		// Reaches the invite screen through the profile's menu, so it starts with the intent the
		// menu produces.
		StandIn.login("mario.rossi@example.it", "mario123");
		Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		return Robolectric.buildActivity(AmicoActivity.class, viaMenu(profile, R.id.profile_menuButton, "INVITEFRIEND")).setup();
	}

	@Test
	public void inviteAFriendPickedFromTheContactsBySmsEmailAndShare() {
		// Registers Contacts under com.android.contacts, so the screen's contact queries reach
		// these rows.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		ActivityController<AmicoActivity> controller = inviteScreen();
		AmicoActivity invite = controller.get();
		assertFalse(invite.smsButton.isEnabled());

		invite.contactField.performClick();
		Intent pick = shadowOf(invite).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// the first of the two people is picked: the e-mail must be theirs
		shadowOf(invite).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
		// The picked contact shows in the fields only after this pause and resume.
		controller.pause().resume();
		assertEquals("Luca Neri", invite.contactField.getText().toString());
		assertEquals("3401112222", invite.cellField.getText().toString());
		assertEquals("luca.neri@example.it", invite.emailField.getText().toString());
		assertTrue(invite.smsButton.isEnabled() && invite.emailButton.isEnabled() && invite.shareButton.isEnabled());

		invite.smsButton.performClick();
		Intent sms = started(invite);
		// The SMS goes to an smsto: URI with the picked number, and the invite text goes in
		// sms_body.
		assertEquals("smsto:3401112222", sms.getDataString());
		assertEquals("Scarica l'app Burger House e richiedi la tua carta fedeltà!", sms.getStringExtra("sms_body"));

		invite.emailButton.performClick();
		// E-mail and share both go through a chooser, so the intent to inspect is in EXTRA_INTENT.
		Intent mail = started(invite).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("luca.neri@example.it", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Ti invito a Burger House", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		invite.shareButton.performClick();
		Intent share = started(invite).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Burger House: la carta fedeltà dei nostri ristoranti", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void anSmsInviteWithoutANumberIsRefused() {
		AmicoActivity invite = inviteScreen().get();
		// focusing the empty number field enables the SMS button
		invite.cellField.requestFocus();
		assertTrue(invite.smsButton.isEnabled());
		invite.smsButton.performClick();

		// With the number still empty the click shows msg_alert_telamico and starts nothing.
		assertEquals(invite.getString(R.string.msg_alert_telamico), message(alert()));
		assertNull(started(invite));
	}
}

package it.nbf.fuddruckerscliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

/** The start, login with a password, and the launcher's offline way on. */
@RunWith(RobolectricTestRunner.class)
public class LoginStartTest {
    static final String USER = "mario.rossi@example.it";
    static final String PASSWORD = "mario123";

    private BackendServer server;

    @Before
    public void setUp() {
        // A fresh server per test keeps each test's recorded requests apart, and tearDown stops it
        // even when a test fails.
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startWithoutStoredLoginOpensLogin() {
        // No login has been stored in this test, so the launcher forwards to Login and finishes
        // itself rather than staying in the back stack.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    /** Types user and password on Login; the launcher logs in and opens the first menu screen. */
    private Intent loginFromLoginScreen(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_txtLogin)).setText(user);
        ((EditText) login.findViewById(R.id.login_txtPwd)).setText(password);
        login.findViewById(R.id.login_btnLogin).performClick();
        // The click must start the launcher with an intent, and that intent is then used to build
        // the launcher, as the device would do.
        Intent toLauncher = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toLauncher.getComponent().getClassName());
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class, toLauncher).setup().get();
        // The next screen is only known once the launcher's login has completed, so the test waits
        // until one is queued before taking it.
        StandIn.await(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void loginWithPasswordOpensFirstMenuScreenAndRegistersPush() {
        Intent first = loginFromLoginScreen(USER, PASSWORD);
        assertEquals(HomeActivity.class.getName(), first.getComponent().getClassName());
        // The push registration comes after the first screen opens, so the test waits for a
        // PUSHREG request and then checks that its v02 field carries the registration id saved in
        // default preferences.
        StandIn.await(() -> server.getRequests().stream().anyMatch(r -> "PUSHREG".equals(r.get("ope"))));
        String registrationId = android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("registration_id", "");
        assertTrue(server.getRequests().stream().anyMatch(r -> "PUSHREG".equals(r.get("ope")) && registrationId.equals(r.get("v02"))));

        // The first screen's slide menu lists the entries the stand-in sent.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, first).setup().get();
        StandIn.await(() -> true);
        android.widget.ListView menu = openSlideMenu(home);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            labels.append(((it.nbf.slidemenu.MenuItem) menu.getAdapter().getItem(i)).title).append('|');
        }
        // The joined labels, each followed by '|', are the failure message, so a missing entry
        // shows what the menu held.
        assertTrue(labels.toString(), labels.toString().contains("La mia carta") && labels.toString().contains("Ristoranti"));
    }

    @Test
    @Config(qualifiers = "el-rGR")
    public void loginSendsTheDeviceLanguageAsTheDeviceNamesIt() {
        // The el-rGR qualifier sets the device locale, and the recorded LOGIN request's displingua
        // must be that locale's name written in its own language.
        StandIn.login(USER, PASSWORD);
        Locale greek = new Locale("el", "GR");
        assertEquals(greek.getDisplayName(greek), StandIn.last(server, "LOGIN").get("displingua"));
    }

    private android.widget.ListView openSlideMenu(HomeActivity home) {
        home.findViewById(R.id.home_menuButton).performClick();
        return (android.widget.ListView) home.findViewById(it.nbf.slidemenu.ViewIds.slideMenu_listView);
    }

    @Test
    public void wrongPasswordShowsServerErrorOnLogin() {
        // With a wrong password the helper's result is an intent back to Login, whose ERRDESCR
        // extra carries the server's message.
        Intent back = loginFromLoginScreen(USER, "wrong");
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        TextView errors = login.findViewById(R.id.login_txtErrors);
        assertEquals(View.VISIBLE, errors.getVisibility());
        assertEquals(back.getStringExtra("ERRDESCR"), errors.getText().toString());
        // Without this, an empty extra shown as empty text would still pass the equality above.
        assertFalse(errors.getText().toString().isEmpty());
    }

    @Test
    public void emptyPasswordIsRefusedOnLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_txtLogin)).setText(USER);
        login.findViewById(R.id.login_btnLogin).performClick();
        // No screen starts, so an empty password is stopped on Login before the launcher is asked.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void offlineAfterEarlierLoginGoesOnWithSavedData() throws Exception {
        StandIn.login(USER, PASSWORD);
        // Writes one saved line in the app's offline file so the launcher has something to offer
        // once the network is gone.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("offline_data", Context.MODE_PRIVATE)) {
            out.write("1234;-;10.5;-;500;-;;-;;-;1;-;S;-;;-;\n".getBytes());
        }
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the launcher see no connection, which brings up the offline
        // offer instead of a login.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(launcher.getString(R.string.msg_alert_offline_ko), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        // Home needs the server: the first saved entry offered offline is the card.
        assertEquals(CardDetailActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachableServerAfterEarlierLoginWithoutSavedDataGoesBackToLogin() {
        StandIn.login(USER, PASSWORD);
        // Stopping the server after a stored login makes the launcher's login fail; with no
        // offline file it returns to Login with the connection message as ERRDESCR.
        server.stop();

        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.await(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent back = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(launcher.getString(R.string.str_dialog_connessione), back.getStringExtra("ERRDESCR"));
    }

    @Test
    public void isValidCodeRefusesEachBrokenCheck() {
        // get() without setup() runs no lifecycle callbacks, which isValidCode does not need;
        // LoginActivity is used through its it.nbf.app.MainActivity type.
        it.nbf.app.MainActivity screen = Robolectric.buildActivity(LoginActivity.class).get();
        assertTrue(screen.isValidCode("13700012300000000182"));
        // Each failing code differs from the valid one in a single place, and the assertion
        // message names the check it should trip.
        assertFalse("length", screen.isValidCode("1370001230000000018"));
        assertFalse("category", screen.isValidCode("23700012300000000182"));
        assertFalse("md5 check", screen.isValidCode("13700012300000000992"));
        assertFalse("check digits", screen.isValidCode("10000012300000000182"));
        assertFalse("luhn", screen.isValidCode("13700012300000000183"));
    }
}

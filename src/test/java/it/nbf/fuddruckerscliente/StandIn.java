/*
 * Helpers for Robolectric tests that drive the app against a local BackendServer. start() and
 * login() write the server URL and the credentials into the default shared preferences, so they
 * must run before any activity reads those settings. await() pumps the main looper until
 * background requests have delivered their results. login(), fromMenu(), open() and next() then
 * move from screen to screen by the intents each one starts. text(), rows(), last() and document()
 * read what the screens show and what the server received, and build reply documents for the app's
 * parsers.
 */
package it.nbf.fuddruckerscliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Test support: the backend stand-in on this machine, and waiting for the app's requests. */
final class StandIn {

    private StandIn() {
    }

    /** Starts the stand-in on a free port of 127.0.0.1 and points the app's server setting at it. */
    static BackendServer start() {
        // Port 0 lets the system pick a free port, so test runs don't clash. getUrl() reports the
        // bound port only after start(), which is why the preference is written after it.
        BackendServer server = new BackendServer(0);
        server.start();
        // commit() writes synchronously, so the setting is stored before the caller builds an
        // activity that reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_serverurl", server.getUrl()).commit();
        return server;
    }

    /** Runs the main looper until the condition holds (requests run on background threads). */
    static void await(BooleanSupplier condition) {
        // The 30-second limit counts wall time. idle() runs only tasks already posted to the main
        // looper, so replies that background threads post later are picked up on a following pass.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is tested right after idling, so a result already posted is seen
            // without waiting for a sleep.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed, which ends the
                // polling loop.
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through the launcher with stored credentials; returns the screen it opened. */
    static Intent login(String user, String pwd) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_login", user).putString("pref_password", pwd).commit();
        // setup() runs the launcher through its lifecycle, so the login with the stored
        // credentials starts here.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity at the
        // end still returns it.
        await(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        // The push registration that follows the login ends too, so that it can't touch a later step.
        await(() -> PreferenceManager.getDefaultSharedPreferences(launcher).contains("pref_pushregerrdescr"));
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** Opens the slide menu of the first screen after login and picks the entry of that action. */
    static Intent fromMenu(Intent home, String action) {
        // The intent is the one login() returned. Clicking the menu button opens the slide menu
        // whose list is searched below.
        HomeActivity start = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        start.findViewById(R.id.home_menuButton).performClick();
        ListView menu = start.findViewById(it.nbf.slidemenu.ViewIds.slideMenu_listView);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Entries are matched on their action field, not their label, and the first match
            // wins. Every adapter item must be a MenuItem, or the cast fails.
            if (action.equals(((it.nbf.slidemenu.MenuItem) menu.getAdapter().getItem(i)).action)) {
                // No row view is passed; the position doubles as the id. The item listener starts
                // the chosen screen, and next(start) takes its intent.
                menu.performItemClick(null, i, i);
                return next(start);
            }
        }
        throw new AssertionError("no menu entry " + action);
    }

    /** Starts the screen the intent names, after checking that it names that screen. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // The intent must name a component explicitly; an implicit intent makes getComponent()
        // null and fails with a NullPointerException instead of an assertion.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Takes the oldest intent the screen started and removes it from the queue, so a second call
     * returns the one after it. Fails the test when there is none.
     */
    static Intent next(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent;
    }

    static String text(Activity screen, int id) {
        // The id must name a TextView on the screen; a missing id fails with a
        // NullPointerException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** One text of every row the list shows ("" where that view is hidden or missing). */
    static List<String> rows(ListView list, int id) {
        List<String> out = new ArrayList<String>();
        // A list with no adapter gives an empty result. Each row is built fresh from the adapter
        // (no recycled view), so rows that are scrolled out of sight still count.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView line = list.getAdapter().getView(i, null, list).findViewById(id);
            // Example: a row whose text view is GONE, or has no view with that id, yields "" at
            // its position, so the list keeps one entry per row.
            out.add(line == null || line.getVisibility() != View.VISIBLE ? "" : line.getText().toString());
        }
        return out;
    }

    /** The last request of that operation the stand-in received. */
    static Map<String, String> last(BackendServer server, String ope) {
        // getRequests(ope) returns a filtered copy in arrival order, so the last element is the
        // newest request of that operation.
        List<Map<String, String>> sent = server.getRequests(ope);
        assertTrue("no " + ope + " sent", sent.size() > 0);
        return sent.get(sent.size() - 1);
    }

    /** Reads a reply into the document that the app's parsers take. */
    static Document document(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /** A successful list reply, block 1 of no records, that carries no list element. */
    static Document emptyListReply() throws Exception {
        // Both stato values 0 mean success. A total of 0 records and 0 blocks, with block 1 of 10
        // per block, models an empty first page.
        return document("<Response><HostData><HD_stato>0</HD_stato><HD_descr/></HostData><ApplicationData><AD_stato>0</AD_stato><AD_descr/>"
                + "<AD_numrecordtot>0</AD_numrecordtot><AD_numblocchitot>0</AD_numblocchitot><AD_numblocco>1</AD_numblocco><AD_numrecordblocco>10</AD_numrecordblocco></ApplicationData></Response>");
    }
}

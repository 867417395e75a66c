package it.nbf.fuddruckerscliente;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Test support: the backend stand-in on this machine, and waiting for the app's requests. */
final class StandIn {

    private StandIn() {
    }

    /** Starts the stand-in on a free port of 127.0.0.1 and points the app's server setting at it. */
    static BackendServer start() {
        BackendServer server = new BackendServer(0);
        server.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_serverurl", server.getUrl()).commit();
        return server;
    }

    /** Runs the main looper until the condition holds (requests run on background threads). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through the launcher with stored credentials; returns the screen it opened. */
    static Intent login(String user, String pwd) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_login", user).putString("pref_password", pwd).commit();
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        return shadowOf(launcher).getNextStartedActivity();
    }
}

/*
 * Runs the app by hand instead of asserting. It stores the server URL and optional credentials
 * from system properties, then resolves the launcher activity from the package manager. It starts
 * up to three screens in turn, each from the intent the previous screen started, and prints every
 * visible non-empty text of each one. Because requests run on background threads, the main looper
 * is pumped and polled by hand.
 */
package it.nbf.fuddruckerscliente;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): launches the manifest's LAUNCHER activity in Robolectric, with the
 * server setting pointing at -Dserver.url (default: the stand-in on 127.0.0.1:8080) and, when
 * given, -Dlogin.user/-Dlogin.pwd stored as the user's credentials; follows the screens it opens
 * and prints each one with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        android.content.SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // The default matches BackendServer.main's default port 8080 and its OP_PATH.
        prefs.putString("pref_serverurl", System.getProperty("server.url", "http://127.0.0.1:8080/hostapp.op"));
        if (System.getProperty("login.user") != null) {
            // Credentials are stored only when login.user is set; the password then defaults to
            // "".
            prefs.putString("pref_login", System.getProperty("login.user")).putString("pref_password", System.getProperty("login.pwd", ""));
        }
        prefs.commit();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity that matches. With no LAUNCHER activity in the package, get(0)
        // throws IndexOutOfBoundsException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Intent next = main;
        // Stops after three screens, or as soon as a screen starts none, so a chain of redirects
        // can't run forever.
        for (int screens = 0; next != null && screens < 3; screens++) {
            Activity activity = startScreen(next);
            next = null;
            // A screen that opens no other one is printed once its requests have had time to end.
            for (long end = System.currentTimeMillis() + 8000; next == null && System.currentTimeMillis() < end; ) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
                sleep();
            }
            // A final idle applies replies that arrived during the last pass before the views are
            // read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            print(activity);
        }
    }

    private void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private Activity startScreen(Intent intent) {
        try {
            // The class is loaded by the name in the intent, so any screen can be started. The
            // intent must carry an explicit component.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen: " + activity.getClass().getSimpleName() + texts);
    }

    private void collect(View view, StringBuilder texts) {
        // Views that are INVISIBLE or GONE are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so each printed line is a text the user can see.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

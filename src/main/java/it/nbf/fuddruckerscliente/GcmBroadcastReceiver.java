/*
 * Forwards each received push intent to GcmIntentService. onReceive copies the intent, tags the
 * copy with a fresh id and, if the service starts, stores a partial wake lock under that id in a
 * static map. completeWakefulIntent, given that same intent by the service, looks the id up and
 * releases the lock. Both methods synchronize on the map, so the counter and the map stay
 * consistent when receipt and completion run on different threads.
 */
package it.nbf.fuddruckerscliente;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Receives the GCM push intent and hands it to GcmIntentService, holding a wake lock until the
 * service calls completeWakefulIntent, so the device stays awake while the message is handled.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {
    /**
     * Extra key that carries the wake lock id from onReceive to completeWakefulIntent.
     */
    private static final String EXTRA_WAKE_LOCK_ID = "it.nbf.fuddruckerscliente.wakelockid";
    /**
     * Static, so a lock stays reachable after the receiver instance that took it is gone; keyed by
     * the id put in the intent.
     */
    private static final SparseArray<PowerManager.WakeLock> activeWakeLocks = new SparseArray<PowerManager.WakeLock>();
    /**
     * Starts at 1 because completeWakefulIntent treats 0 as "no id"; for example, the first intent
     * gets 1 and the next gets 2.
     */
    private static int nextId = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Il messaggio viene passato al servizio che mostra la notifica
        ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        // new Intent(intent) makes a copy, so the id extra is added to the copy and the incoming
        // intent is left unchanged.
        Intent service = new Intent(intent).setComponent(comp);
        synchronized (activeWakeLocks) {
            int id = nextId++;
            service.putExtra(EXTRA_WAKE_LOCK_ID, id);
            // startService returns null when the service cannot be found; then no lock is taken
            // and that id simply goes unused.
            if (context.startService(service) != null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "gcm:" + comp.flattenToShortString());
                // Not reference counted, so a single release() frees the lock.
                wl.setReferenceCounted(false);
                // At most one minute, in case the service never completes.
                wl.acquire(60 * 1000);
                activeWakeLocks.put(id, wl);
            }
        }
    }

    /**
     * Releases the wake lock taken for this intent in onReceive; false when the intent carries
     * none or it has already been released.
     */
    public static boolean completeWakefulIntent(Intent intent) {
        // An intent that never passed through onReceive lacks the extra and yields the default 0.
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        if (id == 0) {
            return false;
        }
        synchronized (activeWakeLocks) {
            PowerManager.WakeLock wl = activeWakeLocks.get(id);
            // Null when this id was already released and removed by an earlier call.
            if (wl == null) {
                return false;
            }
            wl.release();
            activeWakeLocks.remove(id);
            return true;
        }
    }
}

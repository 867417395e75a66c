/*
 * Handles push intents delivered by Google Cloud Messaging, on the worker thread of this
 * IntentService. For a data message with extras, it waits about 25 seconds and then posts a
 * notification that shows the message extra and opens MainActivity when tapped.
 */
package it.nbf.fuddruckerscliente;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
    private NotificationManager notificationManager;


    /**
     * The name passed to super names the worker thread of this IntentService.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }


    /**
     * Posts the notification with id 1, showing the full message as expandable big text.
     */
    private void showNotification(String message) {

        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_MAIN);

        // With request code 0 and flags 0, the same PendingIntent is reused for every
        // notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        // setDefaults(7) combines the sound, vibration and light defaults (1, 2 and 4).
        Notification.Builder mBuilder =
                new Notification.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setDefaults(7)
                        .setContentTitle(getResources().getString(R.string.lbl_app_name))
                        .setStyle(new Notification.BigTextStyle()
                                        .bigText(message)
                        )
                        .setContentText(message);
        mBuilder.setContentIntent(pendingIntent);


        // With the fixed id 1, a new message replaces a notification still on screen instead of
        // adding another.
        notificationManager.notify(1, mBuilder.build());

    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        // abbiamo ricevuto qualcosa
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            // Only plain data messages produce a notification; other GCM message types are
            // ignored.
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                // wait before showing the notification
                for (int i = 0; i < 5; i++) {
                    // Five sleeps of 5000 ms delay the notification by about 25 seconds on the
                    // worker thread; an interruption cuts only the current sleep short.
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }

                }

                Object objMessage = extras.get("message");
                // An empty message text shows no notification.
                if (!objMessage.toString().equals("")) {
                    showNotification(objMessage.toString());
                }
            }
            // Release the wake lock taken by GcmBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}

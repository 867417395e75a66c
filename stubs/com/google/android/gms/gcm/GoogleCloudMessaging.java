/*
 * Stand-in for Google Cloud Messaging (a push service that can't be had here): registration gives
 * this installation a local id, and a delivered message is the GCM intent that a run or test
 * sends to the app's receiver. Only the members the app calls.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static GoogleCloudMessaging instance;
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        }
        return instance;
    }

    /** Gives the id this app keeps for the sender; the first call makes it. */
    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        android.content.SharedPreferences store = context.getSharedPreferences("gcm_standin", Context.MODE_PRIVATE);
        // The id is made here at random and kept under the first sender id alone, so any other
        // sender ids are ignored; real GCM registers all the senders with Google's servers over
        // the network.
        String id = store.getString(senderIds[0], null);
        if (id == null) {
            id = "APA91" + UUID.randomUUID().toString().replace("-", "");
            store.edit().putString(senderIds[0], id).commit();
        }
        return id;
    }

    /** A message intent carries its type in "message_type"; a plain one is a message. */
    public String getMessageType(Intent intent) {
        if (intent == null || !"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}

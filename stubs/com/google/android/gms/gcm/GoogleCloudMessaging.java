// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Google Cloud Messaging, play-services-gcm):
// records the sender ids it is asked to register and sends nothing; a registration id is made from
// the app's package and the sender ids. Incoming intents carry their type in "message_type".
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static GoogleCloudMessaging instance;

    private final Context context;
    final List<String> registeredSenders = new ArrayList<String>();

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized String register(String... senderIds) {
        registeredSenders.addAll(Arrays.asList(senderIds));
        return context.getPackageName() + ":" + String.join(",", senderIds);
    }

    public String getMessageType(Intent intent) {
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}

/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging, which no
 * registry here serves; its server can't be had). The messaging client starts it with an intent:
 * the action com.google.firebase.messaging.NEW_TOKEN with the extra "token" hands a new token to
 * onNewToken, any other intent is a data message whose extras onMessageReceived gets.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            // Called on the main thread, unlike the real service's worker thread.
            onNewToken(intent.getStringExtra("token"));
        } else if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}

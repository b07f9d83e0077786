/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging, which no registry here
 * serves): a data message as FirebaseMessagingService receives it, read from its intent's extras.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    /** The message's data: every string extra but the sent time. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            // Keeps google.* keys, which the real getData leaves out.
            if (extras.get(key) instanceof String) {
                data.put(key, extras.getString(key));
            }
        }
        return data;
    }

    /** When the sender sent it (the extra google.sent_time), 0 when not given. */
    public long getSentTime() {
        return extras.getLong("google.sent_time", 0);
    }
}

/*
 * Stand-in for the OPush (Heytap push) SDK's data-message service (the SDK is not served by any
 * registry; its push server can't be had). The push client starts it with an intent whose extras
 * "messageID" and "globalID" are one data message, handed to processMessage.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import ba.b_2;

public class DataMessageCallbackService extends Service {

    public void processMessage(Context context, b_2 message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            processMessage(this, new b_2(intent.getStringExtra("messageID"), intent.getStringExtra("globalID")));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

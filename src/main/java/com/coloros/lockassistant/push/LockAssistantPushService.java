/*
 * Handles incoming push data messages: a null message is dropped, otherwise the parent class
 * processes it first, then its two identifiers are logged in masked form and passed with the
 * application context to MessageHandler.
 */
package com.coloros.lockassistant.push;

import android.content.Context;

import ba.b_2;

import com.heytap.msp.push.service.DataMessageCallbackService;

import c3.Logger;

public class LockAssistantPushService extends DataMessageCallbackService {
    private static final String TAG = "SIM_LOCK_LockAssistantPushService";

    @Override
    public void processMessage(Context context, b_2 dataMessage) {
        // A null message is logged and returned early, so neither the parent nor MessageHandler
        // receives it.
        if (dataMessage == null) {
            Logger.error(TAG, "dataMessage null");
            return;
        }
        super.processMessage(context, dataMessage);
        String messageID = dataMessage.i();
        String messageGlobalID = dataMessage.m();
        Logger.debug(TAG, "dataMessage : " + Logger.mask(messageID));
        Logger.debug(TAG, "dataMessage globalId: " + Logger.mask(messageGlobalID));
        // Passes the application-wide context rather than the context given to this callback.
        push.MessageHandler.handleOPushMessage(context.getApplicationContext(), messageID, messageGlobalID);
    }
}

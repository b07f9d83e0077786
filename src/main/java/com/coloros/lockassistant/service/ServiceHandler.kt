package com.coloros.lockassistant.service

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.coloros.lockassistant.telephony.TelephonyHelper
import app.AppContextHolder

class ServiceHandler(looper: Looper) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        // 1: awake request, 2: reply once awaked
        if (msg.what == 1) {
            TelephonyHelper.getInstance(AppContextHolder.getContext()).awakeTsms()
            // The reply goes out only after awakeTsms returns, to a sender that set replyTo and is
            // still alive.
            try {
                msg.replyTo?.send(Message().apply { this.what = 2 })
            } catch (e: RemoteException) {
            }
        }
    }

}

/*
 * Runs a bound service whose Messenger passes incoming messages to ServiceHandler on a dedicated
 * HandlerThread, keeping that work off the main thread. onCreate starts the thread and onUnbind
 * quits it.
 */
package com.coloros.lockassistant.service

import android.app.Service
import android.content.Intent
import android.os.HandlerThread
import android.os.IBinder
import android.os.Messenger

class AwakeService : Service() {

    private var messenger: Messenger? = null
    private var handlerThread: HandlerThread? = null

    override fun onBind(intent: Intent?): IBinder? {
        return messenger?.binder
    }

    override fun onCreate() {
        handlerThread = HandlerThread("AwakeService")
        handlerThread?.run {
            start()
            messenger = Messenger(ServiceHandler(handlerThread!!.looper))
        }
    }

    override fun onUnbind(intent: Intent?): Boolean {
        handlerThread?.quitSafely()
        return super.onUnbind(intent)
    }
}

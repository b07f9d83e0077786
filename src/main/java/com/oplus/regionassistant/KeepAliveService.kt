/*
 * Bound service that only logs each bind and returns a plain Binder with no methods, so clients do
 * no more than hold a connection.
 */
package com.oplus.regionassistant

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.oplus.regionassistant.utils.RegionLog

class KeepAliveService : Service() {

    private val binder = Binder()

    override fun onBind(intent: Intent?): IBinder {
        RegionLog.logAlways(TAG, "onBind")
        return binder
    }

    companion object {
        private const val TAG = "KeepAliveService"
    }
}

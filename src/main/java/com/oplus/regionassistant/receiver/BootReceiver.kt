/*
 * Broadcast receiver whose only work is to write one log line for each broadcast it gets; it reads
 * neither the context nor the intent.
 */
package com.oplus.regionassistant.receiver

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.oplus.regionassistant.utils.RegionLog

class BootReceiver : BroadcastReceiver() {

    @SuppressLint("UnsafeBroadcastReceiverActionDetector")
    override fun onReceive(context: Context?, intent: Intent?) {
        RegionLog.logAlways(TAG, "onReceive")
    }

    companion object {
        private const val TAG = "REGION_LOCK_BootReceiver"
    }
}

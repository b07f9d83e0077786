/*
 * Reads the host of a broadcast intent's data URI and opens one of three activities chosen by that
 * host. onReceive logs the broadcast and passes it to handleSecretCode, which matches the host
 * against the companion constants. Each start method builds an explicit intent with a boolean
 * extra and launches it through startSafeActivity. A null host, or a host that matches no
 * constant, does nothing.
 */
package com.oplus.regionassistant.receiver

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.oplus.regionassistant.ui.activity.ManualRegionNetLockUnlockActivity
import com.oplus.regionassistant.ui.activity.ManualUnlockActivity
import com.oplus.regionassistant.ui.activity.ZallaDexDebugActivity
import com.oplus.regionassistant.utils.RegionConfig
import com.oplus.regionassistant.utils.RegionLog
import com.oplus.regionassistant.utils.startSafeActivity

class SecretCodeReceiver : BroadcastReceiver() {

    private fun startDebugActivity(context: Context?) {
        RegionLog.logAlways(TAG, "startDebugActivity")
        // With a null context each start method stops after its log line and launches nothing.
        context?.let {
            val intent = Intent().apply {
                setClass(context, ZallaDexDebugActivity::class.java)
                putExtra(ACTION_SECRET_CODE_DEBUG, true)
            }
            context.startSafeActivity(intent)
        }
    }

    private fun startManualUnlockActivity(context: Context?) {
        RegionLog.logAlways(TAG, "startManualUnlockActivity")
        context?.let {
            val intent = Intent().apply {
                setClass(context, ManualUnlockActivity::class.java)
                putExtra(ACTION_SECRET_CODE_MANUAL_UNLOCK, true)
            }
            context.startSafeActivity(intent)
        }
    }

    private fun startRegionNetLockUnlockActivity(context: Context?) {
        RegionLog.logAlways(TAG, "startRegionNetLockUnlockActivity")
        context?.let {
            val intent = Intent().apply {
                setClass(context, ManualRegionNetLockUnlockActivity::class.java)
                putExtra(ACTION_SECRET_CODE_MANUAL_UNLOCK, true)
            }
            context.startSafeActivity(intent)
        }
    }

    private fun handleSecretCode(context: Context?, intent: Intent?) {
        // If reading the host throws, host stays null and the when below matches nothing; if only
        // the logging throws, the host already read is still used.
        var host: String? = null
        try {
            host = intent?.data?.host
            RegionLog.logAlways(
                TAG,
                "action SecretCode--host:  ${RegionLog.maskSensitive(host)} , data: ${RegionLog.maskSensitive(intent?.dataString)}"
            )
        } catch (e: Throwable) {
            e.message?.let {
                RegionLog.logAlways(TAG, it)
            }
        }
        when (host) {
            ACTION_SECRET_CODE_MANUAL_UNLOCK -> {
                startManualUnlockActivity(context)
            }
            ACTION_SECRET_CODE_DEBUG -> {
                startDebugActivity(context)
            }
            ACTION_SECRET_CODE_REGION_NETLOCK_UNLOCK -> {
                // The net-lock unlock screen opens only while the REGION_NETLOCK_ENABLED config
                // reads true; otherwise this host is ignored.
                if (RegionConfig.REGION_NETLOCK_ENABLED.value()) {
                    startRegionNetLockUnlockActivity(context)
                }
            }
        }
    }

    @SuppressLint("UnsafeBroadcastReceiverActionDetector")
    override fun onReceive(context: Context?, intent: Intent?) {
        RegionLog.logAlways(TAG, "onReceive")
        handleSecretCode(context, intent)
    }

    companion object {
        private const val TAG = "REGION_LOCK_SecretCodeReceiver"
        /**
         * Hosts are compared as exact strings; the debug constant is also the extra key that
         * startDebugActivity sets.
         */
        private const val ACTION_SECRET_CODE_MANUAL_UNLOCK = "39324"
        private const val ACTION_SECRET_CODE_DEBUG = "3932433284"
        private const val ACTION_SECRET_CODE_REGION_NETLOCK_UNLOCK = "39326"
    }
}

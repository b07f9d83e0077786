/*
 * Turns a network-lock broadcast into a dialog activity. onReceive ignores null intents, null
 * contexts and any action other than INTENT_ACTION, then passes the three integer extras to
 * startLockDialog. startLockDialog launches the dialog activity by class name inside the app's own
 * package and sends the values under the same keys. The launch uses the application context from
 * AppContextHolder, not the receiver's context.
 */
package com.oplus.regionassistant.receiver

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.AppContextHolder
import com.oplus.regionassistant.utils.RegionLog
import com.oplus.regionassistant.utils.getIntExtraSafe
import com.oplus.regionassistant.utils.startSafeActivity

class ZallaDexReceiver : BroadcastReceiver() {

    private fun startLockDialog(actionType: Int, limitType: Int, messageType: Int) {
        val context = AppContextHolder.context
        val intent = Intent().apply {
            setClassName(
                AppContextHolder.context.packageName, REGION_LOCK_DIALOG_ACTIVITY_CLS_NAME
            )
            // NO_HISTORY keeps the dialog out of the back stack once the user leaves it.
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            putExtra(KEY_ACTION_TYPE, actionType)
            putExtra(KEY_LIMIT_TYPE, limitType)
            putExtra(KEY_MESSAGE_TYPE, messageType)
        }
        context.startSafeActivity(intent)
    }

    @SuppressLint("UnsafeBroadcastReceiverActionDetector")
    override fun onReceive(context: Context?, intent: Intent?) {
        RegionLog.logAlways(TAG, "onReceive intent :$intent")
        if (intent != null) {
            if (context == null) {
                return
            }
            if (INTENT_ACTION == intent.action) {
                // A missing extra arrives as INVALID_CODE (-1) and the dialog still opens with
                // that value.
                startLockDialog(
                    intent.getIntExtraSafe(KEY_ACTION_TYPE, INVALID_CODE),
                    intent.getIntExtraSafe(KEY_LIMIT_TYPE, INVALID_CODE),
                    intent.getIntExtraSafe(KEY_MESSAGE_TYPE, INVALID_CODE)
                )
            }
        }
    }

    companion object {
        private const val TAG = "REGION_LOCK_ZallaDexReceiver"
        private const val INTENT_ACTION = "oplus.intent.action.GLOBAL_REGION_NETWORK_LOCK"
        private const val REGION_LOCK_DIALOG_ACTIVITY_CLS_NAME =
            "com.oplus.regionassistant.ui.activity.ZallaDexDialogActivity"
        private const val KEY_ACTION_TYPE = "action_type"
        private const val KEY_LIMIT_TYPE = "limit_type"
        private const val KEY_MESSAGE_TYPE = "message_type"
        private const val INVALID_CODE = -1
    }
}

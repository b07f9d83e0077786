package com.oplus.regionassistant.utils

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Does nothing on a null context. Starting from a non-activity context needs
 * FLAG_ACTIVITY_NEW_TASK, and any failure to start is swallowed and only logged when debug logging
 * is on.
 */
fun Context?.startSafeActivity(intent: Intent?) {
    if (this == null) {
        return
    }
    if (this !is Activity) {
        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    try {
        startActivity(intent)
    } catch (t: Throwable) {
        RegionLog.debugLazy("REGION_LOCK_ContextExt") {
            t.buildStartErrorMessage()
        }
    }
}

private fun Throwable.buildStartErrorMessage(): String {
    return "startSafeActivity exception  = $message"
}

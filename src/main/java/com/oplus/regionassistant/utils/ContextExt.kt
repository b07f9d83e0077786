/*
 * Starts an activity from a nullable Context without letting any launch failure reach the caller.
 */
package com.oplus.regionassistant.utils

import android.app.Activity
import android.content.Context
import android.content.Intent

public fun Context?.startActivitySafely(intent: Intent?) {
    if (this == null) {
        return
    }

    // 关键逻辑，如果不是 activity，那么加一个 flag
    if (!(this is Activity) && intent != null) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    // Any Throwable from the launch is only logged, so callers get no signal that it failed.
    try {
        this.startActivity(intent)
    } catch (e: Throwable) {
        RegionLog.debugLazy("REGION_LOCK_ContextExt") { "startSafeActivity exception  = ${e.message}" }
    }
}

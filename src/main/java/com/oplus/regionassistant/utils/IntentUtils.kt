package com.oplus.regionassistant.utils

import android.content.Intent

/**
 * Falls back to defaultValue on a null intent or when reading the extra throws.
 */
fun Intent?.getIntExtraSafe(name: String?, defaultValue: Int): Int {
    if (this == null) {
        return defaultValue
    }
    var value = defaultValue
    try {
        value = getIntExtra(name, defaultValue)
    } catch (t: Throwable) {
        RegionLog.logDebug("REGION_LOCK_IntentUtils", "getIntExtra Exception")
    }
    return value
}

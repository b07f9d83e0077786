package com.oplus.regionassistant.utils

import android.os.Bundle
import android.telephony.OplusTelephonyManager
import app.AppContextHolder

/**
 * Returns null when the telephony call throws, logging only if the exception has a message.
 * Callers must handle null.
 */
fun requestTelephonyEvent(slot: Int, eventId: Int, data: Bundle?): Bundle? {
    var bundle: Bundle? = null
    try {
        bundle = OplusTelephonyManager.getInstance(AppContextHolder.context)
            .requestForTelephonyEvent(slot, eventId, data)
    } catch (ex: Throwable) {
        val desc = ex.message
        // An exception with a null message is dropped without a log, and nothing is rethrown on
        // either path.
        if (desc != null) {
            RegionLog.logDebug(
                "REGION_LOCK_TelephonyEventUtils",
                "requestForTelephonyEvent exception eventId${eventId}: $desc"
            )
        }
    }
    // Also null when the telephony call itself returns null.
    return bundle
}

package com.oplus.regionassistant.utils

import android.content.Context
import app.AppContextHolder

/**
 * Start-up of the region part: the application context it is given is the one its helpers use.
 */
object RegionAssistantInit {
    /**
     * A null context skips the holder setup but the init is still logged.
     */
    fun init(context: Context?) {
        context?.let { AppContextHolder.init(it) }
        RegionLog.logAlways("REGION_LOCK_", "RegionAssistantInit init")
    }
}

package com.oplus.regionassistant.utils

import com.oplus.wrapper.os.SystemProperties

/**
 * The region part's settings (README, "Settings"), read each time a value is asked for.
 */
object RegionConfig {
    /** The strategy server's base URL, ending in "/"; empty when unset, which keeps the start-up work off. */
    const val SERVER_URL_PROPERTY = "persist.sys.regionassistant.server_url"

    /**
     * Holds a reader, so each value() call reads the property again; nothing is cached.
     */
    class Setting<T>(private val read: () -> T) {
        fun value(): T = read()
    }

    val baseUrl = Setting { SystemProperties.get(SERVER_URL_PROPERTY, "") }

    /** The net-lock unlock screen serves a modem with the global region lock or the region net lock. */
    val REGION_NETLOCK_ENABLED = Setting {
        // Either property alone enables the screen. Both default to false when absent.
        SystemProperties.getBoolean("ro.oplus.radio.global_zalladex.enabled", false) ||
            SystemProperties.getBoolean("ro.oplus.radio.region_netlock_enable", false)
    }
}

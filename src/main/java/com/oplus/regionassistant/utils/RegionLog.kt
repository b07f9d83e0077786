package com.oplus.regionassistant.utils

import android.util.Log

object RegionLog {

    private var debugEnabled: Boolean = false

    /**
     * The message lambda only runs when debug logging is on, so building the text costs nothing
     * otherwise.
     */
    fun debugLazy(tag: String, value: () -> String) {
        if (debugEnabled) {
            Log.d(tag, value.invoke())
        }
    }

    fun logDebug(tag: String, value: String) {
        if (debugEnabled) {
            Log.d(tag, value)
        }
    }

    fun logAlways(tag: String, value: String) {
        Log.d(tag, value)
    }

    /**
     * Debug logging stays off until this reads the property; a failed read keeps it off.
     */
    fun initDebugFlag() {
        debugEnabled = "persist.sys.assert.panic".getBooleanProp(false)
    }

    /**
     * Keeps the first 3 and last 4 characters of strings over 7 long ("123456789" gives
     * "123****6789"), first and last of 3 to 7 ("abcd" gives "a****d"), and only the first of 1 or
     * 2 ("ab" gives "a*"). Empty stays empty.
     */
    fun maskSensitive(string: String?): String? {
        string ?: return null
        val length = string.length
        val maskedString = StringBuilder()
        return when {
            length == 0 -> string

            length > 7 -> {
                maskedString
                    .append(string.subSequence(0, 3))
                    .append("****")
                    .append(string.subSequence(length - 4, length))
                    .toString()
            }

            length > 2 -> {
                maskedString
                    .append(string.subSequence(0, 1))
                    .append("****")
                    .append(string.subSequence(length - 1, length))
                    .toString()
            }

            else -> {
                maskedString
                    .append(string.subSequence(0, 1))
                    .append("*")
                    .toString()
            }
        }
    }
}

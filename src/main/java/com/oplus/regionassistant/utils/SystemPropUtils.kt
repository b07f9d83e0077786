package com.oplus.regionassistant.utils

import com.oplus.wrapper.os.SystemProperties

/**
 * Returns an empty string for a null key, a null value or any read failure.
 */
fun String?.getStringProp(): String {
    return try {
        if (this == null) {
            ""
        } else {
            SystemProperties.get(this) ?: ""
        }
    } catch (t: Throwable) {
        ""
    }
}

/**
 * Returns defaultValue for a null key or any failure reading the property.
 */
fun String?.getBooleanProp(defaultValue: Boolean): Boolean {
    return try {
        if (this != null) {
            SystemProperties.getBoolean(this, defaultValue)
        } else {
            defaultValue
        }
    } catch (t: Throwable) {
        defaultValue
    }
}

fun String?.getIntProp(defaultValue: Int): Int {
    return try {
        if (this != null) {
            SystemProperties.getInt(this, defaultValue)
        } else {
            defaultValue
        }
    } catch (t: Throwable) {
        defaultValue
    }
}

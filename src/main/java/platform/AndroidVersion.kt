package platform

import android.os.Build

/**
 * The platform's version, as the display helpers compare it.
 */
object AndroidVersion {
    /**
     * The value is read on each call, e.g. 31 on Android 12.
     */
    fun sdkInt(): Int = Build.VERSION.SDK_INT
}

/*
 * Packs the orientation, multi-window and fold state into a bit mask, stores each part and the
 * mask in public fields, logs the result and returns the mask. Run updateScreenState before
 * reading the fields: they stay 0 until then and are rebuilt on every call. The is* tests then
 * decode any mask it returned.
 */
package ui.display

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.provider.Settings
import com.oplus.regionassistant.utils.RegionLog

object ScreenStateUtil {
    // Bit set when the screen is not in portrait orientation.
    private const val LANDSCAPE_BIT = 1
    private const val MULTI_WINDOW_BIT = 2
    private const val FOLDABLE_BIT = 4
    private const val FOLDED_BIT = 8
    private const val FOLD_MODE_SETTING = "oplus_system_folding_mode"

    @JvmField
    var screenFlags: Int = 0
    @JvmField
    var landscapeFlag: Int = 0
    @JvmField
    var multiWindowFlag: Int = 0
    @JvmField
    var foldableFlag: Int = 0
    @JvmField
    var foldedFlag: Int = 0

    @JvmStatic
    fun toOrientationCode(mode: Int): Int {
        return when (mode) {
            0 -> 2
            1, 5, 15 -> 0
            else -> 1
        }
    }

    @JvmStatic
    fun updateScreenState(context: Context): Int {
        screenFlags = 0
        landscapeFlag = 0
        multiWindowFlag = 0
        foldableFlag = 0
        foldedFlag = 0

        val cfg = context.resources.configuration
        // The bit is set for portrait and the xor below flips it, so portrait ends as 0 and any
        // other orientation ends as 1.
        landscapeFlag = if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LANDSCAPE_BIT
        } else {
            0
        }
        landscapeFlag = landscapeFlag xor LANDSCAPE_BIT

        // Only an Activity can report multi-window, so for any other context the bit stays clear.
        multiWindowFlag = if (context is Activity && context.isInMultiWindowMode) {
            MULTI_WINDOW_BIT
        } else {
            0
        }

        // The -1 default marks the setting as absent, which counts as not foldable; the folded bit
        // is set only when the setting reads 1.
        val foldState = Settings.Global.getInt(context.contentResolver, FOLD_MODE_SETTING, -1)
        foldableFlag = if (foldState != -1) FOLDABLE_BIT else 0
        foldedFlag = if (foldState == 1) FOLDED_BIT else 0

        // For example, landscape, not in multi-window, with the setting at 1: 1 | 0 | 4 | 8 = 13.
        screenFlags = landscapeFlag or
                multiWindowFlag or
                foldableFlag or
                foldedFlag

        RegionLog.logAlways(
            "REGION_LOCK_MultiScreenUtil",
            "isPortrait:" +
                    isPortrait(screenFlags) +
                    " isInMultiWindow:" +
                    isInMultiWindow(screenFlags) +
                    " isFoldable:" +
                    isFoldable(screenFlags) +
                    " isFoldableOpen:" +
                    isFoldableOpen(screenFlags) +
                    " foldableStatus:" +
                    foldState
        )

        return screenFlags
    }

    @JvmStatic
    fun isPortrait(mask: Int): Boolean {
        return mask and LANDSCAPE_BIT != LANDSCAPE_BIT
    }

    @JvmStatic
    fun isInMultiWindow(mask: Int): Boolean {
        return mask and MULTI_WINDOW_BIT == MULTI_WINDOW_BIT
    }

    @JvmStatic
    fun isFoldable(mask: Int): Boolean {
        return mask and FOLDABLE_BIT == FOLDABLE_BIT
    }

    @JvmStatic
    fun isFoldableOpen(mask: Int): Boolean {
        return mask and FOLDED_BIT == FOLDED_BIT
    }
}

/*
 * Resets an app's display density and font scale, and sets vendor window flags on dialogs and
 * windows. getDefaultDisplayDensity reads a system property and falls back to the window manager's
 * initial density for display 0. resetDisplayDensity applies that density, with a font scale of 1,
 * to the context's resources. The two disable methods change a window's layout params through
 * WindowParamsHelper, which sets a field only when the params are OplusBaseLayoutParams, and then
 * write the params back.
 */
package ui.display

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.view.OplusBaseLayoutParams
import android.view.Window
import android.view.WindowManager
import com.oplus.regionassistant.utils.RegionLog
import com.oplus.wrapper.os.ServiceManager
import com.oplus.wrapper.os.SystemProperties
import com.oplus.wrapper.view.IWindowManager

object WindowStyler {
    @JvmStatic
    fun getDefaultDisplayDensity(): Int {
        try {
            var density = SystemProperties.getInt("persist.sys.display.density", -1)
            RegionLog.logAlways(
                "REGION_LOCK_WindowsUtils",
                "getDefaultDisplayDensity propDensity = " + density
            )
            // A value of -1 means the property is unset, so the window manager is asked instead.
            if (density == -1) {
                val binder = ServiceManager.getService("window")
                val wm = IWindowManager.Stub.asInterface(binder)
                density = wm.getInitialDisplayDensity(0)
            }
            return density
        } catch (e: Throwable) {
            return -1
        }
    }

    @JvmStatic
    fun resetDisplayDensity(context: Context) {
        val resources = context.getResources()
        val config = Configuration()
        config.fontScale = 1f
        config.densityDpi = getDefaultDisplayDensity()
        RegionLog.logAlways(
            "REGION_LOCK_WindowsUtils",
            "setDefaultDisplayDensityAndFontSize densityDpi= " + config.densityDpi
        )
        // Only fontScale and densityDpi are set on the new Configuration passed here.
        resources.updateConfiguration(config, resources.getDisplayMetrics())
    }

    @JvmStatic
    fun disableDialogStatusBar(dialog: Dialog) {
        val window = dialog.getWindow()
        if (window == null) return
        val attrs = window.getAttributes()
        WindowParamsHelper.setIgnoreHomeMenuKey(attrs, 1)
        // Writing the attributes back lets the window apply the changed field.
        window.setAttributes(attrs)
    }

    @JvmStatic
    fun disableStatusBar(window: Window?) {
        if (window == null) return
        val attrs = window.getAttributes()
        WindowParamsHelper.setStatusBarDisabled(attrs, 1)
        window.setAttributes(attrs)
    }

    object WindowParamsHelper {
        @JvmStatic
        fun setIgnoreHomeMenuKey(params: WindowManager.LayoutParams, ignoreHomeMenuKey: Int) {
            try {
                val obp = castIfInstance<OplusBaseLayoutParams>(OplusBaseLayoutParams::class.java, params)
                if (obp != null) {
                    obp.ignoreHomeMenuKey = ignoreHomeMenuKey
                }
            } catch (e: Throwable) {
                // Any Throwable is logged and swallowed, so callers never see a failure.
                RegionLog.logDebug(
                    "REGION_LOCK_WindowsUtils",
                    "setHomeAndMenuKeyState Exception "
                )
            }
        }

        @JvmStatic
        fun setStatusBarDisabled(params: WindowManager.LayoutParams, isDisableStatusBar: Int) {
            try {
                val obp = castIfInstance<OplusBaseLayoutParams>(OplusBaseLayoutParams::class.java, params)
                if (obp != null) {
                    obp.isDisableStatusBar = isDisableStatusBar
                }
            } catch (e: Throwable) {
                RegionLog.logDebug(
                    "REGION_LOCK_WindowsUtils",
                    "setStatusBarStateByWindowManager Exception "
                )
            }
        }

        @JvmStatic
        fun <T> castIfInstance(clazz: Class<T>, value: Any?): T? {
            // The `or` operator evaluates both sides, and isInstance is false for null, so a null
            // value still returns null.
            if ((value == null) or !clazz.isInstance(value)) return null
            @Suppress("UNCHECKED_CAST")
            return value as T
        }
    }
}

/*
 * Sets the look of an activity window's system bars through the visibility flags of its decor
 * view. setupTransparentStatusBar lays content under a transparent status bar, then chooses light
 * or dark bar icons from dark mode and the tablet layout. applyNavigationStyle can only turn on
 * the light status-bar bit. Both change the flags only when AndroidVersion.sdkInt returns 0 or a
 * value of at least 6.
 */
package ui.display

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import platform.AndroidVersion
import res.Bools
import theme.DarkModeChecker

object ActivityStyler {
    @JvmStatic
    fun setupTransparentStatusBar(activity: Activity) {
        val window = activity.getWindow()
        val decor: View = window.getDecorView()
        // This call replaces all earlier visibility flags with the fullscreen-layout flag alone.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.setStatusBarColor(Color.TRANSPARENT)
        var vis = decor.getSystemUiVisibility()
        val sdk: Int = AndroidVersion.sdkInt()
        val isLandscapeTablet: Boolean = activity.getResources().getBoolean(Bools.landscapeTablet)
        if (sdk >= 6 || sdk == 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            decor.setSystemUiVisibility(
                if (DarkModeChecker.isDarkMode(activity)) {
                    // In dark mode both light bits are cleared, which gives light bar icons.
                    vis and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR).inv()
                } else if (isLandscapeTablet) {
                    // Landscape tablets add the layout-stable bit instead of the light status-bar bit.
                    vis or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                } else {
                    vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            )
        }
    }

    @JvmStatic
    fun applyNavigationStyle(activity: Activity, style: Int) {
        val sdk: Int = AndroidVersion.sdkInt()
        if (sdk >= 6 || sdk == 0) {
            val lightStyle = 1
            // Any style other than 1 leaves the window unchanged, so this method never clears the
            // light bit.
            if (style == lightStyle) {
                val window = activity.getWindow()
                val decor = window.getDecorView()
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                val vis = decor.getSystemUiVisibility()
                decor.setSystemUiVisibility(vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            }
        }
    }
}

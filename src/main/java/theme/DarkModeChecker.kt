package theme

import android.app.Activity
import android.content.res.Configuration

object DarkModeChecker {
    /**
     * `and` binds tighter than ==, so the mask applies first. E.g. NIGHT_YES|TYPE_NORMAL gives
     * true.
     */
    fun isDarkMode(activity: Activity): Boolean =
        activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}

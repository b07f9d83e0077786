/*
 * Ties an activity's action bar and menu to its window styling: enableHomeUp shows the up arrow
 * and trims the title, applyWindowFlags and setConfig pass a status-bar style to ActivityStyler,
 * and handleHomeItem finishes the activity for the home item or the close item.
 */
package ui.display

import android.app.Activity
import android.view.MenuItem
import androidx.appcompat.app.AppCompatDelegate
import com.coloros.lockassistant.ViewIds as Ids
import delegate.ActivityConfig

class ActivityBarHelper(@JvmField val activity: Activity) {
    fun enableHomeUp(delegate: AppCompatDelegate) {
        val actionBar = delegate.supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        // The title is trimmed even when there is no action bar.
        ActivityTitleUtil.shortenTitle(activity)
    }

    fun applyWindowFlags() {
        ActivityStyler.applyNavigationStyle(activity, 1)
    }

    /**
     * The screen's own status-bar style replaces the default one of applyWindowFlags.
     */
    fun setConfig(config: ActivityConfig) {
        ActivityStyler.applyNavigationStyle(activity, config.statusBarMode)
    }

    fun handleHomeItem(item: MenuItem) {
        val itemId: Int = item.itemId
        if (itemId == android.R.id.home || itemId == Ids.closeItem) {
            activity.finish()
        }
    }
}

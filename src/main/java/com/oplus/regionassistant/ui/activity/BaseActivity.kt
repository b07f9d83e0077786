/*
 * Base activity that tracks screen orientation and adjusts the toolbar's top padding to match.
 * onCreate builds the bar helper, attaches ActivityInitializer, reads the padding dimension and
 * records the first orientation with previousOrientation set to -1. onConfigurationChanged moves
 * the current state into previous, reads the state again and calls onScreenStatusChanged.
 * onContentChanged uses the helper, so subclasses must set their content only after super.onCreate
 * has created it.
 */
package com.oplus.regionassistant.ui.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.zalladex.task.R
import com.oplus.regionassistant.utils.RegionLog
import startup.ActivityInitializer
import ui.display.ActivityBarHelper as ActivityDelegate
import ui.display.ScreenStateUtil as OrientationUtils

abstract class BaseActivity : AppCompatActivity() {
    protected var previousOrientation: Int = 0
    protected var currentOrientation: Int = 0
    /**
     * Stays null unless a subclass assigns it; while it is null the padding calls below do
     * nothing.
     */
    protected var toolbar: Toolbar? = null
    private var toolbarPaddingTop: Int = 0
    private lateinit var activityDelegate: ActivityDelegate

    /**
     * Reads only currentOrientation, not its arguments. In portrait it restores the stored top
     * padding, and in any other state it sets the top padding to 0; the other three sides are
     * kept. Returns false here, and subclasses may override it.
     */
    protected open fun onScreenStatusChanged(from: Int, to: Int): Boolean {
        val isPortrait = OrientationUtils.isPortrait(currentOrientation)
        RegionLog.logAlways("BaseActivity", "BaseActivity onScreenStatusChanged isPortrait:$isPortrait")
        if (isPortrait) {
            toolbar?.setPadding(
                toolbar?.paddingStart ?: 0,
                toolbarPaddingTop,
                toolbar?.paddingEnd ?: 0,
                toolbar?.paddingBottom ?: 0
            )
        } else {
            toolbar?.setPadding(
                toolbar?.paddingStart ?: 0, 0, toolbar?.paddingEnd ?: 0, toolbar?.paddingBottom ?: 0
            )
        }
        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        previousOrientation = currentOrientation
        currentOrientation = OrientationUtils.updateScreenState(this)
        onScreenStatusChanged(previousOrientation, currentOrientation)
    }

    override fun onContentChanged() {
        super.onContentChanged()
        activityDelegate.applyWindowFlags()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityDelegate = ActivityDelegate(this)
        activityDelegate.enableHomeUp(delegate)
        ActivityInitializer.getInstance().attach(this)
        toolbarPaddingTop = resources.getDimensionPixelOffset(R.dimen.toolbar_padding_top)
        // -1 marks that no earlier orientation exists when the first status change is reported.
        previousOrientation = -1
        currentOrientation = OrientationUtils.updateScreenState(this)
        onScreenStatusChanged(previousOrientation, currentOrientation)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        activityDelegate.handleHomeItem(item)
        return super.onOptionsItemSelected(item)
    }
}

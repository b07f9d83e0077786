/*
 * Shows the white-list app screen as a full-screen activity with a toolbar whose back arrow closes
 * it. onCreate sets the layout first, then builds the toolbar from it, applies the bar helper's
 * config and pushes the activity onto the shared activity stack. It then places the list fragment
 * in the container.
 */
package com.coloros.lockassistant.ui.activity

import android.os.Bundle
import com.coloros.lockassistant.LayoutIds
import com.coloros.lockassistant.StringIds
import com.coloros.lockassistant.ViewIds
import com.garberex.appcompat.toolbar.COUIToolbar
import ui.display.ActivityBarHelper
import fragment.WhiteListAppFragment
import com.coloros.lockassistant.DrawableIds
import d5.ActivityStack
import c3.LockScreenUtil
import c3.Logger

class WhiteListAppActivity : BaseActivity() {
    /**
     * Assigned at the start of onCreate. Reading it before then throws, because it is lateinit.
     */
    lateinit var activityDelegate: ActivityBarHelper

    /**
     * Must run after setContentView, because the toolbar is looked up in the inflated layout.
     */
    private fun initToolbar() {
        LockScreenUtil.setFullScreen(this)
        val toolbar = findViewById<COUIToolbar>(ViewIds.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationIcon(DrawableIds.navigationBack)
        toolbar.setTitle(StringIds.whiteListAppTitle)
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityDelegate = ActivityBarHelper(this)
        Logger.log(TAG, " onCreate")
        setContentView(LayoutIds.activityWhiteListApp)
        initToolbar()
        activityDelegate.setConfig(this)
        ActivityStack.getInstance().push(this)
        // The fragment is looked up by tag first. After the activity is recreated, the restored
        // instance is reused rather than stacked with a new one.
        val fragment = supportFragmentManager.findFragmentByTag(WHITE_LIST_APP_FRAGMENT) ?: WhiteListAppFragment()
        supportFragmentManager
                .beginTransaction()
                .replace(ViewIds.fragmentContainer, fragment, WHITE_LIST_APP_FRAGMENT)
                .commit()
    }

    companion object {
        private const val TAG = "SIM_LOCK_WhiteListAppActivity"
        private const val WHITE_LIST_APP_FRAGMENT = "WHITE_LIST_APP_FRAGMENT"
    }
}

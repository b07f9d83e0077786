package com.coloros.lockassistant.ui.activity

import android.content.Intent
import android.view.View
import c3.ActivityUtils
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.R
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OppoNetworkLockActivityTest {

    @get:Rule
    val host = LockServerTestRule()

    @Test
    fun theRegionNoticeClosesOnExit() {
        // As NetworkLockReceiver opens it for netlockstatus "1".
        ActivityUtils.startActivity(host.app, Intent(host.app, OppoNetworkLockActivity::class.java))
        // Built from the intent ActivityUtils started, so the activity runs with whatever that
        // call put into it.
        val activity = Robolectric.buildActivity(OppoNetworkLockActivity::class.java, shadowOf(host.app).nextStartedActivity).setup().get()

        activity.findViewById<View>(R.id.exit_button).performClick()
        // Exit only finishes the activity; nothing else is written or checked here.
        assertTrue(activity.isFinishing)
    }
}

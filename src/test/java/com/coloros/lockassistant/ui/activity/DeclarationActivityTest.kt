package com.coloros.lockassistant.ui.activity

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeclarationActivityTest {

    @get:Rule
    val host = LockServerTestRule()

    @Test
    fun confirmingPostsTheLockNoticeAndLocksTheDevice() {
        val activity = Robolectric.buildActivity(DeclarationActivity::class.java,
            Intent(host.app, DeclarationActivity::class.java)
                .putExtra("notify_title", "Device locked").putExtra("notify_content", "Pay your bill")).setup().get()

        // Confirming posts the notice, opens the locked page and finishes this screen. All three
        // are checked below.
        activity.findViewById<android.view.View>(R.id.btn_confirm).performClick()

        // single() requires exactly one notice, so a second post would fail here.
        val notice = shadowOf(host.app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // Title and content pass from the intent extras unchanged into the notice.
        assertEquals("Device locked", notice.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Pay your bill", notice.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("com.coloros.lockassistant.ui.activity.DeviceLockedActivity", shadowOf(host.app).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}

package com.coloros.lockassistant.ui.dialog

import android.os.Looper
import com.coloros.lockassistant.AppInstance
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.R
import com.coloros.lockassistant.statistics.StatisticsReporter
import notification.NotificationHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RotationDialogTest {

    @get:Rule
    val host = LockServerTestRule()

    @Test
    fun theLockAnswerOfTheServerEndsItWithSuccess() {
        // The lock-progress popup as the app opens it (popup type 2).
        NotificationHelper.showNotification(host.app, 2)
        val screen = Robolectric.buildActivity(RotationDialog::class.java, shadowOf(host.app).nextStartedActivity).setup()
        val activity = screen.get()
        // The lock status is set after the popup opened, so the popup reacts to an answer that
        // arrives while it is shown.
        host.device.setLockStatus(3, "Device locked", "Pay your bill")

        AppInstance.getInstance().queryLockCardStatus(StatisticsReporter.createOp())
        // Runs 300 ms of main-looper time: the toast and the finish must both happen within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        assertEquals(host.app.getString(R.string.lock_success), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        // The popup goes, so it no longer observes the app's shared answers.
        screen.pause().stop().destroy()
    }
}

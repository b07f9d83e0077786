package com.coloros.lockassistant.ui.service

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import com.coloros.lockassistant.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FkNotificationServiceTest {

    @Test
    fun theOngoingNoticeStaysADayThenTheServiceStops() {
        val app = RuntimeEnvironment.getApplication()
        // With auto-schedule on, alarms that fall within the idled time fire during idleFor.
        ShadowAlarmManager.setAutoSchedule(true)
        // startCommand(0, 1): no flags, start id 1.
        val controller = Robolectric.buildService(FkNotificationService::class.java).create().startCommand(0, 1)
        val service = shadowOf(controller.get())

        assertEquals(10201020, service.lastForegroundNotificationId)
        val notice = service.lastForegroundNotification
        assertEquals(app.getString(R.string.fk_title), notice.extras.getString(Notification.EXTRA_TITLE))
        assertTrue(notice.flags and Notification.FLAG_ONGOING_EVENT != 0)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertNotNull(notifications.getNotification(10201020))

        // A full day is the span checked; a removal set any later than a day fails the asserts
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1))

        assertNull(notifications.getNotification(10201020))
        assertTrue(service.isStoppedBySelf)
    }
}

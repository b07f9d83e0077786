package com.coloros.lockassistant.ui.service

import android.app.AlarmManager
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.time.Duration

/** The FK device's daily offline check, started as the application starts it. */
@RunWith(RobolectricTestRunner::class)
class FkOfflineLockDeviceServiceTest {

    @get:Rule
    val host = LockServerTestRule()

    private val day = Duration.ofDays(1)

    /** Each test is a new process: the service's one instance is made again for this application. */
    @Before
    fun newProcess() {
        // Cleared so getInstance makes a new instance for this test's application instead of
        // reusing an earlier test's.
        FkOfflineLockDeviceService.instance = null
        ShadowAlarmManager.setAutoSchedule(true)
    }

    @Test
    fun offlineTheCheckWaitsDayByDayAndReportsOnceOnline() {
        val connectivity = shadowOf(host.app.getSystemService(ConnectivityManager::class.java))
        // The online network info is kept before it is cleared so it can be restored later.
        val online = host.app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        val alarms = shadowOf(host.app.getSystemService(AlarmManager::class.java))

        FkOfflineLockDeviceService.getInstance(host.app).start()

        // Offline: nothing is started, and the next check is due exactly one day from now.
        assertNull(shadowOf(host.app).nextStartedActivity)
        assertEquals(SystemClock.elapsedRealtime() + day.toMillis(), alarms.peekNextScheduledAlarm()?.triggerAtTime)
        // After a day still offline, the check again starts nothing and reschedules a further day
        // ahead.
        shadowOf(Looper.getMainLooper()).idleFor(day)
        assertNull(shadowOf(host.app).nextStartedActivity)
        assertEquals(SystemClock.elapsedRealtime() + day.toMillis(), alarms.peekNextScheduledAlarm()?.triggerAtTime)

        connectivity.setActiveNetworkInfo(online)
        // Back online, the next daily check reports; its screen carries the offline-check message
        // as notify_title.
        shadowOf(Looper.getMainLooper()).idleFor(day)

        assertEquals(host.app.getString(R.string.offline_check_message),
            shadowOf(host.app).nextStartedActivity.getStringExtra("notify_title"))
    }
}

package com.coloros.lockassistant.push

import android.telephony.TelephonyManager
import androidx.preference.PreferenceManager
import androidx.work.WorkInfo
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.statistics.StatisticsReporter
import com.oplus.regionassistant.RegionStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import push.PushUtils
import pushmanager.PushManager

/** The OPush register id: registered with the push service and uploaded, as the app starts it. */
@RunWith(RobolectricTestRunner::class)
class PushRegistrationWorkerTest {

    @get:Rule(order = 0)
    val phone = RegionStart.FreshPhone()

    @get:Rule(order = 1)
    val host = LockServerTestRule()

    @Before
    fun startWorkManager() {
        PushWork.start()
        // The push client reports push support, so registration goes ahead.
        PushManager.setSupportPush(true)
    }

    private fun register(): WorkInfo {
        PushRegistrationWorker.register(host.app, StatisticsReporter.getDefaultRecord())
        return PushWork.finish("opush_registration")
    }

    @Test
    fun theRegisterIdReachesTheServerOnce() {
        PushManager.setRegisterAnswer(0, "reg-1")

        assertEquals(WorkInfo.State.SUCCEEDED, register().state)
        // A second registration succeeds without uploading the same id again.
        assertEquals(WorkInfo.State.SUCCEEDED, register().state)

        assertEquals(listOf("reg-1"), host.device.registerIds())
        assertTrue(PushUtils.isPushActive(host.app))
    }

    /** Registration and upload share one count of ten retries, kept in the app's default preferences. */
    private fun spendTenRetries() {
        // A count of 10 means the retries are spent, so the next failure ends the work.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putInt("opush_registration", 10).commit()
    }

    private fun retriesLeftForTheNextTime() =
        !PreferenceManager.getDefaultSharedPreferences(host.app).contains("opush_registration")

    @Test
    fun aFailedRegistrationFailsOnceTenRetriesAreSpent() {
        PushManager.setRegisterAnswer(-1, "")
        spendTenRetries()

        assertEquals(WorkInfo.State.FAILED, register().state)
        assertTrue(retriesLeftForTheNextTime())
        assertFalse(PushUtils.isPushActive(host.app))
    }

    @Test
    fun aRefusedUploadFailsOnceTenRetriesAreSpent() {
        PushManager.setRegisterAnswer(0, "reg-2")
        // With this IMEI the server refuses the upload while registration itself succeeds.
        shadowOf(host.app.getSystemService(TelephonyManager::class.java)).setImei(0, "000000000000000")
        spendTenRetries()

        assertEquals(WorkInfo.State.FAILED, register().state)
        assertTrue(retriesLeftForTheNextTime())
        // The refused upload leaves no register id on the server.
        assertTrue(host.device.registerIds().isEmpty())
    }
}

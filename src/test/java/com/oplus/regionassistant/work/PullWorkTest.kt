package com.oplus.regionassistant.work

import android.provider.Settings
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.oplus.regionassistant.RegionStart
import com.oplus.regionassistant.RegionStart.app
import com.oplus.regionassistant.utils.RegionConfig
import device.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemProperties
import server.StandInServer
import server.StrategyServer
import statistics.StatisticsReporter

/** The pull as the app enqueues it at start, with the outcomes the server and the modem give. */
@RunWith(RobolectricTestRunner::class)
class PullWorkTest {

    @get:Rule
    val phone = RegionStart.FreshPhone()

    /**
     * single() fails unless exactly one work item carries this unique name.
     */
    private fun work(): WorkInfo =
        WorkManager.getInstance(app).getWorkInfosForUniqueWork("enqueueQueryAssistantPullWork").get().single()

    private fun finish(): WorkInfo.State {
        // The boot creates the providers, and they enqueue the pull.
        RegionStart.boot()
        assertTrue(RegionStart.waitUntil { work().state.isFinished })
        return work().state
    }

    @Test
    fun noPolicyForThePhoneEndsTheWorkAsDone() {
        assertEquals(WorkInfo.State.SUCCEEDED, finish())

        // "01010000": status byte 1 and one pull attempt; with the pull done the keep-alive
        // service is turned off.
        assertEquals(1, StandInServer.get().requests().size)
        assertNull(Phone.blob())
        assertEquals("01010000", Phone.settingData())
        assertFalse(RegionStart.isEnabled("com.oplus.regionassistant.KeepAliveService"))
    }

    @Test
    fun aStrategyTheModemRejectsFailsTheWorkWithStatusTwo() {
        StrategyServer.putStrategy(Phone.deviceGuid(), "Rk9SR0VE")
        // With the retry limit at 1 the modem's rejection fails the work instead of queueing a
        // retry.
        Settings.Global.putInt(app.contentResolver, "region_max_retry_time", 1)

        assertEquals(WorkInfo.State.FAILED, finish())

        assertEquals("Rk9SR0VE", Phone.blob())
        // Status 2; the attempt of the pull and the failed write counted.
        assertEquals("02020000", Phone.settingData())
        assertFalse(RegionStart.isEnabled("com.oplus.regionassistant.KeepAliveService"))
    }

    @Test
    fun anAnswerWithoutDataIsRetriedLater() {
        // Code 0 with no data field counts as an answer without a strategy.
        StandInServer.get().handle(StrategyServer.PATH) { """{"code":0,"message":"success"}""" }

        RegionStart.boot()

        assertTrue(RegionStart.waitUntil { work().runAttemptCount == 1 && work().state == WorkInfo.State.ENQUEUED })
        // The status byte stays 0 with one attempt counted, and the keep-alive service stays on
        // while the pull is pending.
        assertEquals("00010000", Phone.settingData())
        assertTrue(RegionStart.isEnabled("com.oplus.regionassistant.KeepAliveService"))
    }

    @Test
    fun anHttpErrorIsTakenAsAFailedStatusAndRetriedLater() {
        // The server serves nothing under this extra path, so the request returns an HTTP error.
        ShadowSystemProperties.override(RegionConfig.SERVER_URL_PROPERTY, StandInServer.get().baseUrl() + "missing/")

        RegionStart.boot()

        assertTrue(RegionStart.waitUntil { work().runAttemptCount == 1 && work().state == WorkInfo.State.ENQUEUED })
        // The failed status is recorded in the operation flow as 1036.
        assertTrue(StatisticsReporter.loadOperationFlow()!!.operations.contains("(1036)"))
    }

    @Test
    fun noAttemptLeftFailsTheWorkWithoutAsking() {
        // The second byte, 0a, is ten pull attempts already counted.
        Phone.setSettingData("000a0000")

        assertEquals(WorkInfo.State.FAILED, finish())

        assertTrue(StandInServer.get().requests().isEmpty())
        // No request is made; the status byte becomes 2 and the attempt count stays at 0a.
        assertEquals("020a0000", Phone.settingData())
    }
}

package com.coloros.lockassistant.pollingworker

import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.telephony.TelephonyManager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.coloros.lockassistant.AppInstance
import com.coloros.lockassistant.StringIds
import com.coloros.lockassistant.http.constants.HttpConstants.QueryWorkerEnum
import com.coloros.lockassistant.statistics.StatisticsReporter
import com.oplus.telephony.CarrierLockInfo
import com.oplus.wrapper.os.SystemProperties
import contract.ContractUtils
import device.Phone
import n2.NetworkLockController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemProperties
import server.LockServer
import utils.ReserveStorage
import utils.ServerConfig
import java.io.File
import java.time.Duration

/** The polling workers as the app enqueues them, against the stand-in lock server and phone. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["androidx.work"])
class PollingWorkerTest {

    @get:Rule
    val host = PollingHost()

    private val polling get() = PollingWorkerManager.getInstance()

    /**
     * Only the polling's automatic status queries count, not other requests to the server.
     */
    private fun statusRequests() = LockServer.get().requests().filter { it.path == "Query_Lock_Card_Status_Auto" }

    private fun query() = host.queries().single()

    /**
     * Each call takes the next started activity off the queue, so a second call no longer sees it.
     */
    private fun startedScreen() = shadowOf(host.app).nextStartedActivity

    /** A phone whose SIM carries an operator's lock: the contract polling runs, SIM lock is on. */
    private fun operatorLockedPhone() = Phone.setCarrierLock(0, CarrierLockInfo().apply { operator = 3 })

    private fun serverOff() = ShadowSystemProperties.override(ServerConfig.SERVER_URL_PROPERTY, "")

    /** A feedback run as its enqueuer hands it over: the "feedback" tag and the result in the input. */
    private fun enqueueFeedback(): OneTimeWorkRequest {
        // Built by hand because the run is a feedback run only by its tag and its input.
        val request = OneTimeWorkRequest.Builder(BaseQueryLockWorker::class.java).addTag("feedback")
            .setInputData(workDataOf("feed_back_data_result_type" to 1, "feed_back_data_fail_info" to "none",
                "feed_back_data_result_list" to intArrayOf(2, 3)))
            .build()
        WorkManager.getInstance(host.app).enqueue(request)
        return request
    }

    private fun info(request: OneTimeWorkRequest) = WorkManager.getInstance(host.app).getWorkInfoById(request.id).get()!!

    @Test
    fun aLockedAnswerStartsTheLockScreenAndTheNextRunComesAfterItsScatterRound() {
        operatorLockedPhone()
        // The next run is due 60 s after this answer.
        host.device.setLockStatus(3, "Device locked", "Pay your bill").setField("scatterRound", 60)

        polling.startPolling(host.app, true, StatisticsReporter.createOp())

        host.await("the query") { host.queries().singleOrNull()?.state == WorkInfo.State.SUCCEEDED }
        assertEquals(1, statusRequests().size)
        val lockScreen = startedScreen()
        assertEquals("com.coloros.lockassistant.ui.activity.DeviceLockedActivity", lockScreen.component!!.className)
        assertEquals("Device locked", lockScreen.getStringExtra("notify_title"))
        // 30 s in, no second query yet.
        host.pass(Duration.ofSeconds(30))
        assertEquals(1, statusRequests().size)
        // 61 s in, past the 60 s round, the next run asks again.
        host.pass(Duration.ofSeconds(31))
        host.await("the next run's query") { statusRequests().size == 2 }
    }

    @Test
    fun anUnlockedAnswerReleasesTheLock() {
        NetworkLockController.getInstance(host.app).handleLock("Device locked", "Checked", 1)
        // Takes the screen handleLock started off the queue, so the later check sees only what the
        // polling starts.
        startedScreen()
        host.device.setLockStatus(4, "", "")

        polling.startPolling(host.app, StatisticsReporter.createOp())

        host.await("the query") { host.queries().singleOrNull()?.state == WorkInfo.State.SUCCEEDED }
        // "0" is the lock state once the unlocked answer has been handled.
        assertEquals("0", NetworkLockController.getInstance(host.app).getSpecialLockStatus())
        assertNull(startedScreen())
    }

    @Test
    fun feedbackTheServerDidNotGetIsSentAgain() {
        serverOff()

        val request = enqueueFeedback()

        // One failed run and a retry waiting: the first try did not reach the server.
        host.await("the retry") { info(request).runAttemptCount == 1 && info(request).state == WorkInfo.State.ENQUEUED }
        assertTrue(host.device.feedback().isEmpty())
        // The retry reads the setting again, so with it restored the next try reaches the server.
        ShadowSystemProperties.override(ServerConfig.SERVER_URL_PROPERTY, LockServer.get().baseUrl())
        // A minute at a time, so the retry's backoff is waited out.
        host.passUntil("the feedback") { info(request).state == WorkInfo.State.SUCCEEDED }
        // The list from the run's input reaches the server as it was given.
        assertTrue(host.device.feedback().single().contains("\"resultList\":[2,3]"))
    }

    @Test
    fun aQueryHasFourTriesAndEachPollingRunItsOwn() {
        host.device.setField("resultCode", 2)

        polling.startPolling(host.app, StatisticsReporter.createOp())
        host.passUntil("the query's end") { host.queries().singleOrNull()?.state?.isFinished == true }

        // Four tries ask the server; the fifth run ends the query without asking.
        assertEquals(WorkInfo.State.SUCCEEDED, query().state)
        // Five runs, four requests: the fifth run ends the query without asking.
        assertEquals(5, query().runAttemptCount)
        assertEquals(4, statusRequests().size)
        polling.startPolling(host.app, StatisticsReporter.createOp())
        host.passUntil("the second query's end") { host.queries().size == 2 && host.queries().all { it.state.isFinished } }
        // The second polling has its own four tries: 4 + 4 = 8.
        assertEquals(8, statusRequests().size)
    }

    @Test
    fun feedbackHasFourTries() {
        serverOff()

        val request = enqueueFeedback()
        host.passUntil("the feedback's end") { info(request).state.isFinished }

        assertEquals(WorkInfo.State.SUCCEEDED, info(request).state)
        // Five runs with the server off: four tries and a last run that ends it as succeeded.
        assertEquals(5, info(request).runAttemptCount)
    }

    @Test
    fun answersOtherThanAnUnreadableOneEndTheQuery() {
        shadowOf(host.app.getSystemService(TelephonyManager::class.java)).setImei(0, "000000000000000")
        polling.startPolling(host.app, StatisticsReporter.createOp())
        host.await("the query") { host.queries().singleOrNull()?.state == WorkInfo.State.SUCCEEDED }
        // A refused query ends after its first run, with no retry.
        assertEquals(1, query().runAttemptCount)
        assertEquals(QueryWorkerEnum.RESPONSE_RESULT_FAIL.value, AppInstance.getInstance().resultCode.value)

        serverOff()
        polling.startPolling(host.app, StatisticsReporter.createOp())
        host.await("the second query") { host.queries().size == 2 && host.queries().all { it.state == WorkInfo.State.SUCCEEDED } }
        assertTrue(host.queries().all { it.runAttemptCount == 1 })
        assertEquals(QueryWorkerEnum.RESPONSE_EMPTY.value, AppInstance.getInstance().resultCode.value)
        // With the server off the query ends at once without a request; the count stays at the
        // first query's one.
        assertEquals(1, statusRequests().size)
    }

    private fun startedNotice() = shadowOf(host.app).nextStartedActivity?.takeIf {
        it.component!!.className == "com.coloros.lockassistant.ui.activity.DynamicSwitchNotifyActivity"
    }

    @Test
    fun aServerNoticeWaitsWhileTheKeyguardIsLockedAndComesAfterTheNoticeDelay() {
        operatorLockedPhone()
        host.device.setField("notifyConfig", mapOf("notifyTitle" to "Bill due", "notifyContent" to "Pay by Friday"))
        val keyguard = shadowOf(host.app.getSystemService(KeyguardManager::class.java))
        keyguard.setKeyguardLocked(true)

        polling.startPolling(host.app, StatisticsReporter.createOp())
        host.await("the query") { host.queries().singleOrNull()?.state == WorkInfo.State.SUCCEEDED }
        // Notice runs are tagged with the worker's class name; only the pending one is wanted.
        val notice = { host.work(PollingNotificationWorker::class.java.name).single { !it.state.isFinished } }
        val first = notice().id
        // The first notice run is due after 30 minutes and finds the keyguard locked.
        host.pass(Duration.ofMinutes(30))

        // A held notice is enqueued again as new work with a new id.
        host.await("the held notice") { notice().id != first }
        assertNull(startedNotice())
        keyguard.setKeyguardLocked(false)
        // The delay counts from the re-enqueue: nothing at 29 minutes, the notice at 30.
        host.pass(Duration.ofMinutes(29))
        assertNull(startedNotice())
        host.pass(Duration.ofMinutes(1))
        host.await("the notice") { shadowOf(host.app).peekNextStartedActivity() != null }
        assertEquals("Bill due", startedNotice()!!.getStringExtra("notify_title"))
    }

    @Test
    fun aPrepaidCardsReminderHasTheTextsOfItsDaysLeft() {
        operatorLockedPhone()
        host.device.setField("replacementType", 3)
            .setField("prePaidConfig", mapOf("threeDayTitle" to "3 days left", "sevenDayTitle" to "7 days left"))

        polling.startPolling(host.app, StatisticsReporter.createOp())
        host.await("the query") { host.queries().singleOrNull()?.state == WorkInfo.State.SUCCEEDED }
        host.pass(Duration.ofMinutes(30))

        host.await("the reminder") { shadowOf(host.app).peekNextStartedActivity() != null }
        assertEquals("3 days left", startedNotice()!!.getStringExtra("notify_title"))
    }

    /** A contract device (its reserve says so) that holds none of its contract cards, as the app loads it at start. */
    private fun contractDeviceWithoutItsCards() {
        // The reserve file marks this as a contract device.
        File(SystemProperties.get(ReserveStorage.RESERVE_DIR_PROPERTY, ""), "lockassistant_contract_device.cfg").writeText("true")
        ContractUtils.initDevice(host.app)
        // The contract state loads in the background, so the test waits for it.
        host.await("the contract state") { ContractUtils.isSpecialDevice(host.app) }
    }

    @Test
    fun aSpecialDeviceIsLockedThreeMinutesAfterBoot() {
        contractDeviceWithoutItsCards()

        polling.schedulePolling(host.app, StatisticsReporter.createOp())

        // Nothing at 2 minutes; the lock screen comes at 3.
        host.pass(Duration.ofMinutes(2))
        assertNull(startedScreen())
        host.pass(Duration.ofMinutes(1))
        host.await("the lock screen") { shadowOf(host.app).peekNextStartedActivity() != null }
        assertEquals(host.app.getString(StringIds.specialDevLockMessage), startedScreen().getStringExtra("notify_title"))
    }

    @Test
    fun aSixMonthLockDeviceIsNotLockedByTheCheck() {
        contractDeviceWithoutItsCards()
        Phone.setCarrierLock(0, CarrierLockInfo().apply { operator = 3; lockType = 11 })

        polling.schedulePolling(host.app, StatisticsReporter.createOp())
        host.pass(Duration.ofMinutes(3))

        host.await("the check") { host.work(SpecialDevLockCheckWorker::class.java.name).single().state.isFinished }
        // With the six-month lock type the check fails and starts no lock screen.
        assertEquals(WorkInfo.State.FAILED, host.work(SpecialDevLockCheckWorker::class.java.name).single().state)
        assertNull(startedScreen())
    }

    @Test
    fun theUpgradePlanNotificationIsRemovedAfterItsDay() {
        val notifications = host.app.getSystemService(NotificationManager::class.java)
        // The channel and id are the ones the worker's removal matches.
        notifications.createNotificationChannel(NotificationChannel("fk channelId", "fk", NotificationManager.IMPORTANCE_HIGH))
        notifications.notify(10201020, Notification.Builder(host.app, "fk channelId")
            .setSmallIcon(android.R.drawable.stat_sys_warning).setContentTitle("Upgrade your plan").build())

        FKUpgradePlanNotifyWorker.enqueueWork(host.app)

        // Still there at 23 hours; gone once the 24th has passed.
        host.pass(Duration.ofHours(23))
        assertNotNull(shadowOf(notifications).getNotification(10201020))
        host.pass(Duration.ofHours(1))
        host.await("the removal") { shadowOf(notifications).getNotification(10201020) == null }
    }
}

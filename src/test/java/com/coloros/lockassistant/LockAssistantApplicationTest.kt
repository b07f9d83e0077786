package com.coloros.lockassistant

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.PersistableBundle
import android.os.SystemClock
import android.widget.TextView
import androidx.work.WorkInfo
import com.coloros.lockassistant.controller.ContractDeviceJobService
import com.coloros.lockassistant.controller.ContractDeviceNetworkRequestJobService
import com.coloros.lockassistant.controller.NonContractDeviceJobService
import com.coloros.lockassistant.data.ContractCardState
import com.coloros.lockassistant.data.ContractStateHolder
import com.coloros.lockassistant.polling.PollingJobService
import com.coloros.lockassistant.polling.QueryLockWorker
import com.coloros.lockassistant.pollingworker.PollingHost
import com.coloros.lockassistant.receiver.NetworkLockReceiver
import com.oplus.regionassistant.RegionStart
import com.oplus.telephony.CarrierLockInfo
import contract.ContractUtils
import device.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import r2.PersistentSettings
import server.LockServer
import com.coloros.lockassistant.polling.SourceCommonReceiver as LegacyReceiver

/** The app's start as the phone starts it, and the legacy lock generation it drives. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["androidx.work"])
class LockAssistantApplicationTest {

    @get:Rule
    val host = PollingHost()

    /**
     * A getter, so every use reads the current test's application.
     */
    private val scheduler get() = host.app.getSystemService(JobScheduler::class.java)

    /**
     * Counts only the automatic lock-status queries among all requests the server has received.
     */
    private fun statusRequests() = LockServer.get().requests().filter { it.path == "Query_Lock_Card_Status_Auto" }

    private fun lockedSim() {
        // Slot 0 gets a carrier lock and lock state 1, which these tests treat as a locked SIM.
        Phone.setCarrierLock(0, CarrierLockInfo().apply { operator = 3 })
        Phone.setCarrierLockState(0, 1)
    }

    /** Whether the app registered a receiver of this type for this action (the manifest's receivers are listed too). */
    private fun registered(type: Class<*>, action: String) =
        shadowOf(host.app).registeredReceivers.any { type.isInstance(it.broadcastReceiver) && it.intentFilter.hasAction(action) }

    /**
     * Starts the app on a phone the region part provisioned before (its start-up task stops at its
     * gate) and waits for the delayed start task, which ends registering the shutdown receiver.
     */
    private fun startApp() {
        Phone.setSettingData("01000000")
        RegionStart.startApp()
        // The shutdown receiver is registered last, so once it is present the delayed start task
        // has finished.
        host.await("the start task") { registered(LegacyReceiver::class.java, Intent.ACTION_SHUTDOWN) }
    }

    /** Runs a job the app scheduled as JobScheduler starts it: its service, given the job's id and extras. */
    private fun <T : JobService> runJob(type: Class<T>, id: Int): T {
        val job = scheduler.getPendingJob(id)!!
        // Cancelled first, so a pending job found afterwards was scheduled again by the service
        // itself.
        scheduler.cancel(id)
        // The widest declared constructor is called by reflection, each argument chosen by its
        // type.
        val constructor = JobParameters::class.java.declaredConstructors.maxBy { it.parameterCount }
        var ints = 0
        val args = constructor.parameterTypes.map {
            when (it) {
                // The first int is the job id; any later ints are 0, and unmatched types get null.
                Int::class.javaPrimitiveType -> if (ints++ == 0) id else 0
                Boolean::class.javaPrimitiveType -> false
                PersistableBundle::class.java -> job.extras
                Bundle::class.java -> Bundle()
                else -> null
            }
        }
        // onStartJob is called directly, as the scheduler would call it, on a service Robolectric
        // created.
        return Robolectric.setupService(type).also { it.onStartJob(constructor.newInstance(*args.toTypedArray()) as JobParameters) }
    }

    @Test
    fun aStartOnASimLockedPhoneMakesItAContractDeviceAndListensForSimChanges() {
        lockedSim()

        startApp()
        assertTrue(ContractUtils.isContractDevice(host.app))
        assertEquals(1, PersistentSettings.getPersistentState(host.app))
        // A contract device gets no non-contract job.
        assertNull(scheduler.getPendingJob(2022120801))
        assertTrue(registered(NetworkLockReceiver::class.java, "oplus.intent.action.SIM_HOTSWAP_STATE_CHANGE"))
    }

    @Test
    fun aStartOnAnUnlockedPhoneAsksTheLockServerOnceTheJobRuns() {
        startApp()

        assertFalse(ContractUtils.isContractDevice(host.app))
        assertEquals(0, PersistentSettings.getPersistentState(host.app))
        runJob(NonContractDeviceJobService::class.java, 2022120801)
        // The query runs as work on other threads, so the test waits until exactly one query has
        // succeeded.
        host.await("the query") { host.queries().singleOrNull()?.state == WorkInfo.State.SUCCEEDED }
        assertEquals(1, statusRequests().size)
    }

    @Test
    fun theContractJobOfAStartOnAContractDeviceWithItsCardsLocksALockedSimWithTheSpecialTitle() {
        ContractUtils.setContractState(host.app, 1)
        lockedSim()
        startApp()
        // Cards are set after the start, and the activities the start launched are drained, so the
        // next started activity can only come from the job.
        ContractStateHolder.set(ContractCardState("true", arrayListOf("89860000000000000001")))
        while (shadowOf(host.app).nextStartedActivity != null) continue

        runJob(ContractDeviceJobService::class.java, 2022120802)

        val lockScreen = shadowOf(host.app).nextStartedActivity
        assertEquals("com.coloros.lockassistant.ui.activity.DeviceLockedActivity", lockScreen.component!!.className)
        // A contract device with its cards on record gets the special title rather than the
        // server's.
        assertEquals(host.app.getString(R.string.special_device_locked_title), lockScreen.getStringExtra("notify_title"))
    }

    @Test
    fun theContractJobOfAnUnlockedSimQueriesTheLockServerThroughTheNetworkJob() {
        ContractUtils.setContractState(host.app, 1)
        startApp()

        runJob(ContractDeviceJobService::class.java, 2022120802)
        runJob(ContractDeviceNetworkRequestJobService::class.java, 2022120803)

        host.await("the query") { host.work(QueryLockWorker::class.java.name).singleOrNull()?.state == WorkInfo.State.SUCCEEDED }
        assertEquals(1, statusRequests().size)
    }

    @Test
    fun theContractJobOfARequestedUnlockQueriesNothing() {
        ContractUtils.setContractState(host.app, 1)
        // With the unlock recorded as requested, the contract job must not schedule the network
        // job.
        ContractUtils.updateContractState(host.app, 1)
        startApp()

        runJob(ContractDeviceJobService::class.java, 2022120802)

        assertNull(scheduler.getPendingJob(2022120803))
    }

    @Test
    fun aBootSchedulesTheLegacyPollingWhoseRunQueriesAndComesBackADayLater() {
        lockedSim()
        startApp()

        host.app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Idling the main looper delivers the broadcast.
        shadowOf(Looper.getMainLooper()).idle()
        val first = scheduler.getPendingJob(2010329001)!!
        // The first run is due within 1 ms to 28,800,000 ms, that is, at most 8 hours.
        assertTrue(first.minLatencyMillis in 1..28_800_000)

        runJob(PollingJobService::class.java, 2010329001)
        host.await("the run's query and the next run") {
            host.queries().singleOrNull()?.state == WorkInfo.State.SUCCEEDED && scheduler.getPendingJob(2010329001) != null
        }
        assertEquals(1, statusRequests().size)
        // The next run comes 86,400,000 ms later, one day.
        assertEquals(86_400_000, scheduler.getPendingJob(2010329001)!!.minLatencyMillis)
    }

    @Test
    fun aShutdownKeepsTheShutdownTime() {
        startApp()

        host.app.sendBroadcast(Intent(Intent.ACTION_SHUTDOWN))
        shadowOf(Looper.getMainLooper()).idle()

        // Robolectric's clock stands still while the looper idles, so the saved time equals the
        // current elapsedRealtime.
        assertEquals(SystemClock.elapsedRealtime(), ContractUtils.getSavedTime(host.app))
    }

    @Test
    fun theDebugQueryAsksTheLockServerAndCloses() {
        val screen = Robolectric.setupActivity(MainActivity::class.java)

        screen.findViewById<TextView>(R.id.textview).performClick()

        // The screen closes and shows a toast at once; the query itself finishes later, in the
        // background.
        assertTrue(screen.isFinishing)
        assertNotNull(ShadowToast.getLatestToast())
        host.await("the query") { host.work(QueryLockWorker::class.java.name).singleOrNull()?.state == WorkInfo.State.SUCCEEDED }
        assertEquals(1, statusRequests().size)
    }
}

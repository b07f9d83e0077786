package com.coloros.lockassistant.receiver

import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import c3.LockPreferences
import com.coloros.lockassistant.data.ContractCardState
import com.coloros.lockassistant.data.ContractStateHolder
import com.coloros.lockassistant.data.ReserveDataManager
import com.coloros.lockassistant.pollingworker.ContractDeviceWorker
import com.coloros.lockassistant.pollingworker.NonContractDeviceWorker
import com.coloros.lockassistant.pollingworker.PollingHost
import com.coloros.lockassistant.push.PushWork
import com.oplus.telephony.CarrierLockInfo
import com.oplus.wrapper.os.SystemProperties
import contract.ContractUtils
import device.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemProperties
import util.FeatureUtils
import utils.ReserveStorage
import java.io.File

/** Boot, shutdown, SIM and user broadcasts as the system sends them to the manifest's receiver. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["androidx.work"])
class SourceCommonReceiverTest {

    @get:Rule
    val host = PollingHost()

    private fun send(intent: Intent) {
        host.app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun nextScreen() = shadowOf(host.app).nextStartedActivity?.component?.className?.substringAfterLast('.')

    /** A lock event the app hears from the modem may open the network lock screen: not the receiver's work. */
    private fun drainScreens() {
        shadowOf(Looper.getMainLooper()).idle()
        // Each nextScreen call takes one started activity off the queue, so this loop empties it.
        while (nextScreen() != null) continue
    }

    /**
     * Gives the whole list, which is empty when no work has that name.
     */
    private fun unique(name: String) = WorkManager.getInstance(host.app).getWorkInfosForUniqueWork(name).get()

    private fun simLoaded() = send(Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "LOADED"))

    /** A contract device (its reserve says so), as the app loads it at start. */
    private fun contractDevice() {
        // Writes the reserve file the app reads, then loads it the way the app does at start.
        File(SystemProperties.get(ReserveStorage.RESERVE_DIR_PROPERTY, ""), "lockassistant_contract_device.cfg").writeText("true")
        ContractUtils.initDevice(host.app)
        // Waits until the loaded state reports a contract device before the test goes on.
        host.await("the contract state") { ContractUtils.isContractDevice(host.app) }
    }

    @Test
    fun aBootSchedulesTheNextPollingRunOfAnOperatorLockedPhone() {
        Phone.setCarrierLock(0, CarrierLockInfo().apply { operator = 3 })

        send(Intent(Intent.ACTION_BOOT_COMPLETED))

        // single() fails if the boot queued no polling work or more than one entry.
        assertEquals(WorkInfo.State.ENQUEUED, unique("schedule_polling_worker").single().state)
        assertNull(nextScreen())
    }

    @Test
    fun aPermanentlyLockedPhoneShowsItsPromptAtBoot() {
        Phone.setCarrierLock(0, CarrierLockInfo().apply { operator = 254 })

        send(Intent(Intent.ACTION_BOOT_COMPLETED))

        assertEquals("PromptDialog", nextScreen())
    }

    @Test
    fun aLockedContractDeviceShowsTheContractAndCarrierNoticesAtBoot() {
        contractDevice()
        Phone.setCarrierLock(0, CarrierLockInfo().apply { operator = 3 })
        Phone.setCarrierLockState(0, 1)
        // Drained before the boot, so the set below holds only the boot's screens.
        drainScreens()

        send(Intent(Intent.ACTION_BOOT_COMPLETED))

        // generateSequence stops at the first null, taking every started screen. A set ignores the
        // order they came in.
        assertEquals(setOf("DeviceBindNotifyAlertDialog", "CarrierNotifyAlertDialog"), generateSequence { nextScreen() }.toSet())
    }

    @Test
    fun aSimLoadedAfterAShutdownIsQueriedOnceOnAContractDevice() {
        ShadowSystemProperties.override(FeatureUtils.LOCK_FEATURE_PROPERTY, "true")
        ReserveDataManager.saveContractDevice("true")
        ReserveDataManager.saveCardInfo(arrayListOf("card-1"))

        val queries = { host.work(ContractDeviceWorker::class.java.name).map { it.id } }

        send(Intent(Intent.ACTION_SHUTDOWN))
        // The shutdown must leave lockStatus at 5 before the SIM loads.
        assertEquals(5, LockPreferences.getInstance(host.app).getInt("lockStatus"))
        simLoaded()
        val query = queries().single()
        // A second LOADED event must neither add work nor replace the queued query.
        simLoaded()
        assertEquals(listOf(query), queries())
    }

    @Test
    fun aSimLoadedOnAPhoneWithoutContractCardsAsksForTheContract() {
        // Slot 0 reports a loaded SIM, and the request state starts at 1.
        shadowOf(host.app.getSystemService(TelephonyManager::class.java)).setSimState(0, TelephonyManager.SIM_STATE_LOADED)
        ContractUtils.updateContractState(host.app, 1)

        simLoaded()

        assertEquals(0, ContractUtils.getRequestState(host.app))
        assertEquals(1, host.work(NonContractDeviceWorker::class.java.name).size)
    }

    @Test
    fun aRemovedUsersTokenIsDeleted() {
        send(Intent("android.intent.action.USER_REMOVED").putExtra("android.intent.extra.user_handle", 10))

        // finish moves the clock through the work's delay and retries until it ends.
        assertEquals(WorkInfo.State.SUCCEEDED, PushWork.finish("fcm_token_delete").state)
        // The removed user is the handle from the extra, 10.
        assertEquals(listOf(10), host.device.deletedUsers())
    }

    @Test
    fun aUserInForegroundLoadsTheContractCardsOfAContractDevice() {
        val saved = File(SystemProperties.get(ReserveStorage.RESERVE_DIR_PROPERTY, ""), "lockassistant_contract_device.cfg")
        // Each save writes the holder's state when it runs, so the first is written before the second is made.
        ReserveDataManager.saveContractDevice("true")
        host.await("the saved contract") { saved.exists() }
        ReserveDataManager.saveCardInfo(arrayListOf("card-1"))
        host.await("the saved cards") { saved.readText().contains("card-1") }
        // Emptied first, so only the foreground broadcast can fill in the cards awaited below.
        ContractStateHolder.set(ContractCardState())

        send(Intent(Intent.ACTION_USER_FOREGROUND))

        host.await("the loaded cards") { ContractStateHolder.get().getContracts() == listOf("card-1") }
    }
}

package com.coloros.lockassistant.receiver

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.coloros.lockassistant.R
import com.coloros.lockassistant.data.DataStore
import com.coloros.lockassistant.data.LockDataSource
import com.coloros.lockassistant.data.ReserveDataManager
import com.coloros.lockassistant.pollingworker.ContractDeviceWorker
import com.coloros.lockassistant.pollingworker.PollingHost
import com.oplus.telephony.CarrierLockInfo
import contract.ContractUtils
import device.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemProperties
import util.FeatureUtils

/** Engineer-mode codes and the telephony stack's lock broadcasts, on a phone whose SIM 1 is locked by operator 3. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["androidx.work"])
class OppoCommonReceiverTest {

    @get:Rule
    val host = PollingHost()

    @Before
    fun lockedPhone() {
        ShadowSystemProperties.override(FeatureUtils.LOCK_FEATURE_PROPERTY, "true")
        Phone.setCarrierLock(0, CarrierLockInfo().apply { operator = 3 })
        Phone.setCarrierLockState(0, 1)
        // A lock event the app hears from the modem may open the network lock screen: not the codes' work.
        shadowOf(Looper.getMainLooper()).idle()
        // Each screen() call takes one started activity off the queue, so this loop empties it.
        while (screen() != null) continue
    }

    private fun send(intent: Intent) {
        host.app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The sender defaults to the engineer mode package. The IMEI test passes another sender to
     * show the outcome depends on it.
     */
    private fun order(code: String, sender: String = "com.android.engineermode") =
        send(Intent("com.oplus.engineermode.EngineerModeMain").putExtra("order", code).putExtra("sender_key", sender))

    private fun started() = shadowOf(host.app).nextStartedActivity

    private fun screen() = started()?.component?.className?.substringAfterLast('.')

    @Test
    fun theEngineerModeCodesOpenTheirScreens() {
        // These screens are asserted with offline button mode 1 on a contract device.
        DataStore.set(LockDataSource(offlineButtonMode = 1))
        ReserveDataManager.saveContractDevice("true")
        val screens = mapOf(
            "*#7465625#" to "AfterSaleUnlockActivity",
            "*#475838912#" to "OnlineUnlockContractActivity",
            "*#*#7865625#8746#*#" to "OfflineUnlockContractActivity",
            "*#8656#" to "OfflineRemoveLockScreenActivity",
            "*#562578283#" to "LockInfoHelpActivity",
            "*#*#562578283#*#*" to "LockInfoHelpActivity",
        )
        screens.forEach { (code, name) ->
            order(code)
            // The code is the assertion message, so a failure names the code that opened the wrong
            // screen.
            assertEquals(code, name, screen())
        }
    }

    @Test
    fun theImeiCodeShowsTheImeiOnlyFromContacts() {
        order("*#06#")
        // Sent from the engineer mode sender, the IMEI code opens nothing.
        assertNull(screen())
        order("*#06#", "com.android.contacts")
        assertEquals("ImeiAlertDialog", screen())
    }

    @Test
    fun theQueryCodesQueryTheLockServer() {
        val queries = { host.work(ContractDeviceWorker::class.java.name).map { it.id } }
        order("*#*#7465625*#*#")
        assertEquals("RotationDialog", screen())
        val first = queries().single()

        order("*#5625338423#")
        // The plan code queues work with a new id, and the query count is 1 afterwards.
        assertTrue(queries().any { it != first })
        assertEquals(1, ContractUtils.getQueryCount(host.app))
    }

    @Test
    fun theLockBroadcastsOpenTheLockScreensAndNotices() {
        // The notices carry these titles, so each one can be told apart by its notify_title.
        DataStore.set(LockDataSource(configNotificationTitle = "Offline soon", prePaidRemindTitle = "Top up"))

        // lockstate 2 on slot 1 also opens the network lock screen.
        send(Intent("oppo.intent.action.SIM_LOCK_STATE_CHANGE").putExtra("lockstate", 2).putExtra("slot", 1))
        assertEquals("NetworkLockActivity", screen())
        send(Intent("oplus.intent.action.OFFLINE_LOCK_STATUS_CHANGED"))
        assertEquals("Offline soon", started().getStringExtra("notify_title"))
        // prepay_state 0 gives the titled notice; 1 opens the locked screen.
        send(Intent("oplus.intent.action.PREPAY_LOCK_STATUS_CHANGED").putExtra("prepay_state", 0))
        assertEquals("Top up", started().getStringExtra("notify_title"))
        send(Intent("oplus.intent.action.PREPAY_LOCK_STATUS_CHANGED").putExtra("prepay_state", 1))
        assertEquals("DeviceLockedActivity", screen())
    }

    @Test
    fun aRestrictionByTheLockIsNotifiedForItsTwoTypes() {
        val notices = host.app.getSystemService(NotificationManager::class.java)
        // Type 3 posts no notification. Type 2 posts exactly one, with the restrict tip as its
        // text.
        send(Intent("oplus.intent.action.NOTIFY_RESTRICT_BY_LOCK").putExtra("type", 3))
        assertEquals(0, shadowOf(notices).allNotifications.size)

        send(Intent("oplus.intent.action.NOTIFY_RESTRICT_BY_LOCK").putExtra("type", 2))
        val notice = shadowOf(notices).allNotifications.single()
        assertEquals(host.app.getString(R.string.restrict_tip), shadowOf(notice).contentText)
    }
}

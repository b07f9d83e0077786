package com.coloros.lockassistant.receiver

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.coloros.lockassistant.R
import com.coloros.lockassistant.data.ReserveDataManager
import com.coloros.lockassistant.pollingworker.ContractDeviceWorker
import com.coloros.lockassistant.pollingworker.PollingHost
import com.oplus.telephony.CarrierLockInfo
import contract.ContractUtils
import device.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowConnectivityManager
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.shadows.ShadowToast
import util.FeatureUtils

/** The dialled secret codes, delivered as the system delivers them, on a phone whose SIM 1 is locked by operator 3. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["androidx.work"])
class DialerSecretCodeReceiverTest {

    @get:Rule
    val host = PollingHost()

    @Before
    fun lockedPhone() {
        ShadowSystemProperties.override(FeatureUtils.LOCK_FEATURE_PROPERTY, "true")
        Phone.setCarrierLock(0, CarrierLockInfo().apply { operator = 3 })
        Phone.setCarrierLockState(0, 1)
        // A lock event the app hears from the modem may open the network lock screen: not the codes' work.
        shadowOf(Looper.getMainLooper()).idle()
        // Each nextStartedActivity call takes one started activity off the queue. Emptying it
        // leaves later asserts to see only what the dialled code started.
        while (nextScreen() != null) continue
    }

    /** As the system sends a code: to each receiver whose filter (data included) matches it. */
    private fun dial(code: String) {
        // The code goes in as the URI host, so only receivers whose data filter names this code
        // match.
        val intent = Intent("android.telephony.action.SECRET_CODE", Uri.parse("android_secret_code://$code"))
        host.app.packageManager.queryBroadcastReceivers(intent, 0).forEach {
            // Each matched receiver gets its own explicit copy, so delivery follows exactly the
            // query's match, data included.
            host.app.sendBroadcast(Intent(intent).setClassName(it.activityInfo.packageName, it.activityInfo.name))
        }
        // Receivers run on the main looper. Idling delivers them, and what they post, before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Gives the short class name, or null when nothing was started, and takes that activity off
     * the queue.
     */
    private fun nextScreen() = shadowOf(host.app).nextStartedActivity?.component?.className?.substringAfterLast('.')

    private fun queries() = host.work(ContractDeviceWorker::class.java.name)

    @Test
    fun theUnlockCodesOpenTheirScreens() {
        dial("78656258746")
        assertEquals("OfflineUnlockContractActivity", nextScreen())
        dial("475838912")
        assertEquals("OnlineUnlockContractActivity", nextScreen())
    }

    @Test
    fun theLocalUnlockCodeNeedsTheLockFeatureWhereTheOperatorHasNoLocalUnlock() {
        // Replaces the "true" set in lockedPhone for this test only.
        ShadowSystemProperties.override(FeatureUtils.LOCK_FEATURE_PROPERTY, "false")
        dial("78656258746")
        assertNull(nextScreen())
    }

    @Test
    fun theStatusCodeShowsTheProgressAndQueriesTheLockServer() {
        dial("7465625")

        val progress = shadowOf(host.app).nextStartedActivity
        assertEquals("com.coloros.lockassistant.ui.dialog.RotationDialog", progress.component!!.className)
        // Read with default 0, so a missing extra fails the assert.
        assertEquals(2, progress.getIntExtra("dialog_type", 0))
        assertEquals(1, queries().size)
    }

    @Test
    fun offlineTheStatusCodeTellsToGoOnline() {
        // With no active network, the status code must toast and must not queue a query.
        shadowOf(host.app.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)

        dial("7465625")

        assertEquals(host.app.getString(R.string.network_tip), ShadowToast.getTextOfLatestToast())
        assertEquals(0, queries().size)
    }

    @Test
    fun thePlanCodeRequestsTheContractAgain() {
        // The request state starts at 1, so the later assert of 0 shows the plan code reset it.
        ContractUtils.updateContractState(host.app, 1)

        dial("5625338423")

        assertEquals(1, queries().size)
        assertEquals(0, ContractUtils.getRequestState(host.app))
        assertEquals(1, ContractUtils.getQueryCount(host.app))
    }

    @Test
    fun theHelpCodeOpensTheLockInfoHelpOnAContractDevice() {
        dial("562578283")
        assertNull(nextScreen())

        // The same code is dialled twice: on a non-contract device it opened nothing, and after
        // this save it opens the help screen.
        ReserveDataManager.saveContractDevice("true")
        dial("562578283")
        assertEquals("LockInfoHelpActivity", nextScreen())
    }

    @Test
    fun noCodeIsTakenWhileTheBuildRestrictsThem() {
        // With this property on, neither the unlock code nor the status code opens a screen or
        // queues work.
        ShadowSystemProperties.override("ro.lockassistant.code_restrict", "true")

        dial("475838912")
        dial("7465625")

        assertNull(nextScreen())
        assertEquals(0, queries().size)
    }
}

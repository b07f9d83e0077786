package com.coloros.lockassistant.receiver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import com.coloros.lockassistant.data.ReserveDataManager
import com.coloros.lockassistant.pollingworker.NonContractDeviceWorker
import com.coloros.lockassistant.pollingworker.PollingHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemProperties
import util.DeviceUtils

/** The region broadcasts through the manifest, the SIM broadcasts through the app's registration of the receiver. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["androidx.work"])
class NetworkLockReceiverTest {

    @get:Rule
    val host = PollingHost()

    private fun send(intent: Intent) {
        host.app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** As the app registers it at start, for the SIM state and hot-swap broadcasts. */
    private fun registerAsTheAppDoes() {
        val filter = IntentFilter("android.intent.action.SIM_STATE_CHANGED")
        filter.addAction("oplus.intent.action.SIM_HOTSWAP_STATE_CHANGE")
        // Without this registration the SIM broadcasts reach no receiver here; the manifest covers
        // only the region broadcasts.
        host.app.registerReceiver(NetworkLockReceiver(), filter, Context.RECEIVER_EXPORTED)
    }

    private fun started() = shadowOf(host.app).nextStartedActivity

    @Test
    fun aRegionChangeResetsTheSimState() {
        // The region is set before the broadcast, so the receiver reads it when handling the
        // change.
        ShadowSystemProperties.override("persist.sys.oplus.region", "IN")

        send(Intent("android.settings.OPLUS_REGION_CHANGED"))

        assertFalse(DeviceUtils.isRegionChanged(host.app))
    }

    @Test
    fun theRegionNetworkLockOpensItsScreenWhereTheModemHasIt() {
        // Without the radio property, even status "1" opens nothing. The oplus and oppo actions
        // are both tried.
        send(Intent("oplus.intent.action.REGION_NETWORK_LOCK_STATUS").putExtra("netlockstatus", "1"))
        assertNull(started())

        ShadowSystemProperties.override("ro.oplus.radio.region_netlock_enable", "true")
        // With the property on, status "0" still opens nothing; only "1" opens the screen.
        send(Intent("oppo.intent.action.REGION_NETWORK_LOCK_STATUS").putExtra("netlockstatus", "0"))
        assertNull(started())
        send(Intent("oppo.intent.action.REGION_NETWORK_LOCK_STATUS").putExtra("netlockstatus", "1"))
        assertEquals("com.coloros.lockassistant.ui.activity.OppoNetworkLockActivity", started().component!!.className)
    }

    @Test
    fun aSimTakenOutOfAContractDeviceIsNoticed() {
        registerAsTheAppDoes()
        ReserveDataManager.saveContractDevice("true")

        send(Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "ABSENT"))

        val notice = started()
        assertEquals("com.coloros.lockassistant.ui.dialog.CarrierNotifyAlertDialog", notice.component!!.className)
        // Read with default 0, so a missing extra fails the assert.
        assertEquals(3, notice.getIntExtra("notify_type", 0))
    }

    @Test
    fun aPluggedSimIsQueriedOnceForTwoPlugInEventsInARow() {
        registerAsTheAppDoes()
        val plugIn = Intent("oplus.intent.action.SIM_HOTSWAP_STATE_CHANGE").putExtra("simstate", "PLUGIN")

        // Compares work ids rather than a count: the second plug-in must neither add work nor
        // replace the queued work with new work.
        val queries = { host.work(NonContractDeviceWorker::class.java.name).map { it.id } }

        send(plugIn)
        val query = queries().single()
        send(plugIn)
        assertEquals(listOf(query), queries())
    }
}

package com.coloros.lockassistant.ui.activity

import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.coloros.lockassistant.AppInstance
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.R
import com.coloros.lockassistant.statistics.StatisticsReporter
import com.coloros.lockassistant.ui.view.OfflineRemoveLockScreenActivity
import com.garberex.appcompat.widget.COUISwitch
import n2.NetworkLockController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.LockServer
import java.time.Duration

/** The device-locked page as the lock controller opens it. */
@RunWith(RobolectricTestRunner::class)
class DeviceLockedActivityTest {

    @get:Rule
    val host = LockServerTestRule()

    /**
     * Every page built is kept, so the teardown can end each one.
     */
    private val pages = mutableListOf<ActivityController<DeviceLockedActivity>>()

    /** The page the app's last start opened. */
    private fun started() = Robolectric.buildActivity(DeviceLockedActivity::class.java,
        shadowOf(host.app).nextStartedActivity).setup().also { pages += it }.get()

    /** The pages go as they came, so they no longer observe the app's shared answers. */
    @After
    fun close() {
        // The pages go through pause, stop and destroy in lifecycle order.
        pages.forEach { it.pause().stop().destroy() }
    }

    private fun lockPage(title: String, content: String): DeviceLockedActivity {
        // The controller starts the page itself. started() then builds it from the intent the
        // controller sent.
        NetworkLockController.getInstance(host.app).handleLock(title, content, 0)
        return started()
    }

    private fun DeviceLockedActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps "check again": the lock-status query leaves 2 s later. */
    private fun DeviceLockedActivity.checkAgain() {
        findViewById<View>(R.id.settings_btn).performClick()
        // The query is delayed 2 s, so the looper must move that far before any request can be
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /**
     * Only the automatic status queries are counted. Other requests to the server do not change
     * the number.
     */
    private fun queries() = LockServer.get().requests().count { it.path == "Query_Lock_Card_Status_Auto" }

    @Test
    fun thePageShowsTheLocksTitleAndContentOrTheDefaults() {
        val page = lockPage("Device locked", "Pay your bill")
        assertEquals("Device locked", page.text(R.id.title_text))
        assertEquals("Pay your bill", page.text(R.id.content_text))

        // Empty title and content fall back to the default strings.
        val plain = lockPage("", "")
        assertEquals(host.app.getString(R.string.default_title), plain.text(R.id.title_text))
        assertEquals(host.app.getString(R.string.default_content), plain.text(R.id.content_text))
    }

    @Test
    fun checkingAgainAsksTheServerAndAnUnlockedAnswerClosesThePage() {
        val page = lockPage("Device locked", "Pay your bill")
        // The answer is set after the page opens, so only the check-again query sees it.
        host.device.setLockStatus(4, "", "")
        // The count is taken first, so the page must send exactly one more query (before + 1).
        val before = queries()

        page.checkAgain()

        host.await("the page to close") {
            // The answer is posted to the main thread. Each poll moves the looper 100 ms so it can
            // be delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            page.isFinishing
        }
        assertEquals(before + 1, queries())
    }

    @Test
    fun aStillLockedAnswerShowsTheFailureTipAndTheLocksNewTexts() {
        val page = lockPage("Device locked", "Pay your bill")
        // The still-locked answer carries new texts, and the page must switch its title to them.
        host.device.setLockStatus(3, "Still locked", "Pay two bills")

        page.checkAgain()

        val tip = page.findViewById<TextView>(R.id.wlan_tip_text)
        // The answer comes from another thread, so the tip is awaited rather than read at once.
        host.await("the tip") { tip.visibility == View.VISIBLE }
        assertEquals(host.app.getString(R.string.operation_failed), tip.text.toString())
        assertEquals("Still locked", page.text(R.id.title_text))
        assertFalse(page.isFinishing)
    }

    @Test
    fun theOfflineShortcutOfALockOpensTheRemovalScreen() {
        // The lock-status query locks the device, and the lock controller opens the page.
        host.device.setLockStatus(3, "Device locked", "Pay your bill").setField("offlineCodeBtnEnabled", 1)
        AppInstance.getInstance().queryLockCardStatus(StatisticsReporter.createOp())
        val page = started()
        val buttons = page.findViewById<RecyclerView>(R.id.button_list)
        // A RecyclerView has no children until it is measured and laid out. The 1000×200 box gives
        // the buttons room.
        buttons.measure(0, 0)
        buttons.layout(0, 0, 1000, 200)

        // The offline button is found by its text. Exactly one must match.
        val offline = (0 until buttons.childCount).map { buttons.getChildAt(it) as TextView }
            .single { it.text == host.app.getString(R.string.offline_remove) }
        offline.performClick()

        assertEquals(OfflineRemoveLockScreenActivity::class.java.name,
            shadowOf(host.app).nextStartedActivity.component!!.className)
    }

    @Test
    fun theWlanRowsSwitchWifiAndOpenItsSettings() {
        val wifi = host.app.getSystemService(WifiManager::class.java)
        // Wi-Fi starts on, so the switch tap must turn it off.
        wifi.setWifiEnabled(true)
        val page = lockPage("Device locked", "Pay your bill")

        page.findViewById<View>(R.id.wlan_settings_item).performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(host.app).nextStartedActivity.action)

        page.findViewById<View>(R.id.wlan_switch_item).performClick()
        assertFalse(wifi.isWifiEnabled)
        assertFalse(page.findViewById<COUISwitch>(R.id.wlan_switch).isChecked)
        // The switch tap also writes 0 to the global "wlan_item_status" setting.
        assertEquals(0, Settings.Global.getInt(host.app.contentResolver, "wlan_item_status"))
    }

    @Test
    fun theMobileDataSwitchTurnsDataOn() {
        val page = lockPage("Device locked", "Pay your bill")
        val switch = page.findViewById<COUISwitch>(R.id.mobile_data_switch)
        // The switch starts unchecked, so one click must turn mobile data on.
        assertFalse(switch.isChecked)

        switch.performClick()

        assertTrue(host.app.getSystemService(TelephonyManager::class.java).isDataEnabled)
    }

    @Test
    fun theEmergencyButtonOpensTheEmergencyDialer() {
        val page = lockPage("Device locked", "Pay your bill")
        assertEquals(host.app.getString(R.string.emergency_call), page.text(R.id.emergency_call_btn))

        page.findViewById<View>(R.id.emergency_call_btn).performClick()

        val dial = shadowOf(host.app).nextStartedActivity
        assertEquals("com.android.phone.EmergencyDialer.DIAL", dial.action)
        // The dialer intent is pinned to the phone package as well as the action.
        assertEquals("com.android.phone", dial.`package`)
    }
}

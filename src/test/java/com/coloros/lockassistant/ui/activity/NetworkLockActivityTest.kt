package com.coloros.lockassistant.ui.activity

import android.content.Intent
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import c3.LockPreferences
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.R
import com.coloros.lockassistant.telephony.LockInfoDispatcher
import com.oplus.telephony.CarrierLockInfo
import device.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The network-lock screen as a modem lock event opens it, on a dual-SIM phone with SIM 1 locked. */
@RunWith(RobolectricTestRunner::class)
class NetworkLockActivityTest {

    @get:Rule
    val host = LockServerTestRule()

    /**
     * Read on every use, not stored, so every call goes through getInstance with this test's
     * application.
     */
    private val dispatcher get() = LockInfoDispatcher.getInstance(host.app)

    private fun open(): NetworkLockActivity {
        // With two active modems the message names the slot ("SIM1"); the retry hint expects 5
        // twice, coming from maxAttempts 5.
        shadowOf(host.app.getSystemService(TelephonyManager::class.java)).setActiveModemCount(2)
        Phone.setCarrierLock(0, CarrierLockInfo().apply { lockType = 2; maxAttempts = 5 })
        Phone.setCarrierLockState(0, 1)
        // This lock event is what starts the activity; the next line builds it from that started
        // intent.
        dispatcher.onStateChanged(Intent().putExtra("lockstate", 1).putExtra("slot", 0))
        return Robolectric.buildActivity(NetworkLockActivity::class.java, shadowOf(host.app).nextStartedActivity).setup().get()
    }

    @Test
    fun itNamesTheLockedSimAndItsRetriesAndExitWritesTheLockState() {
        val activity = open()
        assertEquals(activity.getString(R.string.network_lock_sim_message, "SIM1"), activity.findViewById<TextView>(R.id.lock_message).text.toString())
        assertEquals(activity.getString(R.string.network_lock_retry_hint, 5, 5), activity.findViewById<TextView>(R.id.retry_hint).text.toString())

        activity.findViewById<View>(R.id.emergency_button).performClick()
        assertEquals("com.android.phone.EmergencyDialer.DIAL", shadowOf(host.app).nextStartedActivity.action)

        activity.findViewById<View>(R.id.exit_button).performClick()
        // The defaults -1 and true make a key that exit never wrote fail these checks.
        val prefs = host.app.getSharedPreferences(LockPreferences.PREFS_NAME, 0)
        assertEquals(1, prefs.getInt("lockState", -1))
        assertFalse(prefs.getBoolean("lockScreenShown", true))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun itClosesOnceTheSimIsUnlocked() {
        val activity = open()
        // A lockstate-0 event alone does not close the screen while the phone still reports slot 0
        // locked.
        dispatcher.onStateChanged(Intent().putExtra("lockstate", 0).putExtra("slot", 0))
        assertFalse(activity.isFinishing)

        Phone.setCarrierLockState(0, 0)
        // The same event closes it only once the phone's own state for slot 0 is 0.
        dispatcher.onStateChanged(Intent().putExtra("lockstate", 0).putExtra("slot", 0))
        assertTrue(activity.isFinishing)
    }
}

package com.coloros.lockassistant.telephony

import android.content.Intent
import android.os.Looper
import c3.SimLockUtils
import com.coloros.lockassistant.LockServerTestRule
import com.oplus.telephony.CarrierLockInfo
import com.oplus.telephony.DeviceLockInfo
import device.Phone
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The radio's lock events reach the app as the broadcasts the lock channel builds of them. */
@RunWith(RobolectricTestRunner::class)
class SimLockHelperForSysTest {

    @get:Rule
    val host = LockServerTestRule()

    private fun sent(action: String, extra: String): List<Intent> {
        shadowOf(Looper.getMainLooper()).idle()
        // The same action carries both the info and the state broadcasts, so the extra picks out
        // which one is meant.
        return shadowOf(host.app).broadcastIntents.filter { it.action == action && it.hasExtra(extra) }
    }

    @Test
    fun radioLockEventsReachTheAppAsBroadcasts() {
        // Creating the helper registers for the radio's lock events.
        TelephonyHelper.getInstance(host.app)

        Phone.setCarrierLock(0, CarrierLockInfo().apply {
            operator = 3; lockType = 2; popupType = 4; lockTypeList = intArrayOf(2, 13)
        })
        Phone.setCarrierLockState(1, 1)
        Phone.setDeviceLock(0, DeviceLockInfo().apply { type = 2; lockState = 2; remindTime = 5 })

        val info = sent(LockInfoDispatcher.ACTION_SIM_LOCK_STATE_CHANGE, "operator_type").single()
        // The broadcast is addressed to the app's own package.
        assertEquals(host.app.packageName, info.getPackage())
        assertEquals(3, info.getIntExtra("operator_type", -1))
        assertEquals(4, info.getIntExtra("popup_type", -1))
        // The int list arrives as an array of strings.
        assertArrayEquals(arrayOf("2", "13"), info.getStringArrayExtra("locktypelist"))
        val state = sent(LockInfoDispatcher.ACTION_SIM_LOCK_STATE_CHANGE, "lockstate").single()
        assertEquals(1, state.getIntExtra("lockstate", -1))
        assertEquals(1, state.getIntExtra("slot", -1))
        val prepay = sent(SimLockUtils.ACTION_PREPAY_LOCK_STATUS_CHANGED, "prepay_state").single()
        assertEquals(1, prepay.getIntExtra("prepay_state", -1))
        // remindTime arrives as the long extra prepay_remind_time.
        assertEquals(5L, prepay.getLongExtra("prepay_remind_time", 0))
    }

    @Test
    fun afterTheRadioServiceRestartsItsLockEventsAreRegisteredAgain() {
        TelephonyHelper.getInstance(host.app)

        Phone.subsystemDown()
        Phone.subsystemUp()

        host.await("a lock event after the restart") {
            // The lock event is set again on each poll, so an event raised after re-registration
            // completes is still caught.
            Phone.setCarrierLockState(0, 1)
            sent(LockInfoDispatcher.ACTION_SIM_LOCK_STATE_CHANGE, "lockstate").isNotEmpty()
        }
    }

    @Test
    fun theWhiteListTakesTheRadiosAnswer() {
        // The radio answers 0 and stores the numbers unchanged for slot 0.
        assertEquals(0, TelephonyHelper.getInstance(host.app).setWhiteListNumber("10086;10010"))
        assertEquals("10086;10010", Phone.whiteList(0))
    }
}

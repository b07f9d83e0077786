package com.coloros.lockassistant.telephony

import android.content.Intent
import com.coloros.lockassistant.LockServerTestRule
import com.oplus.telephony.CarrierLockInfo
import device.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import q2.SimStateMonitor

/** Which screen a lock event opens, as the lock receiver hands it to the dispatcher. */
@RunWith(RobolectricTestRunner::class)
class LockInfoDispatcherTest {

    @get:Rule
    val host = LockServerTestRule()

    private val dispatcher get() = LockInfoDispatcher.getInstance(host.app)

    private fun nextScreen(): String? = shadowOf(host.app).nextStartedActivity?.component?.className?.substringAfterLast('.')

    @Test
    fun aLockedOrBlockedSimOpensTheNetworkLockScreen() {
        // Lock states 1 and 2 both open the screen, whichever slot reports them.
        dispatcher.onStateChanged(Intent().putExtra("lockstate", 1).putExtra("slot", 0))
        assertEquals("NetworkLockActivity", nextScreen())
        dispatcher.onStateChanged(Intent().putExtra("lockstate", 2).putExtra("slot", 1))
        assertEquals("NetworkLockActivity", nextScreen())
    }

    @Test
    fun anUnlockedSimReleasesTheNetworkLockScreenOnlyWhenNoSimIsLocked() {
        var released = false
        // The listener fires only when the network lock screen is released.
        SimStateMonitor.getInstance().register(SimStateMonitor.SimStateListener { released = true })
        Phone.setCarrierLockState(1, 1)

        // Slot 1 is still locked, so unlocking slot 0 releases nothing.
        dispatcher.onStateChanged(Intent().putExtra("lockstate", 0).putExtra("slot", 0))
        assertFalse(released)

        Phone.setCarrierLockState(1, 0)
        dispatcher.onStateChanged(Intent().putExtra("lockstate", 0).putExtra("slot", 1))
        assertTrue(released)
        assertNull(nextScreen())
        // The monitor is shared through getInstance, so the listener is removed before other tests
        // run.
        SimStateMonitor.getInstance().unregister()
    }

    @Test
    fun theCarrierLockInfosPopupTypeOpensItsPopup() {
        // popup_type 4 opens PromptDialog, while popup_type 0 opens nothing.
        dispatcher.onStateChanged(Intent().putExtra("operator_type", 254).putExtra("popup_type", 4))
        assertEquals("PromptDialog", nextScreen())
        dispatcher.onStateChanged(Intent().putExtra("operator_type", 3).putExtra("popup_type", 0))
        assertNull(nextScreen())
    }

    @Test
    fun theCarrierNoticeComesForALockedSimOfALockableOperator() {
        Phone.setCarrierLock(0, CarrierLockInfo().apply { operator = 3 })
        Phone.setCarrierLockState(1, 1)

        // -1 gives no notice. 3 gives the carrier notice with notify_type 0.
        dispatcher.checkNotification(-1)
        assertNull(nextScreen())
        dispatcher.checkNotification(3)
        val notice = shadowOf(host.app).nextStartedActivity
        assertEquals("com.coloros.lockassistant.ui.dialog.CarrierNotifyAlertDialog", notice.component!!.className)
        assertEquals(0, notice.getIntExtra("notify_type", -1))
    }
}

package com.coloros.lockassistant.ui.view

import android.content.Intent
import c3.ActivityUtils
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.R
import com.coloros.lockassistant.ui.activity.UnLockASuccessActivity
import com.garberex.appcompat.edittext.COUICardSingleInputView
import com.oplus.telephony.CarrierLockInfo
import device.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.LockServer

/** The online unlock-code screen (dialer code 475838912): codes go to the stand-in lock server. */
@RunWith(RobolectricTestRunner::class)
class OnlineUnlockContractActivityTest {

    @get:Rule
    val host = LockServerTestRule()

    private lateinit var screen: OnlineUnlockContractActivity

    /** SIM 1 carrier-locked by operator 3; the server gives the modem's code 246810 for 13572468. */
    @Before
    fun lockedSimAndItsCodeOnTheServer() {
        Phone.setCarrierLock(0, CarrierLockInfo().apply { operator = 3 })
        Phone.setCarrierLockState(0, 1)
        Phone.setCarrierUnlockCode(0, "246810")
        // Only this pair is set up on the server; 99999999 gets a refusal.
        host.device.acceptUnlockCode("13572468", "246810")
        ActivityUtils.startActivity(host.app, Intent().setClass(host.app, OnlineUnlockContractActivity::class.java))
        screen = Robolectric.buildActivity(OnlineUnlockContractActivity::class.java,
            shadowOf(host.app).nextStartedActivity).setup().get()
    }

    /**
     * No looper idle here: the answer comes from the server, so the tests wait with host.await
     * instead.
     */
    private fun enter(code: String) {
        screen.findViewById<COUICardSingleInputView>(R.id.code_edit_text).editText.setText(code)
        assertTrue(screen.unlockBtn.isEnabled)
        screen.unlockBtn.performClick()
    }

    @Test
    fun theServersCodeForTheRightCodeUnlocksTheSim() {
        enter("13572468")

        // Waiting for the finish first means the modem state below is read after the server's code
        // reached it.
        host.await("the unlock") { screen.isFinishing }
        assertEquals(0, Phone.carrierLockState(0))
        assertEquals(UnLockASuccessActivity::class.java.name, shadowOf(host.app).nextStartedActivity.component!!.className)
        // The last request carries the code as typed, not the modem's code.
        assertTrue(LockServer.get().requests().last().body.contains("\"unlockCode\":\"13572468\""))
    }

    @Test
    fun aCodeTheServerRefusesFailsAndKeepsTheScreen() {
        enter("99999999")

        // Waits for any toast, then checks it is the failure text.
        host.await("the refusal") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(host.app.getString(R.string.unlock_failed), ShadowToast.getTextOfLatestToast())
        assertEquals(1, Phone.carrierLockState(0))
        assertFalse(screen.isFinishing)
    }

    @Test
    fun anEmptyFieldLeavesTheButtonOff() {
        assertFalse(screen.unlockBtn.isEnabled)
    }
}

package com.coloros.lockassistant.ui.view

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import c3.ActivityUtils
import c3.LockPreferences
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
import org.robolectric.shadows.ShadowDialog

/** The remove-lock-screen page (*#8656#, or the lock page's offline-code shortcut): codes go to the stand-in modem. */
@RunWith(RobolectricTestRunner::class)
class OfflineRemoveLockScreenActivityTest {

    @get:Rule
    val host = LockServerTestRule()

    private lateinit var screen: OfflineRemoveLockScreenActivity

    /** SIM 1 carrier-locked by operator 3 (6-digit codes); the modem takes 246810. */
    @Before
    fun lockedSimAndThePage() {
        Phone.setCarrierLock(0, CarrierLockInfo().apply { operator = 3 })
        Phone.setCarrierLockState(0, 1)
        Phone.setCarrierUnlockCode(0, "246810")
        // Started with NEW_TASK through ActivityUtils, and the activity is built from that started
        // intent.
        ActivityUtils.startActivity(host.app, Intent().setClass(host.app, OfflineRemoveLockScreenActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        screen = Robolectric.buildActivity(OfflineRemoveLockScreenActivity::class.java,
            shadowOf(host.app).nextStartedActivity).setup().get()
    }

    private fun enter(code: String) {
        // Setting the text is what enables the button; enter asserts this before clicking.
        screen.codeEditText.editText.setText(code)
        assertTrue(screen.unlockBtn.isEnabled)
        screen.unlockBtn.performClick()
        // The modem's reply and the screen's reaction are handled only when the looper runs.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theRightCodeUnlocksAndOpensTheSuccessScreen() {
        enter("246810")

        assertEquals(0, Phone.carrierLockState(0))
        assertEquals(UnLockASuccessActivity::class.java.name, shadowOf(host.app).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aWrongCodeShowsTheFailureAndCostsOneAttempt() {
        // Read before the try; one wrong code lowers unlockCount by exactly 1.
        val before = LockPreferences.getInstance(host.app).unlockCount

        enter("135790")

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(host.app.getString(R.string.unlock_failed),
            dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals(before - 1, LockPreferences.getInstance(host.app).unlockCount)
        // A wrong code leaves slot 0 locked and the page open for another try.
        assertEquals(1, Phone.carrierLockState(0))
        assertFalse(screen.isFinishing)
    }

    @Test
    fun anEmptyFieldLeavesTheButtonOff() {
        // With nothing typed the button is already off, so no empty code can be sent.
        assertFalse(screen.unlockBtn.isEnabled)
    }
}

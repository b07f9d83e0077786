package com.coloros.lockassistant.ui.view

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.text.InputType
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The offline unlock-code screen (dialer code 78656258746): codes go to the stand-in modem. */
@RunWith(RobolectricTestRunner::class)
class OfflineUnlockContractActivityTest {

    @get:Rule
    val host = LockServerTestRule()

    /** SIM 1 carrier-locked by operator 3 (6-digit codes); the modem takes 246810. */
    private fun lockedSim(info: CarrierLockInfo = CarrierLockInfo()) {
        // operator 3 is set on whatever info is passed, so a caller's maxAttempts and feature are
        // kept.
        Phone.setCarrierLock(0, info.apply { operator = 3 })
        Phone.setCarrierLockState(0, 1)
        Phone.setCarrierUnlockCode(0, "246810")
    }

    /** The screen as the secret-code receivers start it. */
    private fun open(): OfflineUnlockContractActivity {
        ActivityUtils.startActivity(host.app, Intent().setClass(host.app, OfflineUnlockContractActivity::class.java))
        return Robolectric.buildActivity(OfflineUnlockContractActivity::class.java,
            shadowOf(host.app).nextStartedActivity).setup().get()
    }

    private fun OfflineUnlockContractActivity.enter(code: String) {
        findViewById<COUICardSingleInputView>(R.id.code_edit_text).editText.setText(code)
        assertTrue(unlockBtn.isEnabled)
        unlockBtn.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun latestDialogTitle() =
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    @Test
    fun theRightCodeUnlocksTheSimAndOpensTheSuccessScreen() {
        lockedSim()
        val screen = open()
        // The field takes letters as well, shown as a visible password rather than a number pad.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
            screen.findViewById<COUICardSingleInputView>(R.id.code_edit_text).editText.inputType)

        screen.enter("246810")

        assertEquals(0, Phone.carrierLockState(0))
        assertEquals(UnLockASuccessActivity::class.java.name, shadowOf(host.app).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aWrongCodeCostsOneStoredAttempt() {
        lockedSim()
        val screen = open()
        // This screen counts down remainingUnlockCount, not the unlockCount used by the
        // remove-lock page.
        val before = LockPreferences.getInstance(host.app).remainingUnlockCount

        screen.enter("135790")

        assertEquals(1, Phone.carrierLockState(0))
        // On this screen a wrong code is reported by a toast, not a dialog.
        assertEquals(host.app.getString(R.string.unlock_error), ShadowToast.getTextOfLatestToast())
        assertEquals(before - 1, LockPreferences.getInstance(host.app).remainingUnlockCount)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun anEmptyFieldAsksForTheCodeAndLeavesTheButtonOff() {
        lockedSim()
        val screen = open()

        // Opening with an empty field already shows the prompt toast.
        assertEquals(host.app.getString(R.string.input_unlock_code), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.unlockBtn.isEnabled)
    }

    @Test
    fun theModemsAttemptLimitIsConfirmedFirstAndItsLastFailureEndsTheAttempts() {
        // With maxAttempts 2 and feature "0001", a wrong code first asks for confirmation in a
        // dialog.
        lockedSim(CarrierLockInfo().apply { maxAttempts = 2; feature = "0001" })
        val screen = open()

        screen.enter("135790")
        assertEquals(host.app.getString(R.string.using_in_safe_environment), latestDialogTitle())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Only after OK does the modem count the attempt: 1 of 2 used, and the failure is a toast.
        assertEquals(1, Phone.carrierLock(0)!!.currentAttempts)
        assertEquals(host.app.getString(R.string.unlock_error), ShadowToast.getTextOfLatestToast())

        screen.enter("135791")
        // The second wrong code uses the last attempt, 2 of 2; the error then comes as a dialog
        // and the button stays off.
        assertEquals(2, Phone.carrierLock(0)!!.currentAttempts)
        assertEquals(host.app.getString(R.string.unlock_error), latestDialogTitle())
        assertFalse(screen.unlockBtn.isEnabled)
    }
}

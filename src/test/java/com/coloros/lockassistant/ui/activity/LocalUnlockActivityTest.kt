package com.coloros.lockassistant.ui.activity

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import c3.LockPreferences
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.R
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
import java.time.Duration

/** The local unlock screen in its offline form: codes go to the stand-in modem, the result comes through UnlockManager. */
@RunWith(RobolectricTestRunner::class)
class LocalUnlockActivityTest {

    @get:Rule
    val host = LockServerTestRule()

    private lateinit var screen: LocalUnlockActivity

    /** SIM 1 carrier-locked by operator 3 (a 6-digit short code); the modem takes 246810. */
    @Before
    fun lockedSimAndTheScreen() {
        Phone.setCarrierLock(0, CarrierLockInfo().apply { operator = 3 })
        Phone.setCarrierLockState(0, 1)
        Phone.setCarrierUnlockCode(0, "246810")
        screen = Robolectric.buildActivity(LocalUnlockActivity::class.java,
            Intent(host.app, LocalUnlockActivity::class.java).putExtra("offline_unlock_flag", true)).setup().get()
    }

    private fun enter(code: String) {
        screen.findViewById<EditText>(R.id.edittext).setText(code)
        assertTrue(screen.unlockButton.isEnabled)
        screen.unlockButton.performClick()
        // 300 ms of main-looper time lets the result from UnlockManager reach the screen before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    @Test
    fun theRightCodeUnlocksAndOpensTheSuccessScreen() {
        enter("246810")

        // Lock state 0 shows the modem took the code.
        assertEquals(0, Phone.carrierLockState(0))
        assertEquals(UnLockASuccessActivity::class.java.name, shadowOf(host.app).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aWrongCodeShowsTheFailureAndCostsOneAttempt() {
        // The count is read first, so a wrong code must cost exactly one attempt.
        val before = LockPreferences.getInstance(host.app).remainingUnlockCount

        enter("135790")

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(host.app.getString(R.string.unlock_failed),
            dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // The shown count and the stored count must both drop by one, e.g. from 5 to 4.
        assertEquals(host.app.getString(R.string.local_available_unlock_count, before - 1),
            screen.findViewById<TextView>(R.id.unlock_times).text.toString())
        assertEquals(before - 1, LockPreferences.getInstance(host.app).remainingUnlockCount)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun anEmptyFieldLeavesTheButtonOff() {
        assertFalse(screen.unlockButton.isEnabled)
    }
}

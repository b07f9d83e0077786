package com.coloros.lockassistant.jiolock.ui

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.R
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

@RunWith(RobolectricTestRunner::class)
class JioLocalUnlockActivityTest {

    @get:Rule
    val host = LockServerTestRule()

    private lateinit var activity: JioLocalUnlockActivity

    @Before
    fun lockedSim() {
        Phone.setCarrierLockState(0, 1)
        Phone.setCarrierUnlockCode(0, "12345678")
        // The lock and its code are set before the activity is built, so it starts on a locked
        // SIM.
        activity = Robolectric.buildActivity(JioLocalUnlockActivity::class.java).setup().get()
    }

    private val button get() = activity.findViewById<View>(R.id.unlock_btn)
    private val tips get() = activity.findViewById<TextView>(R.id.unlock_tips).text.toString()

    private fun submit(code: String) {
        activity.findViewById<EditText>(R.id.edittext).setText(code)
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theRightCodeUnlocksTheSimAndTheJioLock() {
        submit("12345678")

        assertEquals(0, Phone.carrierLockState(0))
        // The same 2 the Jio lock receiver stores for a permanent unlock.
        assertEquals(2, Settings.Global.getInt(activity.contentResolver, "JIO_LOCKED_STATE", -1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun wrongCodesCountDownToAnHourLongWait() {
        // Five tries to start with; each wrong code takes one, 5 → 4.
        assertEquals(activity.getString(R.string.local_available_unlock_count, 5), tips)
        submit("11111111")
        assertEquals(activity.getString(R.string.local_available_unlock_count, 4), tips)
        // No warning while tries are left.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // Four more wrong codes spend the last tries: 4 → 0.
        repeat(4) { submit("11111111") }

        assertEquals(1, Phone.carrierLockState(0))
        // 0 tries left and a 60 minute wait; the SIM stays locked.
        assertEquals(activity.getString(R.string.jio_unlock_message, 0, 60), tips)
        assertFalse(button.isEnabled)
        val warning = ShadowDialog.getLatestDialog()
        assertTrue(warning.isShowing)
        assertEquals(activity.getString(R.string.jio_max_attempt_message, 60),
            warning.findViewById<TextView>(android.R.id.message).text.toString())
        // The activity stays open and waits instead of closing.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun anEmptyCodeCannotBeSubmitted() {
        val code = activity.findViewById<EditText>(R.id.edittext)
        code.setText("1")
        assertTrue(button.isEnabled)
        // The button follows the text: any character enables it, an empty field disables it.
        code.setText("")
        assertFalse(button.isEnabled)
    }
}

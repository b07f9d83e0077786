package com.coloros.lockassistant.pin.ui

import android.os.Looper
import android.view.ViewGroup
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.R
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

@RunWith(RobolectricTestRunner::class)
class EditPinActivityTest {

    @get:Rule
    val host = LockServerTestRule()

    @Test
    fun aWrongPinIsClearedWithANoticeAndTheRightOneUnlocksTheSim() {
        Phone.setCarrierLockState(0, 1)
        Phone.setCarrierUnlockCode(0, "1234")
        val activity = Robolectric.buildActivity(EditPinActivity::class.java).setup().get()
        val keys = activity.numericKeyboard as ViewGroup
        // Keys 1 to 9 are children 0 to 8 and key 0 is child 10; '5' - '1' = 4 picks child 4.
        fun type(pin: String) = pin.forEach { keys.getChildAt(if (it == '0') 10 else it - '1').performClick() }
        val next = (activity.pinInputLayout as ViewGroup).getChildAt(1)
        val field = activity.pinInputLayout.getEditText()

        type("12355")
        // Child 11 deletes the last digit: "12355" becomes "1235".
        keys.getChildAt(11).performClick()
        assertEquals("1235", field.text.toString())
        next.performClick()
        // A dialog shows while the PIN is checked; idling the looper ends the check and closes it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("", field.text.toString())
        assertEquals(activity.getString(R.string.lock_unlock_failed), activity.noticeText.text.toString())
        // A wrong PIN leaves the SIM locked, 1, and clears the field for the next try.
        assertEquals(1, Phone.carrierLockState(0))

        type("1234")
        next.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, Phone.carrierLockState(0))
        assertTrue(activity.isFinishing)
    }
}

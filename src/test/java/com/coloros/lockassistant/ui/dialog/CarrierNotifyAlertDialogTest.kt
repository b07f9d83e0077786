package com.coloros.lockassistant.ui.dialog

import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.R
import notification.NotificationHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CarrierNotifyAlertDialogTest {

    @get:Rule
    val host = LockServerTestRule()

    @Test
    fun aNoticeWithoutTextsShowsItsTypesOwnUntilOk() {
        // Type 1 with both texts null: the dialog falls back to the lock-notice title and the
        // device-bind message.
        NotificationHelper.showCarrierNotifyDialog(host.app, 1, null, null, 0, 0)
        val activity = Robolectric.buildActivity(CarrierNotifyAlertDialog::class.java,
            shadowOf(host.app).nextStartedActivity).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog

        assertEquals(host.app.getString(R.string.lock_notify_title),
            dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals(host.app.getString(R.string.device_bind_message),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The activity reports finishing only after the main looper has run the click's effects.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}

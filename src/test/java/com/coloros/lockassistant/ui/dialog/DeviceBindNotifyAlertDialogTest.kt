package com.coloros.lockassistant.ui.dialog

import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.coloros.lockassistant.R
import notification.NotificationHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DeviceBindNotifyAlertDialogTest {

    @Test
    fun showsTheBindingNoticeUntilOk() {
        // No server rule here: this notice is shown from the application alone.
        val app = RuntimeEnvironment.getApplication()
        // Neither string passed here appears in the checked message, which is the fixed
        // device-bind text.
        NotificationHelper.showContractNotification(app, "C-1", "N-1", 0, 0, 0)
        val activity = Robolectric.buildActivity(DeviceBindNotifyAlertDialog::class.java,
            shadowOf(app).nextStartedActivity).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog

        assertEquals(app.getString(R.string.device_bind_message),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}

package com.coloros.lockassistant.ui.dialog

import android.content.DialogInterface
import android.os.Looper
import android.telephony.TelephonyManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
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
class ImeiAlertDialogTest {

    @Test
    fun showsBothImeisOfADualModemPhoneAndOkClosesIt() {
        val app = RuntimeEnvironment.getApplication()
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        // With two active modems both IMEIs are listed, slot 0 first.
        telephony.setActiveModemCount(2)
        telephony.setImei(0, "860000000000011")
        telephony.setImei(1, "860000000000029")

        // The popup the app opens for the dialled *#06# while locked (popup type 3).
        NotificationHelper.showNotification(app, 3)
        val activity = Robolectric.buildActivity(ImeiAlertDialog::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog

        // "IMEI1:" and "IMEI2:" take no space after the colon; the lines are joined by one newline
        // with none at the end.
        assertEquals("IMEI1:860000000000011\nIMEI2:860000000000029",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}

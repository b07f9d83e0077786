package com.coloros.lockassistant.ui.activity

import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.coloros.lockassistant.AppInstance
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.statistics.StatisticsReporter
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
class DynamicSwitchNotifyActivityTest {

    @get:Rule
    val host = LockServerTestRule()

    @Test
    fun thePrepaidReminderShowsTheServersTextsForTheDaysLeft() {
        // Both the one-day and three-day texts are set, so the dialog must pick the one-day pair
        // for one day left.
        host.device.setLockStatus(4, "", "").setField("prePaidConfig", mapOf(
            "oneDayTitle" to "1 day left", "oneDayContent" to "Top up today",
            "threeDayTitle" to "3 days left", "threeDayContent" to "Top up soon"))
        // The query stores the config in the app before the reminder opens.
        AppInstance.getInstance().queryLockCardStatus(StatisticsReporter.createOp())

        // As the notification worker calls it for a prepaid card (notify type 21) one day before.
        DynamicSwitchNotifyActivity.startPrePaidDeviceLockedNotify(host.app, 1, 21, 0)
        val activity = Robolectric.buildActivity(DynamicSwitchNotifyActivity::class.java,
            shadowOf(host.app).nextStartedActivity).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog

        // The title is read through appcompat's alertTitle id, because the dialog is an androidx
        // AlertDialog.
        assertEquals("1 day left", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals("Top up today", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button's work finishes on the main looper. Idling lets it finish the
        // activity before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}

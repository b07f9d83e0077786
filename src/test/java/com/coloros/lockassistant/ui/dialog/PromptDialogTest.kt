package com.coloros.lockassistant.ui.dialog

import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.coloros.lockassistant.R
import notification.NotificationHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PromptDialogTest {

    @Test
    fun aSecondPromptShowsTheSameDialogOnceAndOkClosesIt() {
        val app = RuntimeEnvironment.getApplication()
        // The popup the app opens for the permanent lock (popup type 4), opened twice.
        NotificationHelper.showNotification(app, 4)
        // The second call reaches the running activity as a new intent rather than a second
        // activity.
        NotificationHelper.showNotification(app, 4)
        val controller = Robolectric.buildActivity(PromptDialog::class.java, shadowOf(app).nextStartedActivity).setup()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The new intent must not show another dialog: the shown count below stays at 1.
        controller.newIntent(shadowOf(app).nextStartedActivity)

        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertEquals(app.getString(R.string.prompt_message),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The dialog stays up, and the activity open, until OK is pressed.
        assertFalse(controller.get().isFinishing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().isFinishing)
    }
}

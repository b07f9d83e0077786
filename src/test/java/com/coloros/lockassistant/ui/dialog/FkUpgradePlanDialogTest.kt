package com.coloros.lockassistant.ui.dialog

import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.coloros.lockassistant.R
import com.coloros.lockassistant.pollingworker.PollingHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FkUpgradePlanDialogTest {

    @get:Rule
    val host = PollingHost()

    private val notifications get() = shadowOf(host.app.getSystemService(NotificationManager::class.java))

    /**
     * from_boot decides the outcome: false posts the notice and queues its removal, true only
     * closes the screen.
     */
    private fun confirm(fromBoot: Boolean): FkUpgradePlanDialog {
        val screen = Robolectric.buildActivity(FkUpgradePlanDialog::class.java,
            Intent(host.app, FkUpgradePlanDialog::class.java).putExtra("from_boot", fromBoot)).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The notice and the queued work are checked only after the looper has run the click's
        // effects.
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    @Test
    fun okPostsTheOngoingNoticeAndSchedulesItsRemoval() {
        val screen = confirm(false)

        // FkNotificationServiceTest expects the same id, 10201020, for the service's foreground
        // notice.
        val notice = notifications.getNotification(10201020)
        assertEquals(host.app.getString(R.string.fk_upgrade_plan_title), notice.extras.getString(Notification.EXTRA_TITLE))
        assertTrue(notice.flags and Notification.FLAG_ONGOING_EVENT != 0)
        val removal = WorkManager.getInstance(host.app).getWorkInfosForUniqueWork("fk_upgrade_plan_notify_worker").get()
        // ENQUEUED means the removal is waiting to run; the notice is still shown at this point.
        assertEquals(WorkInfo.State.ENQUEUED, removal.single().state)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun afterBootOkOnlyCloses() {
        val screen = confirm(true)

        assertNull(notifications.getNotification(10201020))
        // After boot no unique work of that name exists, so the list is empty, not a cancelled
        // entry.
        assertTrue(WorkManager.getInstance(host.app).getWorkInfosForUniqueWork("fk_upgrade_plan_notify_worker").get().isEmpty())
        assertTrue(screen.isFinishing)
    }
}

package com.oplus.regionassistant.receiver

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.oplus.regionassistant.RegionStart
import com.oplus.regionassistant.ui.activity.ZallaDexDialogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ZallaDexReceiverTest {

    @get:Rule
    val phone = RegionStart.FreshPhone()

    /**
     * Only message_type changes between calls; it picks the text the dialog shows.
     */
    private fun networkLock(messageType: Int) = Intent("oplus.intent.action.GLOBAL_REGION_NETWORK_LOCK")
        .putExtra("action_type", 1).putExtra("limit_type", 0).putExtra("message_type", messageType)

    @Test
    fun theNetworkLockBroadcastShowsItsMessageInOneDialogAtATime() {
        RegionStart.bootProvisioned()

        val screen = RegionStart.send(networkLock(1)) as ZallaDexDialogActivity
        val dialog = ZallaDexDialogActivity.currentDialog!!
        assertTrue(dialog.isShowing)
        assertEquals("This SIM card cannot be used on this phone in this region.",
            dialog.requireViewById<TextView>(android.R.id.message).text.toString())

        // A second broadcast while a dialog is showing finishes its own screen at once and leaves
        // the first dialog in place.
        val second = RegionStart.send(networkLock(2))!!
        assertSame(dialog, ZallaDexDialogActivity.currentDialog)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertTrue(second.isFinishing)

        // The positive button closes both the dialog and its screen, and clears currentDialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
        assertNull(ZallaDexDialogActivity.currentDialog)
    }

    @Test
    fun aScreenRebuiltWhileItsDialogShowsShowsItAnewAndTakesItAlongWhenClosed() {
        RegionStart.bootProvisioned()
        val screen = Robolectric.buildActivity(ZallaDexDialogActivity::class.java, networkLock(1)).setup()
        val first = ZallaDexDialogActivity.currentDialog!!

        // Recreating the screen dismisses the old dialog and shows a new one on the new instance.
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(first.isShowing)
        assertTrue(ZallaDexDialogActivity.currentDialog!!.isShowing)

        // Destroying the screen also clears currentDialog.
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ZallaDexDialogActivity.currentDialog)
    }
}

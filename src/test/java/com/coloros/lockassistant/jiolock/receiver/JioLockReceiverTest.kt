package com.coloros.lockassistant.jiolock.receiver

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.provider.Settings
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.R
import device.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class JioLockReceiverTest {

    @get:Rule
    val host = LockServerTestRule()

    private fun broadcast(extra: String) {
        host.app.sendBroadcast(Intent("oplus.intent.action.JIO_SIM_LOCK_STATE_CHANGE").putExtra(extra, true))
        // The receiver runs on the main looper; idling lets it store the state before the
        // assertions read it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * -1 marks a state that was never written, as on a device without the Jio lock app.
     */
    private fun stored() = Settings.Global.getInt(host.app.contentResolver, "JIO_LOCKED_STATE", -1)

    @Test
    fun theLockAppsStatesAreStoredAndAPermanentUnlockIsToldOnce() {
        // An installed com.rjio.slc is what makes this a Jio lock device; the last test leaves it
        // out.
        shadowOf(host.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.rjio.slc" })
        Phone.setCarrierLockState(0, 1)

        broadcast("INTENT_KEY_LOCK_SCREEN")
        // Locked screens store 0; only the permanent unlock stores 2.
        assertEquals(0, stored())
        broadcast("INTENT_KEY_SWITCH_SIM_SCREEN")
        assertEquals(0, stored())
        broadcast("INTENT_KEY_UNLOCK_PERMANENTLY")
        assertEquals(2, stored())
        assertEquals(host.app.getString(R.string.jio_device_unlock), ShadowToast.getTextOfLatestToast())

        // Cleared so that a toast from the repeated unlock would show; none appears, so it is told
        // only once.
        ShadowToast.reset()
        broadcast("INTENT_KEY_UNLOCK_PERMANENTLY")
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun aDeviceWithoutTheJioLockKeepsNoState() {
        broadcast("INTENT_KEY_LOCK_SCREEN")
        assertEquals(-1, stored())
    }
}

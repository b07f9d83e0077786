package com.coloros.lockassistant.jiolock.ui

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.os.Looper
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.R
import n2.NetworkLockController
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class JioLockActivityTest {

    @get:Rule
    val host = LockServerTestRule()

    @Before
    fun jioDevice() {
        // Only with the lock app installed is the device treated as a Jio lock device.
        shadowOf(host.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.rjio.slc" })
    }

    private fun lockApp(extra: String) {
        host.app.sendBroadcast(Intent("oplus.intent.action.JIO_SIM_LOCK_STATE_CHANGE").putExtra(extra, true))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private lateinit var screen: ActivityController<JioLockActivity>

    private fun startLockScreen(): JioLockActivity {
        // The controller starts the lock screen itself; building the activity from its intent
        // gives it the same extras.
        NetworkLockController.getInstance(host.app).start()
        val intent = shadowOf(host.app).nextStartedActivity
        assertEquals(JioLockActivity::class.java.name, intent.component!!.className)
        screen = Robolectric.buildActivity(JioLockActivity::class.java, intent).setup()
        return screen.get()
    }

    private fun unlockRequests() =
        shadowOf(host.app).broadcastIntents.filter { it.action == "com.slc.action.ACTION_USER_UNLOCK" }

    @Test
    fun theLockScreenWaitsForTheLockStateRequestsAnUnlockAndClosesOnIt() {
        val activity = startLockScreen()
        // Until the lock app reports its state, a dialog shows and the lock view stays hidden.
        val configuring = ShadowDialog.getLatestDialog()
        assertTrue(configuring.isShowing)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.root_view_jio_lock).visibility)

        lockApp("INTENT_KEY_LOCK_SCREEN")
        assertFalse(configuring.isShowing)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.root_view_jio_lock).visibility)

        activity.findViewById<View>(R.id.refresh_status).performClick()
        val request = unlockRequests().single()
        // The unlock request goes only to the lock app's package.
        assertEquals("com.rjio.slc", request.`package`)
        assertTrue(request.getBooleanExtra("INTENT_KEY_UNLOCK", false))
        // A dialog shows while the unlock answer is awaited.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        lockApp("INTENT_KEY_UNLOCK_PERMANENTLY")
        assertFalse(activity.isFinishing)
        // The screen does not close at once; it has finished within one second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutANetworkNoUnlockIsRequested() {
        // The lock state is known before the screen starts, so the button is live at once.
        lockApp("INTENT_KEY_LOCK_SCREEN")
        val activity = startLockScreen()
        // No active network from here on, so the click is checked against a phone offline.
        shadowOf(host.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

        activity.findViewById<View>(R.id.refresh_status).performClick()

        assertTrue(unlockRequests().isEmpty())
        val prompt = ShadowDialog.getLatestDialog()
        assertTrue(prompt.isShowing)
        assertEquals(host.app.getString(R.string.jio_data_error_toast),
            prompt.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
    }

    @Test
    fun aClosedLockScreenNoLongerListensToCalls() {
        val telephony = shadowOf(host.app.getSystemService(TelephonyManager::class.java))
        // Reads, through reflection, the listeners the shadow holds for call-state events.
        fun callListeners() = ReflectionHelpers.callInstanceMethod<Iterable<*>>(telephony, "getListenersForFlags",
            ClassParameter.from(Int::class.javaPrimitiveType, PhoneStateListener.LISTEN_CALL_STATE)).count()
        startLockScreen()
        // Counted with the screen open, since other listeners may already be registered.
        val listening = callListeners()

        screen.pause().stop().destroy()

        // Destroying the screen removes exactly its one call-state listener.
        assertEquals(listening - 1, callListeners())
    }
}

package com.coloros.lockassistant.utils

import android.content.Intent
import android.os.Looper
import android.os.UserManager
import androidx.work.WorkInfo
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.push.PushWork
import com.google.firebase.messaging.FirebaseMessaging
import com.oplus.regionassistant.RegionStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import push.PushUtils
import pushmanager.PushManager
import java.util.concurrent.atomic.AtomicBoolean

/** Push uploads as users come to the foreground and go to the background, as the app start registers for it. */
@RunWith(RobolectricTestRunner::class)
class LockUserHandleHelperTest {

    /**
     * Order 0 makes this the outer rule: the phone and the libraries are reset before the host
     * rule builds its app, and forgotten only after the host is torn down.
     */
    @get:Rule(order = 0)
    val phone = RegionStart.FreshPhone()

    @get:Rule(order = 1)
    val host = LockServerTestRule()

    @Before
    fun startPush() {
        // Each foreground triggers both uploads, so the token and the register answer have to be
        // set before any test starts the app.
        PushWork.start()
        FirebaseMessaging.setToken("fcm-7")
        PushManager.setSupportPush(true)
        PushManager.setRegisterAnswer(0, "reg-7")
    }

    /** As the app starts in a new process (the receiver is registered once a process). */
    private fun appStart() {
        (LockUserHandleHelper::class.java.getDeclaredField("registered").apply { isAccessible = true }
            .get(null) as AtomicBoolean).set(false)
        // The flag is static and outlives the test, so it is cleared first; otherwise a second
        // appStart in one JVM would register no receiver.
        LockUserHandleHelper.initialize(host.app)
    }

    private fun send(action: String) {
        host.app.sendBroadcast(Intent(action))
        // Receivers run on the main looper, so idling it delivers the broadcast before the next
        // assert.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun uploadsFinish() {
        assertEquals(WorkInfo.State.SUCCEEDED, PushWork.finish("fcm_registration").state)
        assertEquals(WorkInfo.State.SUCCEEDED, PushWork.finish("opush_registration").state)
    }

    @Test
    fun aUserBackInTheForegroundUploadsTokenAndRegisterIdAgain() {
        appStart()
        send(Intent.ACTION_USER_FOREGROUND)
        uploadsFinish()

        send(Intent.ACTION_USER_BACKGROUND)
        // Going to the background turns push off, which is what lets the next foreground upload
        // again.
        assertFalse(PushUtils.isPushActive(host.app))
        send(Intent.ACTION_USER_FOREGROUND)
        uploadsFinish()

        // One upload per foreground, so two foregrounds give two entries of each.
        assertEquals(listOf("fcm-7", "fcm-7"), host.device.fcmTokens())
        assertEquals(listOf("reg-7", "reg-7"), host.device.registerIds())
    }

    @Test
    fun onAPhoneWithSeveralUsersTheStartTakesTheUploadsBack() {
        appStart()
        send(Intent.ACTION_USER_FOREGROUND)
        uploadsFinish()
        // Adding user 10 gives the phone more than one user before the second start.
        shadowOf(host.app.getSystemService(UserManager::class.java)).addUser(10, "guest", 0)

        appStart()

        assertFalse(PushUtils.isPushActive(host.app))
    }
}

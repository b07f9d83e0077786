package com.coloros.lockassistant.service

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.telephony.LockInfoDispatcher
import com.coloros.lockassistant.telephony.SimLockHelperForSys
import com.coloros.lockassistant.telephony.TelephonyHelper
import device.Phone
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AwakeServiceTest {

    @get:Rule
    val host = LockServerTestRule()

    @Test
    fun anAwakeRequestWakesTheLockChannelAndIsAnswered() {
        // Creating the helper registers the lock channel before the subsystem goes down.
        TelephonyHelper.getInstance(host.app)
        Phone.subsystemDown()
        // Waits until the registration is lost, so the awake request has something to restore.
        host.await("the lost lock channel") { !SimLockHelperForSys.subSysRegistered }

        val binder = Robolectric.buildService(AwakeService::class.java).create().get().onBind(Intent())
        var answered = false
        // The reply handler runs on the main looper. Only a reply with what 2 counts as the
        // answer.
        val replyTo = Messenger(Handler(Looper.getMainLooper()) { answered = it.what == 2; true })
        Messenger(binder).send(Message.obtain(null, 1).apply { this.replyTo = replyTo })

        host.await("the answer") { answered }
        // After the answer, a lock state change must come through as a broadcast, showing the
        // channel works again.
        Phone.setCarrierLockState(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(host.app).broadcastIntents.any {
            it.action == LockInfoDispatcher.ACTION_SIM_LOCK_STATE_CHANGE && it.getIntExtra("lockstate", -1) == 1
        })
    }

    @Test
    fun aRequestWithoutAReplyTargetLeavesTheServiceAnswering() {
        val binder = Robolectric.buildService(AwakeService::class.java).create().get().onBind(Intent())
        var answered = false
        val replyTo = Messenger(Handler(Looper.getMainLooper()) { answered = it.what == 2; true })

        // This message has no replyTo, yet the service must still answer the next one.
        Messenger(binder).send(Message.obtain(null, 1))
        Messenger(binder).send(Message.obtain(null, 1).apply { this.replyTo = replyTo })

        host.await("the answer") { answered }
    }
}

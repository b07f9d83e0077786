package com.coloros.lockassistant.fcm

import android.content.Context
import android.content.Intent
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.push.PushWork
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.oplus.regionassistant.RegionStart
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemProperties
import server.LockServer

/** FCM as the messaging client reaches the app: a new token, and data messages. */
@RunWith(RobolectricTestRunner::class)
class FcmServiceTest {

    /**
     * Order 0 sets up the fresh phone before the server rule starts the app against it.
     */
    @get:Rule(order = 0)
    val phone = RegionStart.FreshPhone()

    @get:Rule(order = 1)
    val host = LockServerTestRule()

    @Before
    fun startWorkManager() = PushWork.start()

    private fun deliver(intent: Intent) {
        // Runs onStartCommand with flags 0 and start id 1, the way the system delivers an intent.
        Robolectric.buildService(FcmService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun aNewTokenReachesTheServerOnce() {
        deliver(Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fcm-1"))
        assertEquals(WorkInfo.State.SUCCEEDED, PushWork.finish("fcm_registration").state)

        // At the next start the app asks again: the token is on the server already.
        FirebaseMessaging.setToken("fcm-1")
        // The token is already on the server, so this registration must upload nothing; the
        // single-entry list below proves it.
        FcmRegistrationWorker.register(host.app)
        assertEquals(WorkInfo.State.SUCCEEDED, PushWork.finish("fcm_registration").state)

        assertEquals(listOf("fcm-1"), host.device.fcmTokens())
    }

    @Test
    fun aMessageStartsOneLockQueryAndTheSameMessageAgainNone() {
        host.device.setLockStatus(4, "", "")
        val message = Intent("com.google.firebase.MESSAGING_EVENT").putExtra("messageId", "m-1").putExtra("content", "lock")

        // The same message id twice: the second delivery must start no query.
        deliver(message)
        deliver(message)

        PushWork.runUntil { PushWork.tagged("QueryWorkTriggeredByPush").single().state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, PushWork.tagged("QueryWorkTriggeredByPush").single().state)
        assertEquals(1, LockServer.get().requests().count { it.path == "Query_Lock_Card_Status_Auto" })
    }

    @Test
    fun aRestrictedBuildHandlesNeitherATokenNorAMessage() {
        // With this property set, neither a token nor a message may start any work.
        ShadowSystemProperties.override("ro.lockassistant.code_restrict", "true")

        deliver(Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fcm-2"))
        deliver(Intent("com.google.firebase.MESSAGING_EVENT").putExtra("messageId", "m-2").putExtra("content", "lock"))

        assertTrue(WorkManager.getInstance(host.app).getWorkInfosForUniqueWork("fcm_registration").get().isEmpty())
        assertTrue(PushWork.tagged("QueryWorkTriggeredByPush").isEmpty())
    }

    @Test
    fun withoutATokenTheRegistrationFailsOnceFiveRetriesAreSpent() {
        FirebaseMessaging.setToken(null)
        val retries = host.app.getSharedPreferences("retry_times", Context.MODE_PRIVATE)
        // Five retries are already spent, so this run fails, and failing clears the counter.
        retries.edit().putInt("fcm_registration", 5).commit()

        FcmRegistrationWorker.register(host.app)

        assertEquals(WorkInfo.State.FAILED, PushWork.finish("fcm_registration").state)
        assertFalse(retries.contains("fcm_registration"))
    }
}

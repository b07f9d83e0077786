package com.coloros.lockassistant.fcm

import android.content.Context
import android.telephony.TelephonyManager
import androidx.work.WorkInfo
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.push.PushWork
import com.oplus.regionassistant.RegionStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The FCM token of a removed user, deleted as the system-broadcast receiver asks for it. */
@RunWith(RobolectricTestRunner::class)
class FcmTokenDeleteWorkerTest {

    /**
     * Order 0 puts the fresh phone outermost, so it is set up before the lock server's rule and
     * torn down after it.
     */
    @get:Rule(order = 0)
    val phone = RegionStart.FreshPhone()

    @get:Rule(order = 1)
    val host = LockServerTestRule()

    /**
     * JUnit runs this after both rules' setup, so WorkManager starts on the fresh phone.
     */
    @Before
    fun startWorkManager() = PushWork.start()

    @Test
    fun theRemovedUsersTokenIsDeletedOnTheServer() {
        FcmTokenDeleteWorker.enqueueDelete(host.app, intArrayOf(10))

        assertEquals(WorkInfo.State.SUCCEEDED, PushWork.finish("fcm_token_delete").state)
        // Only user 10's token reaches the server's deletions.
        assertEquals(listOf(10), host.device.deletedUsers())
    }

    @Test
    fun aRefusedDeletionFailsOnceFiveRetriesAreSpentAndTheNextDeletionStillRuns() {
        // The server does not know this phone and refuses the deletion.
        val telephony = shadowOf(host.app.getSystemService(TelephonyManager::class.java))
        // Kept so the phone's own IMEI can be put back once the refused run is over.
        val imei = host.app.getSystemService(TelephonyManager::class.java).getImei(0)
        telephony.setImei(0, "000000000000000")
        val retries = host.app.getSharedPreferences("retry_times", Context.MODE_PRIVATE)
        // A count of 5 means the retries are already spent, so this run fails instead of retrying.
        retries.edit().putInt("fcm_token_delete", 5).commit()

        FcmTokenDeleteWorker.enqueueDelete(host.app, intArrayOf(10))

        assertEquals(WorkInfo.State.FAILED, PushWork.finish("fcm_token_delete").state)
        // A failed deletion clears its count, so the next deletion starts with all five retries.
        assertFalse(retries.contains("fcm_token_delete"))

        telephony.setImei(0, imei)
        // A new user id shows the successful run is the new deletion, not a leftover of user 10's.
        FcmTokenDeleteWorker.enqueueDelete(host.app, intArrayOf(11))
        assertEquals(WorkInfo.State.SUCCEEDED, PushWork.finish("fcm_token_delete").state)
        assertEquals(listOf(11), host.device.deletedUsers())
    }
}

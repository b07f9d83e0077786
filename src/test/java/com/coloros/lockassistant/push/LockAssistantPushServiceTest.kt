package com.coloros.lockassistant.push

import android.content.Intent
import androidx.work.WorkInfo
import com.coloros.lockassistant.LockServerTestRule
import com.oplus.regionassistant.RegionStart
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.LockServer

/** An OPush data message, as the push client hands it to the app's push service. */
@RunWith(RobolectricTestRunner::class)
class LockAssistantPushServiceTest {

    @get:Rule(order = 0)
    val phone = RegionStart.FreshPhone()

    @get:Rule(order = 1)
    val host = LockServerTestRule()

    @Test
    fun aMessageStartsALockQuery() {
        PushWork.start()
        host.device.setLockStatus(4, "", "")
        // The data message as the push client hands it over, with its message and global ids.
        val message = Intent("com.heytap.msp.push.RECEIVE_MCS_MESSAGE").putExtra("messageID", "op-1").putExtra("globalID", "g-1")

        Robolectric.buildService(LockAssistantPushService::class.java, message).create().startCommand(0, 1)

        // Runs the queued work until the push-triggered query ends.
        PushWork.runUntil { PushWork.tagged("QueryWorkTriggeredByPush").single().state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, PushWork.tagged("QueryWorkTriggeredByPush").single().state)
        // One push message causes exactly one status query.
        assertEquals(1, LockServer.get().requests().count { it.path == "Query_Lock_Card_Status_Auto" })
    }
}

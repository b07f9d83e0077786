package com.coloros.lockassistant.service

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.coloros.lockassistant.AppInstance
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.statistics.StatisticsReporter
import com.oplus.telephony.CarrierLockInfo
import device.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder

/** Other apps ask the bound MessengerService for the lock server's approval id. */
@RunWith(RobolectricTestRunner::class)
class MessengerServiceTest {

    @get:Rule
    val host = LockServerTestRule()

    @Before
    fun lockTheSimAndGetTheApproval() {
        Phone.setCarrierLock(0, CarrierLockInfo().apply { operator = 3 })
        Phone.setCarrierLockState(0, 1)
        // The approved packages form one semicolon-separated string.
        host.device.setApproval("A-7", "com.example.bank;com.example.pay")
        // Queries the lock status so the app holds the approval before any caller asks.
        AppInstance.getInstance().queryLockCardStatus(StatisticsReporter.createOp())
        // Maps one uid to an approved package and one to a package outside the list.
        shadowOf(host.app.packageManager).setPackagesForUid(10123, "com.example.pay")
        shadowOf(host.app.packageManager).setPackagesForUid(10124, "com.example.other")
    }

    /** The approval id the service replies with, null without a reply. */
    private fun askApprovalId(callerUid: Int): String? {
        val binder = Robolectric.buildService(MessengerService::class.java).create().get().onBind(Intent())
        var approvalId: String? = null
        val replyTo = Messenger(Handler(Looper.getMainLooper()) {
            if (it.what == 9001) approvalId = it.data.getString("approvalid")
            true
        })
        // Set before sending, since the service judges the caller by the calling uid.
        ShadowBinder.setCallingUid(callerUid)
        Messenger(binder).send(Message.obtain(null, 1001).apply { this.replyTo = replyTo })
        // The reply arrives on the main looper, so it must idle before approvalId is read.
        shadowOf(Looper.getMainLooper()).idle()
        return approvalId
    }

    @Test
    fun anAllowedAppGetsTheApprovalIdWhileTheOperatorLockIsOn() {
        assertEquals("A-7", askApprovalId(10123))
    }

    @Test
    fun onlyTheServersPackagesAndTheSystemAreAnsweredAndOnlyWhileLocked() {
        assertNull(askApprovalId(10124))
        // Uid 1000, Android's system uid, is answered without being in the package list.
        assertEquals("A-7", askApprovalId(1000))

        // Once the SIM is unlocked, even an approved package gets no reply.
        Phone.setCarrierLockState(0, 0)
        assertNull(askApprovalId(10123))
    }
}

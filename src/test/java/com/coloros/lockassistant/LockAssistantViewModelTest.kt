package com.coloros.lockassistant

import c3.LockPreferences
import c3.NetworkUtils
import com.coloros.lockassistant.data.DataStore
import com.coloros.lockassistant.http.bean.LockCardStatusAutoRespBean
import com.coloros.lockassistant.http.constants.HttpConstants.QueryWorkerEnum
import com.coloros.lockassistant.statistics.StatisticsReporter
import com.coloros.lockassistant.ui.viewmodel.AfterSaleUnlockViewModel
import com.coloros.lockassistant.ui.viewmodel.FlipkartViewModel
import com.oplus.telephony.CarrierLockInfo
import device.Phone
import n2.NetworkLockController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each lock-server request of the app view model (and the two screen view models) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LockAssistantViewModelTest {

    @get:Rule
    val host = LockServerTestRule()

    /**
     * A getter, so each use reads the current instance.
     */
    private val viewModel get() = AppInstance.getInstance()

    @Test
    fun aLockStatusAnswerIsAppliedAndPublished() {
        // scatterRound is kept in ms: 60 comes back as 60,000 from getScatterRound.
        host.device.setLockStatus(3, "Device locked", "Pay your bill").setApproval("A-7", "com.example.bank")
            .setField("scatterRound", 60)
        val published = mutableListOf<LockCardStatusAutoRespBean>()
        // observeForever because the test has no lifecycle owner; the answer is posted, hence the
        // await.
        viewModel.lockCardStatus.observeForever { published += it }

        val result = viewModel.queryLockCardStatus(StatisticsReporter.createOp())

        // The result comes back synchronously, while the LiveData value arrives later on the main
        // looper.
        assertEquals(QueryWorkerEnum.RESPONSE_RESULT_OK, result)
        host.await("the published answer") { published.isNotEmpty() }
        assertEquals(3, published.single().status)
        assertEquals(QueryWorkerEnum.RESPONSE_RESULT_OK.value, viewModel.resultCode.value)
        assertEquals("A-7", LockPreferences.getInstance(host.app).getString("approvalId"))
        assertEquals("Pay your bill", LockPreferences.getInstance(host.app).getLockInfo(false))
        assertEquals(60_000L, DataStore.get()!!.getScatterRound())
        val lockScreen = shadowOf(host.app).nextStartedActivity
        assertEquals("com.coloros.lockassistant.ui.activity.DeviceLockedActivity", lockScreen.component!!.className)
        assertEquals("Device locked", lockScreen.getStringExtra("notify_title"))
    }

    @Test
    fun anUnlockedStatusEndsTheDeviceLock() {
        // A device lock is put in place first, and its lock screen is discarded so the later null
        // check sees only what the query starts.
        NetworkLockController.getInstance(host.app).handleLock("Device locked", "Checked", 1)
        shadowOf(host.app).nextStartedActivity
        host.device.setLockStatus(4, "", "")

        viewModel.queryLockCardStatus(StatisticsReporter.createOp())

        assertEquals("0", NetworkLockController.getInstance(host.app).getSpecialLockStatus())
        assertNull(shadowOf(host.app).nextStartedActivity)
    }

    @Test
    fun aDeviceTheServerDoesNotKnowGetsAFailureAndNothingIsApplied() {
        // Replaces the rule's IMEI with one the server has no device for.
        shadowOf(host.app.getSystemService(android.telephony.TelephonyManager::class.java)).setImei(0, "000000000000000")
        val approvalBefore = LockPreferences.getInstance(host.app).getString("approvalId")

        val result = viewModel.queryLockCardStatus(StatisticsReporter.createOp())

        assertEquals(QueryWorkerEnum.RESPONSE_RESULT_FAIL, result)
        // A failed answer leaves the stored approval id as it was.
        assertEquals(approvalBefore, LockPreferences.getInstance(host.app).getString("approvalId"))
        assertNull(shadowOf(host.app).nextStartedActivity)
    }

    @Test
    fun anOnlineUnlockCodeUnlocksTheSimWithTheServersModemCode() {
        Phone.setCarrierLock(0, CarrierLockInfo().apply { operator = 3 })
        Phone.setCarrierLockState(0, 1)
        // The phone accepts only this code, so the unlock succeeds only if the server's modem code
        // is what reaches the modem.
        Phone.setCarrierUnlockCode(0, "73519")
        host.device.acceptUnlockCode("123456", "73519")

        // Compared by identity: any newly posted value counts, even one equal to the old.
        val earlier = viewModel.unlockState.value

        viewModel.requestLocalUnlock("123456")

        host.await("the unlock result") { viewModel.unlockState.value !== earlier }
        assertEquals(1 to 0, viewModel.unlockState.value)
        assertEquals(0, Phone.carrierLockState(0))
    }

    @Test
    fun feedbackReachesTheServer() {
        val result = viewModel.feedbackResult(1, "none", intArrayOf(2, 3))

        assertEquals(QueryWorkerEnum.FEED_BACK_RESPONSE_RESULT_OK, result)
        // The result list reaches the server as a JSON array.
        assertTrue(host.device.feedback().single().contains("\"resultList\":[2,3]"))
        host.await("the feedback answer") { viewModel.feedbackResponse.value != null }
        assertEquals(1, viewModel.feedbackResponse.value!!.resultCode)
    }

    @Test
    fun theEnrollmentIsStoredForTheDevice() {
        host.device.setEnrollment("token-1", "enrol-9")

        viewModel.queryEnrollmentContent()

        // A stored enrollment makes shouldSkipLockCheck true, so that flag marks the end of the
        // store.
        host.await("the stored enrollment") { NetworkUtils.shouldSkipLockCheck(host.app) }
    }

    @Test
    fun theFcmTokenIsUploadedAndDeleted() {
        assertEquals(QueryWorkerEnum.FCM_UPLOAD_RESPONSE_RESULT_OK, viewModel.uploadFcmToken("fcm-token-1"))
        assertEquals(QueryWorkerEnum.FCM_DELETE_RESPONSE_RESULT_OK, viewModel.deleteFcmToken(intArrayOf(10)))

        assertEquals(listOf("fcm-token-1"), host.device.fcmTokens())
        assertEquals(listOf(10), host.device.deletedUsers())
    }

    @Test
    fun thePushRegisterIdIsUploaded() {
        val result = viewModel.uploadPushRegisterId(StatisticsReporter.createOp(), "push-id-1")

        assertEquals(QueryWorkerEnum.OPUSH_UPLOAD_RESPONSE_RESULT_OK, result)
        assertEquals(listOf("push-id-1"), host.device.registerIds())
    }

    @Test
    fun thePasskeyReachesTheFlipkartScreen() {
        host.device.setPasskey("4411")
        val flipkart = FlipkartViewModel()

        flipkart.requestPassKey()

        host.await("the passkey") { flipkart.passKeyLiveData.value != null }
        assertEquals("4411", flipkart.passKeyLiveData.value!!.passkey)
    }

    @Test
    fun anAcceptedAfterSaleCodeGivesTheModemTheServersCode() {
        host.device.acceptRandomCode("R-100", "R-200")
        val afterSale = AfterSaleUnlockViewModel()

        afterSale.queryAfterSaleUnlock("R-100")

        host.await("the after-sale result") { afterSale.resultLiveData.value != null }
        assertEquals(1, afterSale.resultLiveData.value)
        // The modem gets the server's code, not the code that was typed in.
        assertEquals("R-200", Phone.carrierLockData(0))
    }
}

/*
 * Wraps the SIM lock assistant's server calls made through OGuardDataRepository. Some methods use
 * runBlocking to block the caller until an asyncRequest finishes. They return a QueryWorkerEnum
 * built by ResponseMapper or LockCardStatusHandler, with a defaultValue lambda that supplies an
 * "other" result. Other methods start work with launchRequest and publish their results through
 * LiveData. Enrollment content posted to a private LiveData reaches an observer registered with
 * observeForever in init, and onCleared detaches that observer again.
 */
package com.coloros.lockassistant

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import util.DeviceUtils
import c3.Logger
import c3.NetworkUtils
import com.coloros.lockassistant.http.bean.LockCardStatusAutoRespBean
import com.coloros.lockassistant.http.constants.HttpConstants
import com.coloros.lockassistant.http.repository.OGuardDataRepository
import com.coloros.lockassistant.telephony.TelephonyHelper
import com.coloros.lockassistant.ui.viewmodel.BaseViewModel
import com.coloros.lockassistant.ui.viewmodel.asyncRequest
import com.coloros.lockassistant.ui.viewmodel.launchRequest
import app.AppContextHolder
import f2.ResponseMapper
import model.DeleteFcmTokenRequest
import model.EnrollmentContentResponse
import model.EnrollmentRequest
import model.FeedbackRequest
import model.FeedbackResponse
import model.LocalUnlockRequest
import model.LockCardStatusRequest
import model.PushRegisterRequest
import model.UploadFcmTokenRequest
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import m2.LockCardStatusHandler
import statistics.OperationFlow as StatisticsOp

class LockAssistantViewModel : BaseViewModel() {

    private val TAG = "SIM_LOCK_LockAssistantViewModel"

    /**
     * Private: queryEnrollmentContent is the only writer, and enrollmentObserver is the only
     * reader.
     */
    private val enrollmentContent = MutableLiveData<EnrollmentContentResponse>()
    val feedbackResponse = MutableLiveData<FeedbackResponse>()
    /**
     * The same instance is also returned by autoRespResult, getLockStatusLiveData and
     * getAutoRespLiveData.
     */
    val lockCardStatus = SingleLiveEvent<LockCardStatusAutoRespBean>()
    /**
     * Holds the server code in first and always 0 in second, as posted by requestLocalUnlock.
     */
    val unlockState = MutableLiveData<Pair<Int, Int>>()
    val resultCode = MutableLiveData<Int>()

    private val enrollmentObserver = Observer<EnrollmentContentResponse?> { response ->
        onEnrollmentChanged(response)
    }

    init {
        // viewModelScope runs on the main dispatcher, which is where LiveData requires
        // observeForever to be called.
        viewModelScope.launch {
            enrollmentContent.observeForever(enrollmentObserver)
        }
    }

    override fun onCleared() {
        Logger.debug(TAG, "onCleared")
        super.onCleared()
        // observeForever has no lifecycle owner, so without this removal the observer would stay
        // attached to enrollmentContent.
        enrollmentContent.removeObserver(enrollmentObserver)
    }

    /**
     * Blocks the calling thread until the delete request finishes and returns the mapped result or
     * FCM_DELETE_RESPONSE_RESULT_OTHER.
     */
    fun deleteFcmToken(userIdList: IntArray) = runBlocking {
        Logger.debug(TAG, "deleteFcmToken")
        asyncRequest(block = {
            val request = DeleteFcmTokenRequest()
            request.userIdList = userIdList
            val response = OGuardDataRepository.deleteFcmTokenToServer(request)
            ResponseMapper.mapDeleteFcmToken(response)
        },
            defaultValue = { HttpConstants.QueryWorkerEnum.FCM_DELETE_RESPONSE_RESULT_OTHER }
        ).await()
    }

    /**
     * A null resultList is sent as an empty array. A non-null response is also posted to
     * feedbackResponse before being mapped together with resultType.
     */
    fun feedbackResult(resultType: Int, failInfo: String?, resultList: IntArray?) = runBlocking {
        Logger.debug(TAG, "feedbackResult")
        asyncRequest(block = {
            val request = FeedbackRequest()
            request.resultType = resultType
            request.failInfo = failInfo
            request.resultList = resultList ?: intArrayOf()
            val response = OGuardDataRepository.feedbackResult(request)
            response?.let { feedbackResponse.postValue(it) }
            ResponseMapper.map(response, resultType)
        },
            defaultValue = { HttpConstants.QueryWorkerEnum.FEED_BACK_RESPONSE_RESULT_OTHER }
        ).await()
    }

    /**
     * Returns at once. A null response leaves enrollmentContent untouched, so onEnrollmentChanged
     * does not run for that call.
     */
    fun queryEnrollmentContent() {
        Logger.debug(TAG, "queryEnrollmentContent")
        launchRequest {
            val request = EnrollmentRequest()
            val response = OGuardDataRepository.requestEnrollmentContent(request)
            if (response != null) {
                enrollmentContent.postValue(response)
            }
        }
    }

    /**
     * The trailing !! asserts that the awaited result is non-null, so that the declared non-null
     * return type holds.
     */
    fun queryLockCardStatus(op: StatisticsOp): HttpConstants.QueryWorkerEnum = runBlocking {
        Logger.debug(TAG, "queryLockCardStatus")
        asyncRequest(
            block = {
                val request = LockCardStatusRequest()
                val bean = OGuardDataRepository.queryLockCardStatus(request)
                LockCardStatusHandler(AppContextHolder.context)
                    .handle(bean, op)
            },
            defaultValue = { HttpConstants.QueryWorkerEnum.RESPONSE_RESULT_OTHER }
        ).await()
    }!!

    /**
     * Runs the same request and LockCardStatusHandler step as queryLockCardStatus, but it does not
     * block and the handler's result is discarded.
     */
    fun queryLockCardStatusAsync(op: StatisticsOp) {
        launchRequest {
            Logger.debug(TAG, "queryLockCardStatusAsync")
            val request = LockCardStatusRequest()
            val bean = OGuardDataRepository.queryLockCardStatus(request)
            LockCardStatusHandler(AppContextHolder.context)
                .handle(bean, op)
        }
    }

    fun requestLocalUnlock(unlockCode: String) {
        Logger.debug(TAG, "requestLocalUnlock")
        launchRequest {
            val request = LocalUnlockRequest()
            request.unlockCode = unlockCode
            val response = OGuardDataRepository.requestLocalUnlock(request)
            if (response != null)  {
                val code: Int = response.code
                val message: String = response.message
                // The returned message is stored as the unlock code through TelephonyHelper only
                // when code is 1.
                if (code == 1) {
                    TelephonyHelper.getInstance(AppContextHolder.context)
                        .updateUnlockCode(message)
                }
                // Every non-null response posts (code, 0), whatever the code is, to the instance
                // held by AppInstance.viewModel rather than to this one. For example, code 0 posts
                // (0, 0) without storing anything.
                AppInstance.viewModel.unlockState.postValue(Pair(code, 0))
            }
        }
    }

    fun uploadFcmToken(token: String): HttpConstants.QueryWorkerEnum {
        // Runs on the caller's thread before the blocking request starts.
        DeviceUtils.setup(AppContextHolder.context)
        Logger.debug(TAG, "uploadFcmToken")
        return runBlocking {
            asyncRequest(
                block = {
                    val request = UploadFcmTokenRequest()
                    request.token = token
                    val response = OGuardDataRepository.uploadFcmTokenToServer(request)
                    ResponseMapper.mapUploadFcmToken(response)
                },
                defaultValue = { HttpConstants.QueryWorkerEnum.FCM_UPLOAD_RESPONSE_RESULT_OTHER }
            ).await()
        }
    }

    /**
     * The OPush register id goes to the server like the FCM token; blocks until it answers.
     */
    fun uploadPushRegisterId(op: StatisticsOp, registerId: String): HttpConstants.QueryWorkerEnum {
        // The op parameter is used here only for logging its operationId.
        Logger.debug(TAG, "uploadPushRegisterId op ${op.operationId}")
        return runBlocking {
            asyncRequest(
                block = {
                    val request = PushRegisterRequest()
                    request.registerId = registerId
                    ResponseMapper.mapPushRegister(OGuardDataRepository.uploadPushRegisterId(request))
                },
                defaultValue = { HttpConstants.QueryWorkerEnum.OPUSH_UPLOAD_RESPONSE_RESULT_OTHER }
            ).await()
        }
    }

    // The names other code uses for the members above.
    fun feedBackSimLockInfo(resultType: Int, failInfo: String?, resultList: IntArray?) =
        feedbackResult(resultType, failInfo, resultList)

    /**
     * Returns the same object as lockCardStatus, so observers of either name see the same events.
     */
    val autoRespResult: SingleLiveEvent<LockCardStatusAutoRespBean>
        get() = lockCardStatus

    /**
     * Returns the same object as lockCardStatus, just as getAutoRespLiveData does.
     */
    fun getLockStatusLiveData() = lockCardStatus

    fun getAutoRespLiveData() = lockCardStatus

    /**
     * Exposes resultCode under the name other code uses.
     */
    fun getLockCardStatusResult() = resultCode

    fun getFeedbackLiveData() = feedbackResponse

    /**
     * Delegates to queryLockCardStatusAsync, so it returns without waiting.
     */
    fun queryLockStatus(op: StatisticsOp) = queryLockCardStatusAsync(op)

    companion object {

        @JvmStatic
        private fun onEnrollmentChanged(response: EnrollmentContentResponse?) {
            // A null response or any code other than 1 is ignored. Only on code 1 are the
            // enrollment token and id saved, after which setupForDevice runs with the application
            // context.
            if (response != null && response.code == 1) {
                NetworkUtils.saveEnrollmentToken(response.enrollmentToken)
                NetworkUtils.saveEnrollmentId(response.enrollmentId)
                NetworkUtils.setupForDevice(AppContextHolder.context)
            }
        }
    }
}

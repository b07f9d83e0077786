/*
 * Exposes the lock-card server's endpoints as suspend functions, each passing its request to the
 * matching ApiService call inside apiCall from BaseRepository. The service is built lazily on the
 * first request from HttpConstants.SERVER_URL. When that URL is empty, no service exists and every
 * function returns null without calling the server. The object holds no other state, and the
 * functions need no particular call order.
 */
package com.coloros.lockassistant.http.repository

import android.text.TextUtils
import api.ApiService
import network.ServiceFactory
import model.AfterSaleUnlockRequest
import model.AfterSaleUnlockResponse
import model.DeleteFcmTokenRequest
import model.DeleteFcmTokenResponse
import model.EnrollmentContentResponse
import model.EnrollmentRequest
import model.FeedbackRequest
import model.FeedbackResponse
import model.LocalUnlockRequest
import model.LocalUnlockResponse
import com.coloros.lockassistant.http.bean.LockCardStatusAutoRespBean
import model.LockCardStatusRequest
import model.PassKeyResponse
import model.PushRegisterRequest
import model.PushRegisterResponse
import model.UploadFcmTokenRequest
import model.UploadFcmTokenResponse
import com.coloros.lockassistant.http.constants.HttpConstants

/**
 * OGuard 数据仓库
 * 负责从网络层获取数据
 */
object OGuardDataRepository : BaseRepository() {

    /**
     * Kotlin's lazy runs createApiService once, in its default synchronized mode, and caches
     * whatever it returns, null included. The URL is therefore read only on the first request, and
     * an empty URL at that point leaves the service null for the life of the process.
     */
    private val serviceLazy = lazy { createApiService() }

    // 未配置锁卡服务器地址时不创建服务，请求直接返回 null
    private fun createApiService(): ApiService? {
        val lockCardServerUrl = HttpConstants.SERVER_URL
        // isEmpty is true for both a null and a zero-length string.
        if (TextUtils.isEmpty(lockCardServerUrl)) {
            return null
        }
        return ServiceFactory.create(ApiService::class.java, lockCardServerUrl)
    }

    /**
     * Reading value here, rather than at object init, defers service creation until a request
     * first needs it.
     */
    private val service: ApiService?
        get() = serviceLazy.value

    suspend fun deleteFcmTokenToServer(request: DeleteFcmTokenRequest): DeleteFcmTokenResponse? {
        return apiCall {
            // return@apiCall null leaves only the lambda, handing null to apiCall as the block's
            // result; the same guard repeats in each function below.
            val serviceInstance = service ?: return@apiCall null
            serviceInstance.deleteFcmToken(request)
        }
    }

    /**
     * 查询锁卡状态
     */
    suspend fun queryLockCardStatus(request: LockCardStatusRequest): LockCardStatusAutoRespBean? {
        return apiCall {
            val serviceInstance = service ?: return@apiCall null
            serviceInstance.queryLockCardStatus(request)
        }
    }

    /**
     * 售后请求解锁
     */
    suspend fun requestAfterSaleUnlock(request: AfterSaleUnlockRequest): AfterSaleUnlockResponse? {
        return apiCall {
            val serviceInstance = service ?: return@apiCall null
            serviceInstance.requestAfterSaleUnlock(request)
        }
    }

    /**
     * 发送反馈
     */
    suspend fun feedbackResult(request: FeedbackRequest): FeedbackResponse? {
        return apiCall {
            val serviceInstance = service ?: return@apiCall null
            serviceInstance.submitFeedback(request)
        }
    }

    /**
     * 请求录入所需信息
     */
    suspend fun requestEnrollmentContent(request: EnrollmentRequest): EnrollmentContentResponse? {
        return apiCall {
            val serviceInstance = service ?: return@apiCall null
            serviceInstance.requestEnrollmentContent(request)
        }
    }

    /**
     * 请求本地解锁
     */
    suspend fun requestLocalUnlock(request: LocalUnlockRequest): LocalUnlockResponse? {
        return apiCall {
            val serviceInstance = service ?: return@apiCall null
            serviceInstance.requestLocalUnlock(request)
        }
    }

    /**
     * 调用后台接口获取 passKey
     */
    suspend fun requestPassKey(request: EnrollmentRequest): PassKeyResponse? {
        // Takes the same EnrollmentRequest type as requestEnrollmentContent but calls
        // requestPassKey on the service.
        return apiCall {
            val serviceInstance = service ?: return@apiCall null
            serviceInstance.requestPassKey(request)
        }
    }

    /**
     * 上传 FCM token 到服务器
     */
    suspend fun uploadFcmTokenToServer(request: UploadFcmTokenRequest): UploadFcmTokenResponse? {
        return apiCall {
            val serviceInstance = service ?: return@apiCall null
            serviceInstance.uploadFcmToken(request)
        }
    }

    /**
     * 上传 OPush 注册 id 到服务器
     */
    suspend fun uploadPushRegisterId(request: PushRegisterRequest): PushRegisterResponse? {
        return apiCall {
            val serviceInstance = service ?: return@apiCall null
            serviceInstance.uploadPushRegisterId(request)
        }
    }
}

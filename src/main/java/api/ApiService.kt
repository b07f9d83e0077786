package api

import com.coloros.lockassistant.http.bean.LockCardStatusAutoRespBean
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
import model.LockCardStatusRequest
import model.PassKeyResponse
import model.PushRegisterRequest
import model.PushRegisterResponse
import model.UploadFcmTokenRequest
import model.UploadFcmTokenResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The lock server's endpoints, relative to its base URL; each takes and answers JSON. The paths
 * are the endpoint names of http.HttpConstants.
 */
interface ApiService {

    /**
     * Return types are nullable, so a caller checks the answer for null before reading any field.
     * The request classes go out as the JSON body.
     */
    @POST("Query_Lock_Card_Status_Auto")
    suspend fun queryLockCardStatus(@Body request: LockCardStatusRequest): LockCardStatusAutoRespBean?

    @POST("Result_Feedback")
    suspend fun submitFeedback(@Body request: FeedbackRequest): FeedbackResponse?

    @POST("Query_Local_Unlock")
    suspend fun requestLocalUnlock(@Body request: LocalUnlockRequest): LocalUnlockResponse?

    @POST("Query_Enrollment_Content")
    suspend fun requestEnrollmentContent(@Body request: EnrollmentRequest): EnrollmentContentResponse?

    @POST("Query_Passkey")
    suspend fun requestPassKey(@Body request: EnrollmentRequest): PassKeyResponse?

    @POST("push/register")
    suspend fun uploadPushRegisterId(@Body request: PushRegisterRequest): PushRegisterResponse?

    @POST("fcm/upload")
    suspend fun uploadFcmToken(@Body request: UploadFcmTokenRequest): UploadFcmTokenResponse?

    @POST("fcm/delete")
    suspend fun deleteFcmToken(@Body request: DeleteFcmTokenRequest): DeleteFcmTokenResponse?

    @POST("After_Sale_Unlock")
    suspend fun requestAfterSaleUnlock(@Body request: AfterSaleUnlockRequest): AfterSaleUnlockResponse?
}

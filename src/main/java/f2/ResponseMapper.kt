package f2

import c3.Logger
import com.coloros.lockassistant.http.constants.HttpConstants.QueryWorkerEnum
import model.DeleteFcmTokenResponse
import model.FeedbackResponse
import model.PushRegisterResponse
import model.UploadFcmTokenResponse

/**
 * Turns the lock server's answers into the results the workers switch on: resultCode 1 is OK, any
 * other code FAIL, and no answer OTHER, which the workers retry.
 */
object ResponseMapper {
    private const val TAG = "SIM_LOCK_ResponseMapper"

    /**
     * resultCode is a non-null Int on the model, so OTHER comes only from a null response. Codes
     * such as 0 and -1 map to FAIL.
     */
    fun mapDeleteFcmToken(response: DeleteFcmTokenResponse?): QueryWorkerEnum = when (response?.resultCode) {
        null -> QueryWorkerEnum.FCM_DELETE_RESPONSE_RESULT_OTHER
        1 -> QueryWorkerEnum.FCM_DELETE_RESPONSE_RESULT_OK
        else -> QueryWorkerEnum.FCM_DELETE_RESPONSE_RESULT_FAIL
    }

    fun mapUploadFcmToken(response: UploadFcmTokenResponse?): QueryWorkerEnum = when (response?.resultCode) {
        null -> QueryWorkerEnum.FCM_UPLOAD_RESPONSE_RESULT_OTHER
        1 -> QueryWorkerEnum.FCM_UPLOAD_RESPONSE_RESULT_OK
        else -> QueryWorkerEnum.FCM_UPLOAD_RESPONSE_RESULT_FAIL
    }

    /**
     * The push upload has no fail result: any answer but 1 is retried like no answer.
     */
    fun mapPushRegister(response: PushRegisterResponse?): QueryWorkerEnum =
        if (response?.resultCode == 1) {
            QueryWorkerEnum.OPUSH_UPLOAD_RESPONSE_RESULT_OK
        } else {
            QueryWorkerEnum.OPUSH_UPLOAD_RESPONSE_RESULT_OTHER
        }

    /**
     * resultType is only logged; it does not change the mapping.
     */
    fun map(response: FeedbackResponse?, resultType: Int): QueryWorkerEnum {
        Logger.debug(TAG, "feedback type $resultType answered ${response?.resultCode}")
        return when (response?.resultCode) {
            null -> QueryWorkerEnum.FEED_BACK_RESPONSE_RESULT_OTHER
            1 -> QueryWorkerEnum.FEED_BACK_RESPONSE_RESULT_OK
            else -> QueryWorkerEnum.FEED_BACK_RESPONSE_RESULT_FAIL
        }
    }
}

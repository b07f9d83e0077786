package model

import app.AppContextHolder
import com.coloros.lockassistant.utils.sha256HashImei

/**
 * The lock server's requests and answers, as JSON bodies. Every request names the device by the
 * SHA-256 of its IMEI, which is how the server tells devices apart.
 */
open class DeviceRequest {
    /**
     * The IMEI is hashed each time a request is built, so the context holder must be set before
     * any request is made.
     */
    var imeiHash: String = sha256HashImei(AppContextHolder.getContext())
}

class LockCardStatusRequest : DeviceRequest()

class EnrollmentRequest : DeviceRequest()

class FeedbackRequest : DeviceRequest() {
    /**
     * -1 until the caller sets a type.
     */
    var resultType: Int = -1
    var failInfo: String? = null
    /**
     * Empty, not null, when nothing is set; likewise userIdList below.
     */
    var resultList: IntArray = intArrayOf()
}

class LocalUnlockRequest : DeviceRequest() {
    /**
     * Empty until the caller sets it, as are token and registerId below.
     */
    var unlockCode: String = ""
}

class AfterSaleUnlockRequest : DeviceRequest() {
    var randomCode: String? = null
}

class UploadFcmTokenRequest : DeviceRequest() {
    var token: String = ""
}

class DeleteFcmTokenRequest : DeviceRequest() {
    var userIdList: IntArray = intArrayOf()
}

class PushRegisterRequest : DeviceRequest() {
    var registerId: String = ""
}

/** resultCode 1 is success. */
data class FeedbackResponse(val resultCode: Int = -1)

data class UploadFcmTokenResponse(val resultCode: Int = -1)

data class DeleteFcmTokenResponse(val resultCode: Int = -1)

data class PushRegisterResponse(val resultCode: Int = -1)

data class AfterSaleUnlockResponse(val resultCode: Int = -1, val randomCode: String? = null)

/** code 1: the message is the modem's unlock code. */
data class LocalUnlockResponse(val code: Int = -1, val message: String = "")

data class EnrollmentContentResponse(
    val code: Int = -1,
    val enrollmentToken: String? = null,
    val enrollmentId: String? = null
)

data class PassKeyResponse(val code: Int = -1, val passkey: String? = null)

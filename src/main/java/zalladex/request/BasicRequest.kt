/*
 * Builds the JSON post body that describes this device for a request sent to a fixed url. The body
 * getter calls buildBody on every read, so each access returns a newly built object. Subclasses
 * such as StatusRequest add keys by overriding body and changing the result of super.body. The
 * body holds a sha256 of the device id, which is fetched only when SdkHelper reports the standard
 * SDK, plus the product, ROM, OTA, Android and brand values.
 */
package zalladex.request

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.oplus.regionassistant.utils.RegionLog
import com.oplus.regionassistant.utils.getAndroidVersion
import com.oplus.regionassistant.utils.getBrandVersion
import com.oplus.regionassistant.utils.getNvId
import com.oplus.regionassistant.utils.getOplusRomVersion
import com.oplus.regionassistant.utils.getOtaVersion
import com.oplus.regionassistant.utils.getProductName
import com.oplus.regionassistant.utils.sha256
import org.json.JSONObject
import app.AppContextHolder
import zalladex.sdk.SdkHelper

open class BasicRequest(var mContext: Context, val mUrl: String) : IRequest {
    override val url: String
        get() = mUrl

    override val body: JSONObject?
        get() = buildBody()

    /**
     * Any failure while gathering values is logged and swallowed. The caller then gets only the
     * keys put before the failure, possibly an empty object, and this method never throws.
     */
    fun buildBody(): JSONObject {
        val bodyData = JSONObject()
        try {
            // Uses the application context from AppContextHolder, not mContext, and must run
            // before the device id is fetched.
            SdkHelper.initialize(AppContextHolder.appContext)
            // Stays empty unless the standard SDK is reported, and is then hashed and sent as it
            // is.
            var deviceId = EMPTY_STRING
            if (isSupported()) {
                deviceId = SdkHelper.getDeviceId(AppContextHolder.appContext)
            }
            if (!TextUtils.isEmpty(deviceId)) {
                RegionLog.maskSensitive(deviceId)
            }
            val encryptedId = sha256(deviceId)
            // RegionHttpHelper also sends each body entry as a request header, casting every value
            // to String.
            bodyData.put(KEY_CONTENT_TYPE, "application/x-www-form-urlencoded")
            bodyData.put(KEY_GUID_SHA256, encryptedId)
            bodyData.put(KEY_CERTIFIED_MODEL, getProductName())
            bodyData.put(KEY_NV_CODE, getNvId())
            bodyData.put(KEY_OS_VERSION, getOplusRomVersion())
            bodyData.put(KEY_ROM_VERSION, getOtaVersion())
            bodyData.put(KEY_ANDROID_VERSION, getAndroidVersion())
            bodyData.put(KEY_BRAND, getBrandVersion())
        } catch (ex: Throwable) {
            Log.e(LOG_TAG, "JSONException bodyData build wrong")
        }
        return bodyData
    }

    fun isSupported(): Boolean {
        RegionLog.logAlways(LOG_TAG, "isSupported STD SDK: " + SdkHelper.isStdSdk)
        return SdkHelper.isStdSdk
    }

    companion object {
        private const val LOG_TAG = "REGION_LOCK_BasicRequest"
        private const val KEY_CONTENT_TYPE = "Content-Type"
        private const val KEY_GUID_SHA256 = "guidSha256"
        private const val EMPTY_STRING = ""
        private const val KEY_CERTIFIED_MODEL = "certifiedModel"
        private const val KEY_NV_CODE = "nvCode"
        private const val KEY_OS_VERSION = "osVersion"
        private const val KEY_ROM_VERSION = "romVersion"
        private const val KEY_ANDROID_VERSION = "androidVersion"
        private const val KEY_BRAND = "brand"
    }
}

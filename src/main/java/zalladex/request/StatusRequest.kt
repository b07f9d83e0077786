/*
 * Adds the lock status under "status" to the body that BasicRequest builds, logs a masked copy of
 * it and returns it.
 */
package zalladex.request

import android.content.Context
import com.oplus.regionassistant.utils.RegionLog
import com.oplus.regionassistant.utils.getLockStatus
import org.json.JSONObject

/**
 * Basic request whose post body also carries the lock status
 */
class StatusRequest(context: Context, url: String) : BasicRequest(context, url) {
    /**
     * Each read builds a new base body through super.body, so the status is added again on every
     * access.
     */
    override val body: JSONObject?
        get() {
            val bodyData = super.body
            // A failure to read the status is only logged, and the body is then returned without
            // the status key.
            try {
                bodyData?.put(KEY_STATUS, getLockStatus())
            } catch (ex: Throwable) {
                RegionLog.logDebug(LOG_TAG, "get Body exception :" + ex.message)
            }
            RegionLog.debugLazy(LOG_TAG) { bodyToString(bodyData) }
            return bodyData
        }

    companion object {
        private const val LOG_TAG = "REGION_LOCK_BasicRequest"
        private const val KEY_STATUS = "status"

        private fun bodyToString(bodyData: JSONObject?): String {
            return "body: " + RegionLog.maskSensitive(bodyData.toString())
        }
    }
}

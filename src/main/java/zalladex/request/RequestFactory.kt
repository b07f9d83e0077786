package zalladex.request

import android.content.Context
import com.oplus.regionassistant.utils.RegionConfig
import com.oplus.regionassistant.utils.RegionLog

/**
 * Builds the request for a request type; only type 2, the status request, is supported
 */
object RequestFactory {
    private const val LOG_TAG = "REGION_LOCK_RequestFactory"

    private fun requestTypeLabel(requestType: Int): String {
        return "requestType:$requestType"
    }

    /**
     * @param context App context
     * @param requestType type of the request to build
     * @return the request, or null for a null context or an unsupported type
     */
    fun createRequest(context: Context?, requestType: Int): IRequest? {
        // Logged before the null check, so a null context still shows up in the log.
        RegionLog.debugLazy(LOG_TAG) { requestTypeLabel(requestType) }
        return context?.let {
            when (requestType) {
                2 -> {
                    // If no base url is configured, plus on a null String gives "null" followed by
                    // the path, not a null request.
                    val baseUrl = RegionConfig.baseUrl?.value()
                    StatusRequest(it, baseUrl.plus("zalladex/queryStrategy"))
                }
                else -> null
            }
        }
    }
}

package zalladex.net

import android.content.Context
import com.oplus.regionassistant.http.UrlConnRespVO
import com.oplus.regionassistant.utils.RegionLog
import com.oplus.regionassistant.utils.isNetworkAvailable
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException
import org.json.JSONObject
import zalladex.request.IRequest
import statistics.OperationFlow as ReportContext
import statistics.StatisticsReporter

object RegionHttpHelper {
    private const val LOG_TAG = "REGION_LOCK_HttpClientHelper"

    /**
     * Posts the request body to the request url with the POST method,
     * sending the body entries as header params too.
     *
     * @param context App context
     * @param request IRequest which need to request
     * @param reportContext context for the statistics reports
     * @return response, an SSL-flagged response on handshake failure, or null
     */
    fun getResponseFromServer(context: Context?, request: IRequest?,
            reportContext: ReportContext?): UrlConnRespVO? {
        // Each early exit reports its own statistics code, so callers see only null but reports
        // tell which failure happened.
        if (request == null) {
            RegionLog.logDebug(LOG_TAG, "IRequest is null")
            StatisticsReporter.appendSubStep(reportContext, 1031)
            return null
        }
        if (!isNetworkAvailable(context)) {
            StatisticsReporter.appendSubStep(reportContext, 1032)
            return null
        }
        try {
            val requestUrl = request.url
            val body = request.body
            RegionLog.logAlways(LOG_TAG, "getResponseFromServer getBody :${RegionLog.maskSensitive(body.toString())}")
            // The same body goes out as the JSON payload and, through jsonToMap, as HTTP headers;
            // a null body returns null without any report.
            return body?.let { UrlConnUtils.postJson(requestUrl, it, jsonToMap(it)) }
        } catch (e : SSLHandshakeException) {
            val errVO= UrlConnRespVO()
            errVO.isSSL=true
            RegionLog.logDebug(LOG_TAG, "Auto timing failed")
            StatisticsReporter.appendSubStep(reportContext, 1033)
            return errVO
        } catch (e: Throwable) {
            RegionLog.logDebug(LOG_TAG, "getResponseFromServer Exception fail to connect to host")
            StatisticsReporter.appendSubStep(reportContext, 1034)
            return null
        }
    }

    @Throws(JSONException::class)
    fun jsonToMap(body: JSONObject): HashMap<String, String> {
        val map = HashMap<String, String>()
        val iterator = body.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val value = body[key] as String
            map[key] = value
        }
        return map
    }
}

package zalladex.net

import android.text.TextUtils
import com.oplus.regionassistant.http.UrlConnRespVO
import com.oplus.regionassistant.utils.RegionLog
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.zip.GZIPInputStream
import org.json.JSONObject

object UrlConnUtils {
    private const val LOG_TAG = "REGION_LOCK_-UrlConnUtils"

    /**
     * post params to server with the POST method
     * @param requestUrl url of target
     * @param params params for request in String
     * @param headerParams http header params
     * @return response code and content
     */
    @JvmStatic
    @Throws(IOException::class)
    fun postRequest(
        requestUrl: String?,
        params: String,
        headerParams: Map<String, String>?
    ): UrlConnRespVO {
        var connection: HttpURLConnection? = null
        var reader: BufferedReader? = null
        val responseVO: UrlConnRespVO
        try {
            var headers = headerParams
            if (headers == null) {
                headers = HashMap()
            }
            // Headers are copied before use, so later changes to the caller's map do not reach
            // this request.
            val headerCopy = headers.toMap()
            connection = URL(requestUrl).openConnection() as HttpURLConnection
            // 开启输入输出
            connection.doOutput = true
            connection.doInput = true
            connection.requestMethod = "POST"
                // 关闭缓存
            connection.useCaches = false
            connection.instanceFollowRedirects = true
                // 设置http header参数
            for ((key, value) in headerCopy) {
                connection.setRequestProperty(key, value)
            }
            // Both connect and read wait at most 10 seconds, so a request can block for roughly 20
            // seconds in total.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.connect()
                // 获取输出流对象
            val outputStream = DataOutputStream(connection.outputStream)
                // 组装post参数并设置post请求的参数
            outputStream.write(params.toByteArray(StandardCharsets.UTF_8))
            outputStream.flush()
            outputStream.close()
                // 得到响应码
            val responseCode = connection.responseCode
            RegionLog.debugLazy(LOG_TAG) { responseCodeMessage(responseCode) }
            // An error status carries its body, if any, on the error stream instead.
            val input = if (responseCode < 400) connection.inputStream else connection.errorStream ?: ByteArrayInputStream(ByteArray(0))
            val contentEncoding = connection.contentEncoding
            // The gzip check is case-sensitive, so an encoding value such as "GZIP" is read as
            // plain text.
            if (!TextUtils.isEmpty(contentEncoding) && contentEncoding.contains("gzip", false)) {
                reader = BufferedReader(
                    InputStreamReader(GZIPInputStream(
                        input), StandardCharsets.UTF_8))
            } else {
                reader = BufferedReader(
                    InputStreamReader(input, StandardCharsets.UTF_8))
            }
            val responseData = StringBuilder()
            var line: String?
            line = reader.readLine()
            // readLine drops line breaks, so multi-line content is joined into one string without
            // separators.
            while (line != null) {
                responseData.append(line)
                line = reader.readLine()
            }
            reader.close()
            responseVO = UrlConnRespVO()
            responseVO.code = responseCode
            responseVO.content = responseData.toString()
        } finally {
            // Disconnect and close share one try, so if disconnect throws, the reader is left
            // unclosed; close errors are only logged, never rethrown.
            try {
                connection?.disconnect()
                reader?.close()
            } catch (e: Throwable) {
                RegionLog.logDebug(LOG_TAG, "conn close failed")
            }
        }
        return responseVO
    }

    /**
     * post json data to server with the POST method
     * @param requestUrl url of target
     * @param params params for request in json
     * @param headerParams http header params
     * @return response code and content
     */
    @JvmStatic
    @Throws(IOException::class)
    fun postJson(
        requestUrl: String?,
        params: JSONObject,
        headerParams: Map<String, String>?
    ): UrlConnRespVO {
        // 组装post参数
        return postRequest(requestUrl, params.toString(), headerParams)
    }

    private fun responseCodeMessage(responseCode: Int): String {
        return "responseCode is : $responseCode"
    }
}

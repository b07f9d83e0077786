/*
 * Sends an HTTP POST with a UTF-8 body and wraps the status code and response text in
 * UrlConnRespVO. postJson turns a JSONObject into a string and passes it to postRequest.
 * postRequest sets up the connection, writes the body, then reads the normal or error stream,
 * unzipping it when the Content-Encoding names gzip. I/O failures reach the caller as IOException,
 * and the finally block disconnects and closes the reader on both success and failure.
 */
package com.oplus.regionassistant.http

import android.text.TextUtils
import org.json.JSONObject
import qb.RegionLog
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.zip.GZIPInputStream

/**
 * UrlConnection请求工具
 *
 */
object UrlConnUtils {

    /**
     * 发起post请求
     *
     * @param url       url
     * @param params    请求参数
     * @param headers   请求头
     * @return 响应数据
     */
    @JvmStatic
    @Throws(IOException::class)
    fun postRequest(url: String?, params: String, headers: Map<String, String>?): UrlConnRespVO {
        var connection: HttpURLConnection? = null
        var br: BufferedReader? = null
        try {
            // A null header map is treated as empty; toMap gives a read-only copy to iterate.
            val header = (headers ?: HashMap()).toMap()
            val obj = URL(url)
            connection = obj.openConnection() as HttpURLConnection
            connection.doOutput = true
            connection.doInput = true
            connection.requestMethod = "POST"
            connection.useCaches = false
            connection.instanceFollowRedirects = true
            // Headers and timeouts must be set before connect(), because HttpURLConnection rejects
            // request properties once connected.
            header.forEach { (key, value) ->
                connection.setRequestProperty(key, value)
            }
            // Both timeouts are 10 seconds, given in milliseconds; hitting one raises a
            // SocketTimeoutException, which is an IOException.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.connect()
            val out = DataOutputStream(connection.outputStream)
            out.write(params.toByteArray(StandardCharsets.UTF_8))
            out.flush()
            out.close()

            // Reading responseCode waits for the server reply; a 4xx or 5xx status carries its
            // body, if any, on the error stream.
            val responseCode = connection.responseCode
            RegionLog.d("REGION_LOCK_-UrlConnUtils") { "responseCode is : $responseCode" }
            val reader: BufferedReader
            val encoding = connection.contentEncoding
            // True only when Content-Encoding is present and contains "gzip", e.g. "gzip" or
            // "x-gzip"; a missing header means plain text.
            val isGzip = !(TextUtils.isEmpty(encoding) || !(encoding ?: "").contains("gzip"))

            // Statuses below 400 read inputStream. Others read errorStream, or an empty stream
            // when the server sent no error body, so a 500 without a body yields content ""
            // instead of throwing.
            val body = if (responseCode < 400) connection.inputStream else connection.errorStream ?: ByteArrayInputStream(ByteArray(0))
            val inputStream = if (isGzip) {
                GZIPInputStream(body)
            } else {
                body
            }
            reader = BufferedReader(
                InputStreamReader(
                    inputStream,
                    StandardCharsets.UTF_8
                )
            )
            br = reader
            var line: String?
            val sb = StringBuilder()
            // readLine drops line terminators, so a multi-line body comes back joined with no
            // newlines.
            while (reader.readLine().also { line = it } != null) {
                sb.append(line)
            }
            reader.close()
            val urlConnRespVO = UrlConnRespVO()
            urlConnRespVO.code = responseCode
            urlConnRespVO.content = sb.toString()
            return urlConnRespVO
        } finally {
            // Runs after both success and failure; a close failure is only logged, so it cannot
            // replace the returned result or the exception already in flight.
            try {
                connection?.disconnect()
                br?.close()
            } catch (t: Throwable) {
                RegionLog.e("REGION_LOCK_-UrlConnUtils", "conn close failed")
            }
        }
    }

    /**
     * 发起post请求
     *
     * @param url       url
     * @param params    请求参数
     * @param headers   请求头
     * @return 响应数据
     */
    @JvmStatic
    @Throws(IOException::class)
    fun postJson(url: String?, params: JSONObject, headers: Map<String, String>?): UrlConnRespVO {
        return postRequest(url, params.toString(), headers)
    }
}

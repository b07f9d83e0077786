/*
 * Serializable holder for an HTTP response's status code, body text and an SSL flag; toString
 * masks the body before it reaches any log.
 */
package com.oplus.regionassistant.http

import com.oplus.regionassistant.utils.RegionLog
import java.io.Serializable

class UrlConnRespVO : Serializable {

    var code: Int? = 0
    var content: String? = null
    var isSSL = false

    override fun toString(): String {
        return "code:$code,content:" + RegionLog.maskSensitive(content)
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}

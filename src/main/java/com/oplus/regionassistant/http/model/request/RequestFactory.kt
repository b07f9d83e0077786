/*
 * Maps a request type code to a Request: only type 2 with a non-null context yields a
 * PullStrategyRequest, and every other case returns null.
 */
package com.oplus.regionassistant.http.model.request

import android.content.Context
import lb.Request
import qb.RegionLog
import qb.UrlConfig

object RequestFactory {

    fun createRequest(context: Context?, requestType: Int): Request? {
        RegionLog.d("REGION_LOCK_RequestFactory") { "requestType:$requestType" }
        return if (context == null) {
            null
        } else if (2 == requestType) {
            // pull strategy request
            PullStrategyRequest(context, "${UrlConfig.baseUrl?.value()}zalladex/queryStrategy")
        } else {
            null
        }
    }
}

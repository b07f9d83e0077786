/*
 * Builds the pull-strategy request body by adding the current region status from RegionInfo to the
 * base request body.
 */
package com.oplus.regionassistant.http.model.request

import android.content.Context
import org.json.JSONObject
import lb.BaseRequest
import qb.RegionLog
import qb.RegionInfo

class PullStrategyRequest(context: Context, url: String) :
    BaseRequest(context, url) {

    override fun getBody(): JSONObject? {
        val body = super.getBody()
        try {
            // A null base body stays null; any exception while adding status is logged and the
            // body is still returned.
            body?.put("status", RegionInfo.currentStatus())
        } catch (e: Throwable) {
            RegionLog.e("REGION_LOCK_BasicRequest", "get Body exception :" + e.message)
        }
        RegionLog.d("REGION_LOCK_BasicRequest") { "body: ${RegionLog.mask(body.toString())}" }
        return body
    }
}

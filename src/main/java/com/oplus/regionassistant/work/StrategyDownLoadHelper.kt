/*
 * Downloads the region strategy and classifies the outcome as a QueryWorkerEnum. requestStrategy
 * builds a request and gets the response through getHttpResponse, mapping missing or failed
 * responses to early results. For request type 2 it hands the body to handleStrategyResponse,
 * which parses it, writes the blob and waits for the update result. Each stage records step and
 * sub-step codes on the one statistics flow passed through. The write loop shares its persisted
 * retry counter with PullWork.
 */
package com.oplus.regionassistant.work

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.oplus.regionassistant.http.UrlConnRespVO
import com.oplus.regionassistant.utils.Constants.QueryWorkerEnum
import com.oplus.regionassistant.utils.RegionConfig
import com.oplus.regionassistant.utils.RegionLog
import com.oplus.regionassistant.utils.getMaxRetryTime
import com.oplus.regionassistant.utils.getHasUpdateRegionResult
import com.oplus.regionassistant.utils.getRetryTimes
import com.oplus.regionassistant.utils.setRetryTimes
import com.oplus.regionassistant.utils.updateZallaDexBlob
import app.AppContextHolder
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import strategy.JsonParser
import statistics.OperationFlow as ReportContext
import statistics.StatisticsReporter
import org.json.JSONException
import zalladex.net.RegionHttpHelper
import zalladex.request.IRequest
import zalladex.request.RequestFactory

/**
 * Fetches the region strategy over HTTP and writes the returned blob through
 * updateZallaDexBlob.
 */
object StrategyDownLoadHelper {

    private const val TAG = "REGION_LOCK_StrategyDownLoadHelper"

    @SuppressLint("NewApi")
    fun downloadStrategy(
        retryFromMainThread: Int,
        reportContext: ReportContext
    ): QueryWorkerEnum {
        return requestStrategy(2, retryFromMainThread, reportContext)
    }

    /**
     * Returns INVALID when RequestFactory yields no request, and also for any request type other
     * than 2, even on a 200 response.
     */
    fun requestStrategy(
        requestType: Int,
        retryFromMainThread: Int,
        reportContext: ReportContext
    ): QueryWorkerEnum {
        val context = AppContextHolder.context
        var queryResult = QueryWorkerEnum.INVALID

        val request = RequestFactory.createRequest(context, requestType)
        request?.let {
            val respVo = getHttpResponse(context, it, reportContext)
            RegionLog.debugLazy(TAG) { "getResponseFromServer respVo: $respVo" }
            // A missing URL and an absent server response both end here as
            // STRATEGY_RESPONSE_EMPTY.
            if (respVo == null) {
                RegionLog.debugLazy(TAG) { "getResponseFromServer respVo is null" }
                StatisticsReporter.appendSubStep(reportContext, 1035)
                return QueryWorkerEnum.STRATEGY_RESPONSE_EMPTY
            }
            val respStr: String?
            if (respVo.code != 200) {
                // SSL failures return at once, with no sub-step, so PullWork can take its separate
                // SSL retry path.
                if (respVo.isSSL) {
                    return QueryWorkerEnum.STRATEGY_RESPONSE_RESULT_SSL_EXCEPTION
                }
                StatisticsReporter.appendSubStep(reportContext, 1036)
                RegionLog.debugLazy(TAG) { "getResponseFromServer  response code fail" }
                // A non-SSL error code becomes an empty body, which handleStrategyResponse then
                // reports as STRATEGY_RESPONSE_EMPTY with sub-step 1041.
                respStr = ""
            } else {
                respStr = respVo.content
            }
            if (requestType == 2) {
                queryResult = handleStrategyResponse(respStr, retryFromMainThread, reportContext)
            }
        }
        return queryResult
    }


    private fun getHttpResponse(
        context: Context,
        request: IRequest,
        reportContext: ReportContext
    ): UrlConnRespVO? {
        // A null baseUrl and an empty value both count as missing, since TextUtils.isEmpty is true
        // for null and for an empty string.
        val configUrl = RegionConfig.baseUrl
        if (TextUtils.isEmpty(configUrl?.value())) {
            RegionLog.debugLazy(TAG) { "getHttpResponse Request url is null" }
            StatisticsReporter.appendSubStep(reportContext, 1031)
            return null
        }
        StatisticsReporter.appendStepIndex(reportContext, 103)
        return RegionHttpHelper.getResponseFromServer(context, request, reportContext)
    }

    private fun handleStrategyResponse(
        resp: String?,
        retryFromMainThread: Int,
        reportContext: ReportContext
    ): QueryWorkerEnum {

        var queryInfo = QueryWorkerEnum.INVALID
        RegionLog.debugLazy(TAG) { "getStrategyRequest resp:${RegionLog.maskSensitive(resp)}" }
        StatisticsReporter.appendStepIndex(reportContext, 104)
        if (TextUtils.isEmpty(resp)) {
            StatisticsReporter.appendSubStep(reportContext, 1041)
            queryInfo = QueryWorkerEnum.STRATEGY_RESPONSE_EMPTY
        } else {
            try {
                val result = JsonParser.parse(resp)
                // Only code 0 leads to a blob write; PullWork retries after -1 and unknown codes,
                // while 20 ends the job with success.
                when (result.code) {
                    0 -> {
                        StatisticsReporter.appendStepIndex(reportContext, 105)
                        // Only a JsonParser result carries the blob; any other parse result
                        // is reported like a JSON error.
                        if (result is JsonParser) {
                            val modemResult: Boolean
                            var newRetryTimes = getRetryTimes()
                            // From the worker (retryFromMainThread 0), the write repeats while the
                            // persisted count is at most the limit; any other value makes a single
                            // attempt. Example: with count 1 and limit 3, attempts run at counts
                            // 1, 2 and 3, and if all fail the count ends at 4. If the count
                            // already exceeds the limit, no write happens and the result is
                            // MODEM_WRONG.
                            if (retryFromMainThread == 0) {
                                val maxRetryTime = getMaxRetryTime(AppContextHolder.context)
                                StatisticsReporter.appendStepIndex(reportContext, 106)
                                var localSuccessResult = false
                                // Write the blob and poll the update result, counting each failed attempt as a retry
                                while (newRetryTimes <= maxRetryTime) {
                                    updateZallaDexBlob(result.data)
                                    // Blocks the calling thread for one second per attempt before
                                    // reading the update result, so the worker loop can take
                                    // several seconds.
                                    runBlocking {
                                        delay(1000)
                                    }
                                    val success = getHasUpdateRegionResult()
                                    if (success) {
                                        localSuccessResult = true
                                        break
                                    } else {
                                        newRetryTimes++
                                        setRetryTimes(newRetryTimes)
                                    }
                                }
                                modemResult = localSuccessResult
                            } else {
                                updateZallaDexBlob(result.data)
                                runBlocking {
                                    delay(1000)
                                }
                                modemResult = getHasUpdateRegionResult()
                            }
                            RegionLog.logAlways(TAG, "updateRegionData modemResult: $modemResult")
                            // OK lets PullWork succeed; MODEM_WRONG closes the flow here with 1062
                            // and makes PullWork fail without rescheduling.
                            if (modemResult) {
                                StatisticsReporter.appendSubStep(reportContext, 1061)
                                queryInfo = QueryWorkerEnum.STRATEGY_RESPONSE_RESULT_OK
                            } else {
                                StatisticsReporter.finishOperation(reportContext, 1062)
                                queryInfo = QueryWorkerEnum.STRATEGY_RESPONSE_MODEM_WRONG
                            }
                        } else {
                            StatisticsReporter.appendSubStep(reportContext, 1054)
                            queryInfo = QueryWorkerEnum.STRATEGY_RESPONSE_RESULT_JSON_EXCEPTION
                        }
                    }

                    -1 -> {
                        StatisticsReporter.appendSubStep(reportContext, 1052)
                        queryInfo = QueryWorkerEnum.STRATEGY_RESPONSE_RESULT_FAIL
                    }

                    20 -> {
                        StatisticsReporter.appendSubStep(reportContext, 1055)
                        queryInfo = QueryWorkerEnum.STRATEGY_RESPONSE_RESULT_NO_POLICY
                    }

                    else -> {
                        StatisticsReporter.appendSubStep(reportContext, 1053)
                        queryInfo = QueryWorkerEnum.STRATEGY_RESPONSE_RESULT_OTHER
                    }
                }
            } catch (e: JSONException) {
                // Only JSONException is caught here; other exceptions from parsing or the blob
                // write reach the caller.
                RegionLog.logDebug(TAG, "JSONException" + e.message)
                StatisticsReporter.appendSubStep(reportContext, 1054)
                queryInfo = QueryWorkerEnum.STRATEGY_RESPONSE_RESULT_JSON_EXCEPTION
            }
        }
        return queryInfo
    }
}

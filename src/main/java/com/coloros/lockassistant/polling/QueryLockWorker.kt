/*
 * Runs one background step of card-lock handling and picks the branch from the work request's
 * tags. The two query branches read an operation flow from the input data and record a status on
 * it. Both then call queryLockCardStatusSync, which caps attempts through a stored counter. The
 * feedback branch resends a result type and fail info through retryFeedBack, which counts attempts
 * per work id. The final enum decides whether WorkManager reruns the request or marks it done.
 */
package com.coloros.lockassistant.polling

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.coloros.lockassistant.http.HttpConstants
import d2.UnlockManager
import com.coloros.lockassistant.statistics.StatisticsReporter as FlowManager
import statistics.OperationFlow
import c3.Logger as LogUtils
import util.DeviceUtils as RetryStore

class QueryLockWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    /**
     * Stays INVALID when no tag matches or the feedback result type is negative, and INVALID falls
     * to the success branch.
     */
    private var queryInfo: HttpConstants.QueryWorkerEnum =
        HttpConstants.QueryWorkerEnum.INVALID
    private val newWorkerParameters: WorkerParameters = workerParams
    /**
     * Both query branches replace this with the flow parsed from inputData before it is used.
     */
    private var operationFlow = FlowManager.createOperationFlow()

    @SuppressLint("NewApi")
    override fun doWork(): Result {
        LogUtils.d("SIM_LOCK_QueryLockWorker","doWork ++++++++++ newWorkerParameters.tags = "+newWorkerParameters.tags)
        // Tags are checked in this order, so a request carrying several of them takes only the
        // first matching branch.
        if (newWorkerParameters.tags.contains("QueryLockCardStatusAuto")) {
            operationFlow =
                FlowManager.parseOperationFlow(
                    inputData
                )
            FlowManager.addStatus(operationFlow, 309)
            queryInfo = queryLockCardStatusSync(operationFlow)
        } else if (newWorkerParameters.tags.contains("QueryWorkTriggeredByPush")) {
            operationFlow =
                FlowManager.parseOperationFlow(
                    inputData
                )
            FlowManager.addStatus(operationFlow, 203)
            queryInfo = queryLockCardStatusSync(operationFlow)
        }else if (newWorkerParameters.tags.contains("feedback")) {
            // A -1 here means the key was absent, and the check below then skips the feedback
            // call.
            val resultTypeData: Int = inputData.getInt("feed_back_data_result_type", -1)
            val failInfo = inputData.getString("feed_back_data_fail_info")
            LogUtils.d("SIM_LOCK_QueryLockWorker","feedback QueryLockWorker resultTypeData = " + resultTypeData)
            if (resultTypeData >= 0){
                queryInfo = retryFeedBack(resultTypeData, failInfo)
            }
        }
        // Only these four outcomes ask for a rerun; every other value, including both end-of-retry
        // values, completes the work.
        return when (queryInfo) {
            HttpConstants.QueryWorkerEnum.RESPONSE_EMPTY,
            HttpConstants.QueryWorkerEnum.RESPONSE_RESULT_OTHER,
            HttpConstants.QueryWorkerEnum.FEED_BACK_RESPONSE_RESULT_JSON_EXCEPTION,
            HttpConstants.QueryWorkerEnum.FEED_BACK_RESPONSE_EMPTY->{
                LogUtils.d("SIM_LOCK_QueryLockWorker","doWork retry newWorkerParameters.id = " + newWorkerParameters.id + ", queryInfo = " + queryInfo)
                Result.retry()
            }
            else -> {
                LogUtils.d("SIM_LOCK_QueryLockWorker","doWork success newWorkerParameters.id = " + newWorkerParameters.id + ", queryInfo = " + queryInfo)
                if (newWorkerParameters.tags.contains("feedback")){
                    // The per-id feedback counter is cleared once the request finishes. The shared
                    // query counter is not touched here.
                    RetryStore.clearRetryTimes(applicationContext, newWorkerParameters.id.toString())
                }
                Result.success()
            }
        }
    }

    private fun retryFeedBack(
        resultTypeData: Int,
        failInfo: String?
    ): HttpConstants.QueryWorkerEnum {
        LogUtils.d("SIM_LOCK_QueryLockWorker","doWork feedBackInfo  newWorkerParameters.id = " + newWorkerParameters.id)
        // The key is the work id, which stays the same across reruns, so stored counts 0 to 3
        // allow four sends. At 4 the result maps to success.
        val time = RetryStore.getRetryTimes(applicationContext, newWorkerParameters.id.toString())
        // at most four attempts per work request
        return if (time < 4) {
            LogUtils.d("SIM_LOCK_QueryLockWorker","doWork doFeedBack getRetryTimes = $time")
            RetryStore.setRetryTimes(applicationContext, newWorkerParameters.id.toString(), time + 1)
            UnlockManager.getInstance(applicationContext).feedBack(resultTypeData, failInfo)
        } else {
            LogUtils.d("SIM_LOCK_QueryLockWorker","doFeedBack end of retry")
            HttpConstants.QueryWorkerEnum.FEED_BACK_END_OF_RETRY
        }
    }

    private fun queryLockCardStatusSync(operationFlow: OperationFlow): HttpConstants.QueryWorkerEnum {
        // Auto and push-triggered queries share this one key, so they draw from a single budget.
        // The count is raised before the query runs.
        val time = RetryStore.getRetryTimes(applicationContext, "QueryLockCardStatusAuto")
        // at most four attempts, counted under a shared key
        return if (time < 4) {
            LogUtils.d("SIM_LOCK_QueryLockWorker","doWork queryLockCardStatusSync getRetryTimes = $time")
            RetryStore.setRetryTimes(applicationContext, "QueryLockCardStatusAuto", time + 1)
            UnlockManager.getInstance(applicationContext)
                .queryLockCardStatus(operationFlow)
        } else {
            // Returning END_OF_RETRY lands in doWork's success branch, which stops further reruns.
            FlowManager.endWithStatus(operationFlow, 3091)
            LogUtils.d("SIM_LOCK_QueryLockWorker","queryLockCardStatusInfo end of retry")
            HttpConstants.QueryWorkerEnum.END_OF_RETRY
        }
    }
}

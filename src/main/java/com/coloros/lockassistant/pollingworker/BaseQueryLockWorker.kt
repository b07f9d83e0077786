/*
 * Runs either one lock-status query or one feedback upload per WorkManager run, and turns the
 * outcome into a WorkManager result. The request's tags choose which one runs. doWork reports
 * statistics events on a record rebuilt from the input data and stores the returned
 * QueryWorkerEnum in queryInfo. The second when maps only the two RESULT_OTHER values to retry and
 * every other value to success. Both helpers cap attempts with a counter kept through DeviceUtils:
 * the query counter sits under the fixed key "QueryLockCardStatusAuto" and the feedback counter
 * under the work id.
 */
package com.coloros.lockassistant.pollingworker

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import util.DeviceUtils
import c3.Logger
import com.coloros.lockassistant.AppInstance
import com.coloros.lockassistant.http.constants.HttpConstants
import com.coloros.lockassistant.statistics.StatisticsReporter
import statistics.OperationFlow as StatisticsOp

class BaseQueryLockWorker(context: Context, val workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {
    /**
     * Stays INVALID when no tag matches or the feedback type is negative, and the second when
     * treats INVALID as success.
     */
    private var queryInfo = HttpConstants.QueryWorkerEnum.INVALID
    private var statisticsRecord = StatisticsReporter.newRecord()

    @SuppressLint("NewApi")
    override fun doWork(): Result {
        Logger.debug(TAG, "doWork ++++++++++ newWorkerParameters.tags = ${workerParameters.tags}")
        // Branches are tried in order and the first matching tag wins. Auto and push-triggered
        // queries differ only in the statistics event reported before the same query call.
        when {
            workerParameters.tags.contains("QueryLockCardStatusAuto") -> {
                statisticsRecord = StatisticsReporter.recordFromData(inputData)
                StatisticsReporter.report(statisticsRecord, 309)
                queryInfo = queryLockCardStatusSync(statisticsRecord)
            }

            workerParameters.tags.contains("QueryWorkTriggeredByPush") -> {
                statisticsRecord = StatisticsReporter.recordFromData(inputData)
                StatisticsReporter.report(statisticsRecord, 203)
                queryInfo = queryLockCardStatusSync(statisticsRecord)
            }

            workerParameters.tags.contains("feedback") -> {
                statisticsRecord = StatisticsReporter.recordFromData(inputData)
                // A missing type reads as -1, which skips the upload below and only reports
                // failure.
                val resultTypeData = inputData.getInt("feed_back_data_result_type", -1)
                val failInfoData = inputData.getString("feed_back_data_fail_info")
                val resultListData = inputData.getIntArray("feed_back_data_result_list")
                StatisticsReporter.reportWithParams(
                    statisticsRecord, 903,
                    Pair("Type", resultTypeData.toString()), Pair("Fail", failInfoData ?: ""),
                    Pair("Data", resultListData?.joinToString(", ") ?: "")
                )
                Logger.debug(TAG, "feedback QueryLockWorker resultTypeData = $resultTypeData")
                if (resultTypeData >= 0) {
                    queryInfo = doFeedBack(resultTypeData, failInfoData, resultListData, statisticsRecord)
                    StatisticsReporter.report(statisticsRecord, 904)
                } else {
                    StatisticsReporter.reportFailure(statisticsRecord, 9041)
                }
            }
        }
        when (queryInfo) {
            HttpConstants.QueryWorkerEnum.RESPONSE_RESULT_OTHER, HttpConstants.QueryWorkerEnum.FEED_BACK_RESPONSE_RESULT_OTHER -> {
                Logger.debug(
                    TAG,
                    "doWork retry newWorkerParameters.id = ${workerParameters.id}, queryInfo = $queryInfo"
                )
                // Retry hands the request back to WorkManager's backoff. The attempt counters
                // checked in the helpers bound how often this repeats: once they run out, an
                // END_OF_RETRY value is returned and the run ends with success.
                return Result.retry()
            }

            else -> {
                Logger.debug(
                    TAG,
                    "doWork success newWorkerParameters.id = ${workerParameters.id}, queryInfo = $queryInfo"
                )
                // Only feedback work clears its counter here, on every non-retry outcome,
                // including END_OF_RETRY and a skipped upload. This worker never clears the query
                // counter.
                if (workerParameters.tags.contains("feedback")) {
                    /** 重传成功后，从记录表中删除此任务。*/
                    DeviceUtils.removeRetryTimes(
                        applicationContext,
                        workerParameters.id.toString()
                    )
                }
                return Result.success()
            }
        }
    }

    private fun doFeedBack(
        resultTypeData: Int,
        failInfoData: String?,
        resultListData: IntArray?,
        statisticsRecord: StatisticsOp
    ): HttpConstants.QueryWorkerEnum {
        Logger.debug(TAG, "doWork feedBackInfo  newWorkerParameters.id = ${workerParameters.id}")
        // Keyed by the work id, which stays the same across WorkManager retries of one request, so
        // every retry of the same feedback advances one counter.
        val retryTimes =
            DeviceUtils.getRetryTimes(
                applicationContext,
                workerParameters.id.toString()
            )
        // Stored counts 0 to 3 allow an upload, and the counter is bumped before the call. For
        // example, a stored 3 becomes 4 and the next run takes the else branch, so there are at
        // most four uploads per work id.
        val queryInfo = if (retryTimes < 4) {
            Logger.debug(TAG, "doWork doFeedBack getRetryTimes = $retryTimes")
            DeviceUtils.setRetryTimes(
                applicationContext,
                workerParameters.id.toString(), retryTimes + 1
            )
            val result =
                AppInstance.getInstance().feedBackSimLockInfo(resultTypeData, failInfoData, resultListData)
            if (result == HttpConstants.QueryWorkerEnum.FEED_BACK_RESPONSE_RESULT_OK) {
                /** 重传成功后上报。*/
                StatisticsReporter.reportWithParams(statisticsRecord, 9042, Pair("Success", "1"))
                StatisticsReporter.reportSuccess(statisticsRecord, 905)
            } else {
                StatisticsReporter.reportWithParams(statisticsRecord, 9043, Pair("Fail", result.toString()))
            }
            result
        } else {
            Logger.debug(TAG, "doFeedBack end of retry")
            StatisticsReporter.reportFailure(statisticsRecord, 9051)
            HttpConstants.QueryWorkerEnum.FEED_BACK_END_OF_RETRY
        }
        return queryInfo
    }

    /**
     * 主动查询运营商锁网信息。
     */
    private fun queryLockCardStatusSync(statisticsRecord: StatisticsOp): HttpConstants.QueryWorkerEnum {
        // Shared key: auto and push-triggered queries draw on one counter, so their attempts add
        // up toward the same limit of four.
        val retryTimes =
            DeviceUtils.getRetryTimes(
                applicationContext,
                "QueryLockCardStatusAuto"
            )
        return if (retryTimes < 4) {
            Logger.debug(TAG, "doWork queryLockCardStatusSync getRetryTimes = $retryTimes")
            DeviceUtils.setRetryTimes(
                applicationContext,
                "QueryLockCardStatusAuto",
                retryTimes + 1
            )
            AppInstance.getInstance().queryLockCardStatus(statisticsRecord)
        } else {
            StatisticsReporter.reportFailure(statisticsRecord, 3091)
            Logger.debug(TAG, "queryLockCardStatusInfo end of retry")
            HttpConstants.QueryWorkerEnum.END_OF_RETRY
        }
    }

    companion object {
        private const val TAG = "SIM_LOCK_BaseQueryLockWorker"
    }
}

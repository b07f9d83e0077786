/*
 * Schedules and runs a background job that downloads the region strategy, then turns the outcome
 * into a WorkManager result. enqueue starts a statistics operation flow and passes it in as input
 * data. doWork resumes that flow and calls queryRegionAssistantStatus, which counts the attempt
 * against a persisted retry limit before calling StrategyDownLoadHelper.downloadStrategy. Retry
 * outcomes save the flow so the next run continues it. Terminal outcomes set a lock status byte,
 * disable all modules and close the flow.
 */
package com.oplus.regionassistant.work

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.oplus.regionassistant.utils.Constants.QueryWorkerEnum
import com.oplus.regionassistant.utils.RegionLog
import com.oplus.regionassistant.utils.disableAllModules
import com.oplus.regionassistant.utils.getMaxRetryTime
import com.oplus.regionassistant.utils.resetMaxRetryTime
import com.oplus.regionassistant.utils.getRetryTimes
import com.oplus.regionassistant.utils.setLockStatusByte
import com.oplus.regionassistant.utils.setRetryTimes
import statistics.OperationFlow as ReportContext
import statistics.StatisticsReporter
import java.util.concurrent.TimeUnit

class PullWork(
    private val context: Context,
    private val workerParams: WorkerParameters
) : Worker(context, workerParams) {

    /**
     * Stays INVALID unless doWork sees the query tag; otherwise it holds the download outcome that
     * picks the result branch.
     */
    private var queryInfo = QueryWorkerEnum.INVALID

    companion object {
        private const val TAG = "REGION_LOCK_PullWork"
        private const val QUERY_REGION_ASSISTANT_STATUS = "query_region_assistant_status"

        /**
         * A null context skips scheduling, though the statistics flow with step 101 is still
         * created.
         */
        fun enqueue(context: Context?) {
            RegionLog.debugLazy(TAG) { "enqueuePullWork" }
            val reportContext = StatisticsReporter.createOperationFlow()
            StatisticsReporter.appendStepIndex(reportContext, 101)
            val inputData = StatisticsReporter.toData(reportContext)
            context?.let {
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
                // Each run waits for a connected network; on retry, WorkManager's exponential
                // backoff starts at one minute and doubles per attempt.
                val request = OneTimeWorkRequest.Builder(PullWork::class.java)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.MINUTES)
                    .addTag(QUERY_REGION_ASSISTANT_STATUS)
                    .setConstraints(constraints)
                    .setInputData(inputData)
                    .build()
                // With KEEP, a call made while this unique work is still pending or running is
                // ignored, so only one query job exists at a time.
                WorkManager.getInstance(it)
                    .enqueueUniqueWork(
                        "enqueueQueryAssistantPullWork",
                        ExistingWorkPolicy.KEEP,
                        request
                    )
            }
        }
    }

    override fun doWork(): Result {
        var taskContext = StatisticsReporter.createOperationFlow()
        RegionLog.logAlways(TAG, "doWork")
        // A flow saved by an earlier retry comes before the input data, which only holds the flow
        // as it was at enqueue time. Without the tag, the run falls into the retry branch.
        if (workerParams.tags.contains(QUERY_REGION_ASSISTANT_STATUS)) {
            taskContext =
                StatisticsReporter.loadOperationFlow()
                    ?: StatisticsReporter.restoreOperationFlow(workerParams.inputData)
            StatisticsReporter.appendStepIndex(taskContext, 102)
            queryInfo = queryRegionAssistantStatus(taskContext)
        }
        return when (queryInfo) {
            // Failure stops WorkManager from rescheduling this request, so lock status 2 and
            // disabled modules are final for this job.
            QueryWorkerEnum.STRATEGY_RESPONSE_MODEM_WRONG,
            QueryWorkerEnum.END_OF_RETRY -> {
                RegionLog.debugLazy(TAG) {
                    "doWork end of retry, workerParams.id = " +
                        "${workerParams.id}, queryInfo = $queryInfo"
                }
                setLockStatusByte(2)
                disableAllModules(context)
                StatisticsReporter.finishOperation(taskContext, 107)
                Result.failure()
            }

            QueryWorkerEnum.STRATEGY_RESPONSE_RESULT_NO_POLICY -> {
                RegionLog.debugLazy(TAG) {
                    "doWork no policy, workerParams.id = " +
                        "${workerParams.id}, queryInfo = $queryInfo"
                }
                setLockStatusByte(1)
                disableAllModules(context)
                StatisticsReporter.finishStep(taskContext, 107)
                Result.success()
            }

            // Saving the flow lets the next run's loadOperationFlow resume it after WorkManager's
            // backoff delay.
            QueryWorkerEnum.STRATEGY_RESPONSE_RESULT_SSL_EXCEPTION -> {
                RegionLog.debugLazy(TAG) {
                    "SSL Exception, " +
                        "add max retry time and retry"
                }
                resetMaxRetryTime(context)
                StatisticsReporter.appendStepIndex(taskContext, 108)
                StatisticsReporter.saveOperationFlow(taskContext)
                Result.retry()
            }

            // Transient outcomes are retried; the persisted retry count checked in
            // queryRegionAssistantStatus bounds how often.
            QueryWorkerEnum.STRATEGY_RESPONSE_EMPTY,
            QueryWorkerEnum.STRATEGY_RESPONSE_RESULT_FAIL,
            QueryWorkerEnum.STRATEGY_RESPONSE_RESULT_OTHER,
            QueryWorkerEnum.STRATEGY_RESPONSE_RESULT_JSON_EXCEPTION,
            QueryWorkerEnum.INVALID -> {
                RegionLog.debugLazy(TAG) {
                    "doWork retry workerParams.id = " +
                        "${workerParams.id}, queryInfo = $queryInfo"
                }
                StatisticsReporter.appendStepIndex(taskContext, 108)
                StatisticsReporter.saveOperationFlow(taskContext)
                Result.retry()
            }

            else -> {
                // Reached for STRATEGY_RESPONSE_RESULT_OK and any outcome not listed above.
                RegionLog.debugLazy(TAG) {
                    "doWork success workerParams.id = " +
                        "${workerParams.id}, queryInfo = $queryInfo"
                }
                if (workerParams.tags.contains(QUERY_REGION_ASSISTANT_STATUS)) {
                    disableAllModules(context)
                    setLockStatusByte(1)
                }
                StatisticsReporter.finishStep(taskContext, 107)
                Result.success()
            }
        }
    }

    /**
     * The persisted count is raised before downloading, so an interrupted download still uses up
     * the attempt. Example: with a limit of 3 and a stored count of 2, the count becomes 3 and the
     * download runs; the next run sees 3 < 3 fail and returns END_OF_RETRY. Passing
     * retryFromMainThread = 0 also lets the helper's blob loop raise the same counter.
     */
    private fun queryRegionAssistantStatus(reportContext: ReportContext): QueryWorkerEnum {
        val currentRetryTimes = getRetryTimes()
        return if (currentRetryTimes < getMaxRetryTime(context)) {
            RegionLog.debugLazy(TAG) { "doWork queryRegionAssistantStatusInfo getRetryTimes = $currentRetryTimes" }
            setRetryTimes(currentRetryTimes + 1)
            StatisticsReporter.appendStepIndex(reportContext, 103)
            StrategyDownLoadHelper.downloadStrategy(
                retryFromMainThread = 0,
                reportContext = reportContext
            )
        } else {
            StatisticsReporter.finishOperation(reportContext, 1021)
            RegionLog.debugLazy(TAG) { "queryRegionAssistantStatusInfo end of retry" }
            QueryWorkerEnum.END_OF_RETRY
        }
    }
}

/*
 * Runs one polling round and then asks PollingWorkerManager to schedule the next. A round reports
 * event 301 and routes to contract or non-contract work according to
 * ContractUtils.isContractVersion. enqueueWork queues a delayed, optionally network-bound run
 * under one unique name. getPollingTime supplies a delay: the scatter round from DataStore when it
 * lies under one day, otherwise one day or one week.
 */
package com.coloros.lockassistant.pollingworker

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import c3.Logger
import c3.SimLockUtils
import com.coloros.lockassistant.data.DataStore
import com.coloros.lockassistant.statistics.StatisticsReporter
import com.coloros.lockassistant.telephony.TelephonyHelper
import contract.ContractUtils
import statistics.OperationFlow as StatisticsOp
import java.util.concurrent.TimeUnit

class SchedulePollingWorker(private val context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {
    override fun doWork(): Result {
        Logger.debug(TAG, "SchedulePollingWorker doWork start")
        val statisticsRecord = StatisticsReporter.recordFromData(inputData)
        StatisticsReporter.report(statisticsRecord, 301)
        // The query is started before the next round is scheduled, and both calls get the same
        // record.
        startPollingQuery(context, statisticsRecord)
        PollingWorkerManager.getInstance().scheduleNextPolling(context, statisticsRecord)
        return Result.success()
    }

    private fun startPollingQuery(context: Context, record: StatisticsOp?) {
        val isContractVersion = ContractUtils.isContractVersion(context)
        Logger.debug(TAG, "startPollingQuery isContractVersion:$isContractVersion")
        if (isContractVersion) {
            // A null record skips the event but still starts the contract work; the non-contract
            // branch below does the same.
            record?.let { StatisticsReporter.report(it, 307) }
            PollingWorkerManager.getInstance().startContractDeviceWork(context, true, record)
        } else {
            record?.let { StatisticsReporter.report(it, 308) }
            PollingWorkerManager.getInstance().startNonContractDeviceWork(context, record)
        }
    }

    companion object {
        private const val TAG = "SIM_LOCK_SchedulePollingWorker"
        fun enqueueWork(context: Context?, pollingTime: Long, isNeedNetwork: Boolean, statisticsRecord: StatisticsOp?) {
            // Nothing is scheduled without a context or while SIM lock is disabled.
            if (context == null) {
                return
            }
            if (!SimLockUtils.isSimLockEnabled(context)) {
                Logger.debug(
                    TAG,
                    "Sim lock is not enable, don't schedule Polling Work"
                )
                return
            }
            Logger.debug(TAG, "enqueueWork, isNeedNetwork: $isNeedNetwork, pollingTime: $pollingTime")
            val data = statisticsRecord?.let { record -> StatisticsReporter.recordToData(record) }
                ?: Data.Builder().build()

            val constraints = Constraints.Builder().setRequiredNetworkType(
                if (isNeedNetwork) {
                    NetworkType.CONNECTED
                } else {
                    NetworkType.NOT_REQUIRED
                }
            ).build()

            val workRequest = OneTimeWorkRequest.Builder(SchedulePollingWorker::class.java)
                .setConstraints(constraints)
                .setInitialDelay(pollingTime, TimeUnit.MILLISECONDS)
                .setInputData(data)
                .build()
            // REPLACE keeps one pending round: a new enqueue cancels the earlier one and restarts
            // the delay from now.
            WorkManager.getInstance(context).enqueueUniqueWork(
                "schedule_polling_worker", ExistingWorkPolicy.REPLACE,
                workRequest
            )
        }

        fun getPollingTime(context: Context?): Long {
            val commonData = DataStore.getCommonData()
            val round = commonData?.getScatterRound() ?: 0L
            // Valid rounds are 1 to 86,399,999 ms. For example, 3,600,000 is returned as is, while
            // 0 (also the value when no common data exists) or 86,400,000 falls through to the
            // defaults.
            if (1L <= round && round < 86400000L) {
                Logger.debug(TAG, "getPollingTime scatterRound :$round")
                return round
            } else {
                return if (context == null) {
                    Logger.debug(TAG, "getPollingTime context is null")
                    // 86,400,000 ms is one day.
                    86400000L
                } else {
                    // 604,800,000 ms is seven days, used when TelephonyHelper reports weekly
                    // polling.
                    if (TelephonyHelper.getInstance(context).isPollingWeekly()) 604800000L else 86400000L
                }
            }
        }
    }
}

/*
 * Forwards non-contract polling to PollingWorkerManager from a WorkManager run. A statistics
 * record travels through the request's input data, and event 306 is reported before the hand-off.
 * Success is returned without waiting on any outcome, so WorkManager never retries this worker.
 */
package com.coloros.lockassistant.pollingworker

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import c3.Logger
import com.coloros.lockassistant.statistics.StatisticsReporter
import statistics.OperationFlow as StatisticsOp

class NonContractDeviceWorker(private val context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    override fun doWork(): Result {
        Logger.debug(TAG, "NonContractDeviceWorker start")
        val statisticsRecord = StatisticsReporter.recordFromData(inputData)
        StatisticsReporter.report(statisticsRecord, 306)
        PollingWorkerManager.getInstance().startNonContractDeviceWork(
            context,
            statisticsRecord
        )
        return Result.success()
    }

    companion object {
        private const val TAG = "SIM_LOCK_NonContractDeviceWorker"
        fun enqueueWork(context: Context?, isNeedNetwork: Boolean, statisticsRecord: StatisticsOp?) {
            // A null context enqueues nothing.
            context?.let {
                Logger.debug(TAG, "enqueueWork, isNeedNetwork: $isNeedNetwork")
                val data = statisticsRecord?.let { record -> StatisticsReporter.recordToData(record) }
                    ?: Data.Builder().build()

                // With isNeedNetwork the run waits until a connection exists; otherwise it may run
                // offline.
                val constraints = Constraints.Builder().setRequiredNetworkType(
                    if (isNeedNetwork) {
                        NetworkType.CONNECTED
                    } else {
                        NetworkType.NOT_REQUIRED
                    }
                ).build()

                val workRequest = OneTimeWorkRequest.Builder(NonContractDeviceWorker::class.java)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .setConstraints(constraints)
                    .setInputData(data)
                    .build()
                // REPLACE under its own unique name, separate from the contract worker's, so each
                // kind keeps at most one unfinished request.
                WorkManager.getInstance(context).enqueueUniqueWork(
                    "non_contract_device_worker", ExistingWorkPolicy.REPLACE,
                    workRequest
                )
            }
        }
    }
}

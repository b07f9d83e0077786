/*
 * Checks, on a WorkManager thread, the device's contract request state and reports the result on a
 * statistics record carried in the input data. enqueueWork packs the record into a unique request
 * with an optional network constraint, and doWork rebuilds it. A request state of 0 hands back to
 * PollingWorkerManager with the network required; any other state only reports a contract or
 * non-contract event.
 */
package com.coloros.lockassistant.pollingworker

import android.annotation.SuppressLint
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
import contract.ContractUtils
import statistics.OperationFlow as StatisticsOp

class ContractDeviceWorker(private val context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    @SuppressLint("NewApi")
    override fun doWork(): Result {
        Logger.debug(TAG, "ContractDeviceWorker start")
        val statisticsRecord = StatisticsReporter.recordFromData(inputData)
        StatisticsReporter.report(statisticsRecord, 305)
        // Request state 0 is polled again with the network required; otherwise the device is only
        // recorded as contract or non-contract.
        if (ContractUtils.getRequestState(context) == 0) {
            PollingWorkerManager.getInstance().startContractDeviceWork(context, true, statisticsRecord)
        } else if (ContractUtils.isContractDevice(context)) {
            StatisticsReporter.report(statisticsRecord, 3051)
        } else {
            /** 不是合约机的设备，不轮询运营商合约信息。*/
            StatisticsReporter.reportFailure(statisticsRecord, 3052)
        }
        // Success is returned on every branch, so WorkManager never retries this worker; any
        // further polling comes only from the manager call.
        return Result.success()
    }

    companion object {
        private const val TAG = "SIM_LOCK_ContractDeviceWorker"
        fun enqueueWork(context: Context?, isNeedNetwork: Boolean, statisticsRecord: StatisticsOp?) {
            // A null context enqueues nothing.
            context?.let {
                Logger.debug(TAG, "enqueueWork, isNeedNetwork: $isNeedNetwork")
                // Without a record the input is empty Data, which doWork still passes to
                // recordFromData.
                val data = statisticsRecord?.let { record -> StatisticsReporter.recordToData(record) }
                    ?: Data.Builder().build()

                val constraints = Constraints.Builder().setRequiredNetworkType(
                    if (isNeedNetwork) {
                        NetworkType.CONNECTED
                    } else {
                        NetworkType.NOT_REQUIRED
                    }
                ).build()

                // Runs as expedited work while quota allows, and as ordinary work instead of being
                // rejected once quota is used up.
                val workRequest = OneTimeWorkRequest.Builder(ContractDeviceWorker::class.java)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .setConstraints(constraints)
                    .setInputData(data)
                    .build()
                // REPLACE under a fixed unique name keeps at most one request: a new enqueue
                // cancels any unfinished earlier one.
                WorkManager.getInstance(context).enqueueUniqueWork(
                    "contract_device_worker", ExistingWorkPolicy.REPLACE,
                    workRequest
                )
            }
        }
    }
}

package com.coloros.lockassistant.pollingworker

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import c3.Logger
import com.coloros.lockassistant.statistics.StatisticsReporter
import contract.ContractUtils
import util.DeviceUtils
import statistics.OperationFlow as StatisticsOp

/**
 * Starts the lock polling's work, each with its operation in the input data: a polling run now
 * (the contract or the non-contract device's check), the lock-status query itself
 * (BaseQueryLockWorker tagged QueryLockCardStatusAuto, with four tries of its own), and the next
 * polling run after the polling time.
 */
class PollingWorkerManager private constructor() {

    /**
     * This overload always asks for a network.
     */
    fun startPolling(context: Context, statisticsRecord: StatisticsOp?) =
        startPolling(context, true, statisticsRecord)

    /**
     * The contract worker runs when ContractUtils reports a contract version, and the non-contract
     * one otherwise. Both get the same network need and operation.
     */
    fun startPolling(context: Context, isNeedNetwork: Boolean, statisticsRecord: StatisticsOp?) {
        Logger.debug(TAG, "startPolling")
        if (ContractUtils.isContractVersion(context)) {
            ContractDeviceWorker.enqueueWork(context, isNeedNetwork, statisticsRecord)
        } else {
            NonContractDeviceWorker.enqueueWork(context, isNeedNetwork, statisticsRecord)
        }
    }

    fun startContractDeviceWork(context: Context, isNeedNetwork: Boolean, statisticsRecord: StatisticsOp?) =
        queryLockCardStatus(context, isNeedNetwork, statisticsRecord)

    /**
     * The non-contract check always requires a connected network.
     */
    fun startNonContractDeviceWork(context: Context, statisticsRecord: StatisticsOp?) =
        queryLockCardStatus(context, true, statisticsRecord)

    fun scheduleNextPolling(context: Context, statisticsRecord: StatisticsOp?) =
        SchedulePollingWorker.enqueueWork(
            context, SchedulePollingWorker.getPollingTime(context), true, statisticsRecord
        )

    /**
     * At boot: the next polling run, and the special-device lock check.
     */
    fun schedulePolling(context: Context, statisticsRecord: StatisticsOp?) {
        scheduleNextPolling(context, statisticsRecord)
        SpecialDevLockCheckWorker.enqueueWork(context)
    }

    /**
     * Cancels only the unique work named schedule_polling_worker. Queries enqueued under the
     * QueryLockCardStatusAuto tag are not that unique work and stay queued.
     */
    fun clearPolling(context: Context) = cancelWork(context, SCHEDULE_POLLING_WORKER)

    fun cancelWork(context: Context, uniqueName: String) {
        WorkManager.getInstance(context).cancelUniqueWork(uniqueName)
    }

    /**
     * A new query has its four tries again.
     */
    private fun queryLockCardStatus(context: Context, isNeedNetwork: Boolean, statisticsRecord: StatisticsOp?) {
        Logger.debug(TAG, "queryLockCardStatus, isNeedNetwork: $isNeedNetwork")
        // The retry count kept under the query tag is cleared before enqueueing, so the new
        // request starts again from its first try.
        DeviceUtils.removeRetryTimes(context, QUERY_TAG)
        // NOT_REQUIRED lets the query run with no connection at all.
        val constraints = Constraints.Builder().setRequiredNetworkType(
            if (isNeedNetwork) NetworkType.CONNECTED else NetworkType.NOT_REQUIRED
        ).build()
        val request = OneTimeWorkRequest.Builder(BaseQueryLockWorker::class.java)
            .addTag(QUERY_TAG)
            .setConstraints(constraints)
            .setInputData(statisticsRecord?.let { StatisticsReporter.toInputData(it) } ?: Data.EMPTY)
            .build()
        // A plain enqueue, not unique work, so each call adds another query request.
        WorkManager.getInstance(context).enqueue(request)
    }

    companion object {
        private const val TAG = "SIM_LOCK_PollingWorkerManager"
        private const val SCHEDULE_POLLING_WORKER = "schedule_polling_worker"
        private const val QUERY_TAG = "QueryLockCardStatusAuto"
        private val instance = PollingWorkerManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

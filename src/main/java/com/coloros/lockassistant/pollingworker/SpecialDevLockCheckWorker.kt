/*
 * Schedules one delayed check that, on a device ContractUtils reports as special, applies a
 * network lock through NetworkLockController using the stored lock info. enqueueWork queues the
 * request under a single unique name. WorkManager then runs doWork three minutes later, which does
 * nothing when NetworkUtils says to skip or the device is under either six-month lock condition.
 */
package com.coloros.lockassistant.pollingworker

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import c3.LockPreferences
import c3.Logger
import c3.NetworkUtils
import com.coloros.lockassistant.StringIds
import com.coloros.lockassistant.telephony.TelephonyHelper
import n2.NetworkLockController
import contract.ContractUtils
import java.util.concurrent.TimeUnit

class SpecialDevLockCheckWorker(val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    companion object {
        private const val TAG = "SIM_LOCK_SpecialDevLockCheckWorker"

        @JvmStatic
        fun enqueueWork(context: Context?) {
            // A null context makes the call a no-op, so nothing is scheduled.
            if (context != null) {
                Logger.debug(TAG, "enqueueWork")
                val workRequest = OneTimeWorkRequestBuilder<SpecialDevLockCheckWorker>()
                    .setInitialDelay(3, TimeUnit.MINUTES)
                    .build()
                // REPLACE cancels any pending request with the same name, so repeated calls
                // restart the three-minute delay instead of stacking checks.
                WorkManager.getInstance(context)
                    .enqueueUniqueWork("special_device_lock_worker",
                        ExistingWorkPolicy.REPLACE,
                        workRequest)
            }
        }
    }

    override fun doWork(): Result {
        Logger.debug(TAG, "SpecialDevLockCheckWorker start")
        if (ContractUtils.isSpecialDevice(context)) {
            if (NetworkUtils.shouldSkipLockCheck(context) || TelephonyHelper.getInstance(context).isSixMonthLockDevice() || TelephonyHelper.getInstance(context).isSixMonthLockActive()) {
                Logger.debug(TAG, "don't handle six month lock device")
                // A failure result ends this one-time work without a retry, and no lock is
                // applied.
                return Result.failure()
            }
            val lockInfo: String = LockPreferences.getInstance(context).getLockInfo(false)
            NetworkLockController.getInstance(context).handleLock(context.getString(StringIds.specialDevLockMessage),
                lockInfo, 1)
        }
        // Devices that are not special also land here and report success after doing nothing.
        return Result.success()
    }

}

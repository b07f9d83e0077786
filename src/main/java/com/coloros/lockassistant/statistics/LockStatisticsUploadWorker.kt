/*
 * Schedules a periodic upload of lock statistics through StatisticsReporter. The first run comes
 * one day after scheduling, and later runs repeat every day.
 */
package com.coloros.lockassistant.statistics

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import c3.Logger
import java.util.concurrent.TimeUnit

class LockStatisticsUploadWorker(val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    companion object {
        private const val TAG = "SIM_LOCK_LockStatisticsUploadWorker"

        fun enqueueWork(context: Context?) {
            if (context != null) {
                Logger.debug(TAG, "enqueueWork")
                // repeat once a day
                val uploadRequest = PeriodicWorkRequestBuilder<LockStatisticsUploadWorker>(
                    86400000L, TimeUnit.MILLISECONDS)
                    .setInitialDelay(1, TimeUnit.DAYS)
                    .build()
                // UPDATE keeps the existing unique periodic work and applies this request to it,
                // so calling enqueueWork again does not add a second daily upload.
                WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork("upload_lock_statistics_worker",
                        ExistingPeriodicWorkPolicy.UPDATE,
                        uploadRequest)
            }
        }
    }

    override fun doWork(): Result {
        // Success is returned regardless of the upload outcome, so WorkManager never retries a
        // run.
        StatisticsReporter.upload()
        return Result.success()
    }
}

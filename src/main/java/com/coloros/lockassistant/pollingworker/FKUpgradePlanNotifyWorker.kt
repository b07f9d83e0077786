/*
 * A day after being enqueued, removes the notification with id 10201020 and finishes with success.
 * The companion offers two static entry points that queue the same unique delayed request.
 */
package com.coloros.lockassistant.pollingworker

import android.app.NotificationManager
import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import c3.Logger
import java.util.concurrent.TimeUnit

class FKUpgradePlanNotifyWorker(private val context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {
    override fun doWork(): Result {
        Logger.info(TAG, "work start:")
        val notificationManager = context.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        notificationManager.cancel(10201020)
        return Result.success()
    }

    companion object {
        private const val TAG = "SIM_LOCK_FKUpgradePlanNotifyWorker"

        @JvmStatic
        fun enqueueWork(context: Context?) {
            context?.let {
                Logger.debug(TAG, "enqueueWork")
                // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
                val delayTime = 24 * 60 * 60 * 1000L
                val request = OneTimeWorkRequest.Builder(FKUpgradePlanNotifyWorker::class.java)
                    .setInitialDelay(delayTime, TimeUnit.MILLISECONDS)
                    .build()
                // KEEP leaves an existing unfinished request in place, so enqueuing again does not
                // push the one-day delay further out.
                WorkManager.getInstance(context).enqueueUniqueWork(
                    "fk_upgrade_plan_notify_worker", ExistingWorkPolicy.KEEP, request
                )
            }
        }

        @JvmStatic
        fun enqueue(context: Context?) = enqueueWork(context)
    }
}

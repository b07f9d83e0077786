/*
 * Shows a carrier notice once PollingUtils says notices need not be postponed, either as a dialog
 * for the SIM lock slot or through DynamicSwitchNotifyActivity. enqueueWork writes the title,
 * content, type, display type, time and unique work name into input data, with a delay taken from
 * PollingUtils. doWork reads the same keys back. Types 1 and 2 take the dialog path, which drops
 * the notice when postponed. All other types take the delayed path, which re-enqueues the same
 * data under the same name until the notice can be shown.
 */
package com.coloros.lockassistant.pollingworker

import android.content.Context
import android.util.Log
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import c3.Logger
import util.PollingUtils
import c3.SimLockUtils
import app.AppContextHolder
import com.coloros.lockassistant.telephony.TelephonyHelper
import com.coloros.lockassistant.ui.activity.DynamicSwitchNotifyActivity
import notification.NotificationHelper
import java.util.concurrent.TimeUnit

class PollingNotificationWorker(private val context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    override fun doWork(): Result {
        val notifyTitle = inputData.getString("notify_title")
        val notifyContent = inputData.getString("notify_content")
        val workerName = inputData.getString("work_name")
        // Missing ints read as 0, so a request without notify_type takes the delayed path as type
        // 0.
        val displayType = inputData.getInt("display_type", 0)
        val notifyType = inputData.getInt("notify_type", 0)
        val time = inputData.getInt("time", 0)
        Logger.debug(TAG, "doWork notifyType = $notifyType")
        when (notifyType) {
            1, 2 -> {
                // The slot number is turned into text here and parsed back in
                // startCarrierNotifyAlertDialog.
                val lockSlot = TelephonyHelper.getInstance(context).getSimLockSlot()
                startCarrierNotifyAlertDialog(
                    context,
                    "$lockSlot",
                    displayType,
                    notifyTitle,
                    notifyContent
                )
            }

            else -> {
                startDelayNotify(
                    time,
                    notifyTitle,
                    notifyContent,
                    displayType,
                    workerName,
                    notifyType
                )
            }
        }
        return Result.success()
    }

    private fun startCarrierNotifyAlertDialog(
        context: Context?,
        slotText: String,
        displayType: Int,
        notifyTitle: String?,
        notifyContent: String?
    ) {
        context ?: run {
            Logger.debug(TAG, "startCarrierNotifyAlertDialog context is null")
            return
        }
        Logger.debug(TAG, "startCarrierNotifyAlertDialog")
        // When postponed, the dialog is neither shown nor rescheduled, unlike in startDelayNotify.
        if (!PollingUtils.shouldPostponeNotify(context)) {
            val simSlot = try {
                slotText.toInt()
            } catch (e: NumberFormatException) {
                Logger.error(TAG, "NumberFormatException" + e.message)
                -1
            }
            // Only slots 1 and 2 show a dialog. A slot text that fails to parse gives -1, so
            // nothing is shown.
            if (1 == simSlot || simSlot == 2) {
                NotificationHelper.showCarrierNotifyDialog(
                    context,
                    simSlot,
                    notifyTitle,
                    notifyContent,
                    0, displayType
                )
            }
        }
    }

    private fun startDelayNotify(
        time: Int,
        notifyTitle: String?,
        notifyContent: String?,
        displayType: Int,
        workerName: String?,
        notifyType: Int
    ) {
        Logger.debug(TAG, "startDelayNotify notifyType = $notifyType")
        if (PollingUtils.shouldPostponeNotify(context)) {
            // Re-enqueues with the same workerName, so REPLACE swaps in the new delayed request
            // under that name and the notice keeps waiting one delay at a time.
            enqueueWork(
                time,
                notifyTitle,
                notifyContent,
                displayType,
                workerName,
                notifyType
            )
        } else {
            // Type 21 passes time to the prepaid-locked notice. Title and content reach only the
            // common notice.
            if (notifyType == 21) {
                DynamicSwitchNotifyActivity.startPrePaidDeviceLockedNotify(
                    context,
                    time,
                    notifyType,
                    displayType
                )
            } else {
                DynamicSwitchNotifyActivity.startCommonNotify(
                    context,
                    notifyType,
                    displayType,
                    notifyTitle,
                    notifyContent
                )
            }
        }
    }

    companion object {
        private const val TAG = "SIM_LOCK_PollingNotificationWorker"

        @JvmStatic
        fun enqueueWork(
            time: Int = 0,
            notifyTitle: String? = "",
            notifyContent: String? = "",
            displayType: Int = 0,
            workerName: String? = "polling_for_notification_worker",
            notifyType: Int = -1
        ) {
            // The delay is read before the SIM lock check, but nothing is enqueued when SIM lock
            // is disabled.
            val pollingTime = PollingUtils.getNotifyDelayTime()
            if (!SimLockUtils.isSimLockEnabled(AppContextHolder.getContext())) {
                Log.d(TAG, "Sim lock is not enable")
                return
            }
            Logger.debug(
                TAG,
                "enqueueWork PollingForNotification:" + (System.currentTimeMillis() + pollingTime)
            )
            // Keys must match those read in doWork. A null title, content or name is stored as
            // null and read back as null.
            val data = workDataOf(
                "notify_title" to notifyTitle,
                "notify_content" to notifyContent,
                "notify_type" to notifyType,
                "work_name" to workerName,
                "display_type" to displayType,
                "time" to time
            )
            val request = OneTimeWorkRequest.Builder(PollingNotificationWorker::class.java)
                .setInitialDelay(pollingTime, TimeUnit.MILLISECONDS)
                .setInputData(data)
                .build()
            // Uses the context from AppContextHolder, not a caller's. A null workerName falls back
            // to the default name, so such requests share one slot and REPLACE keeps only the
            // newest.
            WorkManager.getInstance(AppContextHolder.getContext()).enqueueUniqueWork(
                workerName ?: "polling_for_notification_worker",
                ExistingWorkPolicy.REPLACE,
                request
            )
        }
    }
}

/*
 * Background job that removes a message id from preferences when that id is stored, and reports
 * success whether or not it was found.
 */
package com.coloros.lockassistant.fcm

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.Worker
import c3.Logger as LogUtils
import common.PrefUtils

class FcmDeleteMessageIdWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    private val TAG = "SIM_LOCK_FcmDeleteMessageIdWorker"

    override fun doWork(): Result {
        LogUtils.i(TAG, "doWork")

        // A missing key yields null, which is passed unchanged to the preference helpers.
        val messageID = inputData.getString("message_id_key")

        if (PrefUtils.hasMessageId(context, messageID)) {
            LogUtils.i(TAG, "messageID has exist")
            PrefUtils.deleteMessageId(context, messageID)
        }

        return Result.success()
    }
}

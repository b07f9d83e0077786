/*
 * Schedules and runs the server-side deletion of FCM tokens for a list of user IDs. enqueueDelete
 * acts only for user 0 when a server URL is set, and queues each list as network-bound work
 * chained under "fcm_token_delete". doWork sends the list to deleteFcmToken. On an OK result it
 * clears the stored retry counter and reports the IDs as deleted through UserIdUtils. Any other
 * result, or a missing list, retries with a persisted counter, and after the limit the work fails.
 */
package com.coloros.lockassistant.fcm

import android.content.Context
import android.text.TextUtils
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.coloros.lockassistant.AppInstance
import com.coloros.lockassistant.http.constants.HttpConstants
import java.util.concurrent.TimeUnit
import util.DeviceUtils
import c3.Logger
import utils.ServerConfig
import utils.UserIdUtils

class FcmTokenDeleteWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    @JvmField
    val appContext = context

    companion object {

        private const val TAG_WORKER = "SIM_LOCK_FcmTokenDeleteWorker"

        /**
         * The count is compared with <, so a run reading 0 to 4 retries and the run reading 5
         * fails: five retries if the count starts at 0.
         */
        private const val RETRY_MAX_COUNT = 5

        /**
         * Enqueue FCM token deletion work for the specified user IDs
         */
        @JvmStatic
        fun enqueueDelete(context: Context?, userIdList: IntArray) {
            // Only user 0 can schedule deletions. Calls from any other user, or with no server
            // URL, are dropped without scheduling.
            if (TextUtils.isEmpty(ServerConfig.getServerUrl()) || UserIdUtils.getCurrentUserId() != 0) {
                Logger.debug(TAG_WORKER, "enqueueDeleteTokenWork return, Non-primary user or no server url")
                return
            }
            context?.let { ctx ->
                Logger.debug(TAG_WORKER, "userIdList is empty: ${userIdList.isEmpty()}")

                // An empty array is still enqueued and sent to deleteFcmToken. The empty flag is
                // only logged.
                val inputData = Data.Builder()
                    .putIntArray("userIdList", userIdList)
                    .build()

                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

                // A 10-second LINEAR backoff waits about 10 s, then 20 s, then 30 s between
                // retries. Unlike registration, this request is not expedited.
                val request = OneTimeWorkRequest.Builder(FcmTokenDeleteWorker::class.java)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
                    .setConstraints(constraints)
                    .setInputData(inputData)
                    .build()

                // APPEND_OR_REPLACE chains each request after pending ones so every user list is
                // processed in order, and starts anew after a request that failed.
                WorkManager.getInstance(ctx).enqueueUniqueWork(
                    "fcm_token_delete",
                    ExistingWorkPolicy.APPEND_OR_REPLACE,
                    request
                )
            }
        }
    }

    override fun doWork(): Result {
        Logger.debug(TAG_WORKER, "userid token delete doWork")
        // When the array is missing, deleteFcmToken is not called and queryResult is null, so the
        // run goes down the retry path.
        val userIdList = inputData.getIntArray("userIdList")
        val queryResult = userIdList?.let { AppInstance.getInstance().deleteFcmToken(it) }
        return if (userIdList != null && queryResult === HttpConstants.QueryWorkerEnum.FCM_DELETE_RESPONSE_RESULT_OK) {
            Logger.debug(TAG_WORKER, "userid token delete success, userid: ${userIdList.joinToString(",")}")
            DeviceUtils.clearRetryCount(applicationContext, "fcm_token_delete")
            UserIdUtils.onTokenDeleted(userIdList)
            Result.success()
        } else {
            // Every chained request uses the same counter key. Success or final failure clears it,
            // so the next request in the chain starts from zero.
            val retryCount = DeviceUtils.getRetryCount(applicationContext, "fcm_token_delete")
            if (retryCount < RETRY_MAX_COUNT) {
                DeviceUtils.setRetryCount(
                    applicationContext, "fcm_token_delete", retryCount + 1
                )
                Logger.debug(TAG_WORKER, "userid token delete retry")
                Result.retry()
            } else {
                DeviceUtils.clearRetryCount(applicationContext, "fcm_token_delete")
                // After the last retry, only a list with exactly one ID is reported through
                // onTokenDeleteFailed. Longer lists end with no such call.
                if (userIdList != null && userIdList.size == 1) {
                    UserIdUtils.onTokenDeleteFailed(userIdList)
                }
                Logger.debug(TAG_WORKER, "userid token delete fail")
                Result.failure()
            }
        }
    }
}

/*
 * Schedules a WorkManager job that gets a Firebase Cloud Messaging registration token and uploads
 * it to the server, giving up after a limited number of retries. enqueueWork checks for a server
 * URL and packs the statistics operation and an optional token into the request's input data, and
 * doWork reads both back. doWork skips the upload when UploadState says one already succeeded and
 * no new token came in. Without a token it calls fetchToken, which blocks on a latch until
 * onTokenFetched stores the Firebase result and counts the latch down. Fetch and upload failures
 * both raise one stored retry counter under "fcm_registration", which is cleared on success or
 * once the limit is reached.
 */
package com.coloros.lockassistant.fcm

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.coloros.lockassistant.AppInstance
import com.coloros.lockassistant.http.constants.HttpConstants
import com.coloros.lockassistant.statistics.StatisticsReporter
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import push.UploadState
import com.google.android.gms.tasks.Task
import statistics.OperationFlow as StatisticsOp
import util.DeviceUtils
import c3.Logger
import utils.ServerConfig

class FcmRegistrationWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    @JvmField
    val appContext = context

    companion object {

        private const val TAG_WORKER = "SIM_LOCK_FcmRegistrationWorker"

        /**
         * Runs that read a stored count of 0 to 4 increment it and retry; the run that reads 5
         * clears it and fails. If the count starts at 0, that allows five retries after the first
         * attempt.
         */
        private const val RETRY_MAX_COUNT = 5

        /**
         * Enqueue FCM registration work with default network constraints
         */
        @JvmStatic
        fun enqueue(context: Context?) {
            enqueueWork(context)
        }

        /**
         * Alias of enqueue: it requires a network and passes no token, so the worker fetches one
         * from Firebase.
         */
        @JvmStatic
        fun register(context: Context?) = enqueue(context)

        /**
         * Enqueue FCM registration work with explicit network requirement
         *
         * @param isNeedNetwork true to require network connectivity, false for no network requirement
         */
        @JvmStatic
        fun enqueueWithNetwork(context: Context?, isNeedNetwork: Boolean) {
            enqueueWork(context, isNeedNetwork)
        }

        /**
         * Enqueue FCM registration work
         *
         * @param token optional FCM registration token; if null, will fetch from Firebase
         */
        fun enqueueWork(
            context: Context?,
            isNeedNetwork: Boolean = true,
            token: String? = null,
        ) {
            val statOp = StatisticsReporter.createOperation()
            StatisticsReporter.reportStep(statOp, 111)
            // With no server URL nothing is enqueued, even when a token was passed, so that token
            // is not uploaded by this call.
            if (TextUtils.isEmpty(ServerConfig.getServerUrl())) {
                Logger.debug(TAG_WORKER, "enqueueTokenWork return, current user not active or no server url")
                StatisticsReporter.reportFailure(statOp, 1111)
                return
            }
            StatisticsReporter.reportStep(statOp, 112)
            // A null context leaves the operation reported only up to step 112, and no work is
            // scheduled.
            context?.let { ctx ->
                Logger.debug(
                    TAG_WORKER,
                    "isNeedNetwork: $isNeedNetwork, token is empty: ${TextUtils.isEmpty(token)}"
                )
                // The statistics operation goes into the input data so that doWork can rebuild it
                // with fromInputData and keep reporting on the same operation.
                val statisticsData = StatisticsReporter.toInputData(statOp)
                val inputData = Data.Builder().apply {
                    putAll(statisticsData)
                    // A null token is stored as a missing value, so getString in doWork returns
                    // null and the worker fetches a token itself.
                    putString("token", token)
                }.build()

                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(if (isNeedNetwork) NetworkType.CONNECTED else NetworkType.NOT_REQUIRED)
                    .build()

                // With LINEAR backoff the wait grows by 10 seconds per attempt: about 10 s before
                // the first retry, 20 s before the second, 30 s before the third. When the
                // expedited quota is used up, the request runs as ordinary work.
                val request = OneTimeWorkRequest.Builder(FcmRegistrationWorker::class.java)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
                    .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                    .setConstraints(constraints)
                    .setInputData(inputData)
                    .build()

                // KEEP ignores this request while unfinished work named "fcm_registration" exists,
                // and that includes the token it carries.
                WorkManager.getInstance(ctx).enqueueUniqueWork(
                    "fcm_registration",
                    ExistingWorkPolicy.KEEP,
                    request
                )
            }
        }

        /**
         * Handle FCM token fetch result from Firebase
         */
        @JvmStatic
        fun onTokenFetched(
            statOp: StatisticsOp,
            latch: CountDownLatch,
            tokenRef: Ref.ObjectRef<String?>,
            task: Task<String>
        ) {
            // On failure tokenRef stays null, which doWork treats as an empty token and sends into
            // the retry path.
            if (!task.isSuccessful) {
                Log.w(
                    TAG_WORKER, "Fetching FCM registration token failed: ${task.exception}"
                )
                StatisticsReporter.reportError(statOp, 1141)
            } else {
                tokenRef.element = task.result
                StatisticsReporter.reportStep(statOp, 1142)
                Logger.debug(
                    TAG_WORKER, "Fetching FCM registration token success: ${Logger.mask(tokenRef.element)}"
                )
            }
            // The latch is counted down on both branches; otherwise the latch.await in fetchToken
            // would never return.
            latch.countDown()
        }
    }

    override fun doWork(): Result {
        val statOp = StatisticsReporter.fromInputData(inputData)
        StatisticsReporter.reportStep(statOp, 113)
        val token = inputData.getString("token")
        val isTokenEmpty = TextUtils.isEmpty(token)
        Logger.debug(TAG_WORKER, "doWork isTokenEmpty: $isTokenEmpty")
        // A new token clears the uploaded flag, so the check below does not skip it and it
        // replaces the token stored earlier.
        if (!isTokenEmpty) {
            StatisticsReporter.reportStep(statOp, 1131)
            UploadState.setUploaded(applicationContext, false)
        }
        // Runs without a new token succeed at once once an upload has succeeded before, so
        // repeated enqueue calls make no network request.
        if (UploadState.hasUploaded(appContext)) {
            Logger.debug(TAG_WORKER, "hasUpload")
            StatisticsReporter.reportSuccess(statOp, 116)
            return Result.success()
        }
        val fcmToken = if (TextUtils.isEmpty(token)) {
            StatisticsReporter.reportStep(statOp, 114)
            fetchToken(statOp)
        } else {
            StatisticsReporter.reportStep(statOp, 1132)
            token
        }

        return if (fcmToken == null || fcmToken.isEmpty()) {
            Logger.debug(TAG_WORKER, "token is empty")
            StatisticsReporter.reportError(statOp, 1143)
            // A missing token and a failed upload raise the same counter, so together they share
            // one budget of retries.
            val retryCount = DeviceUtils.getRetryCount(applicationContext, "fcm_registration")
            if (retryCount < RETRY_MAX_COUNT) {
                DeviceUtils.setRetryCount(
                    applicationContext, "fcm_registration", retryCount + 1
                )
                StatisticsReporter.reportError(statOp, 1144)
                Result.retry()
            } else {
                DeviceUtils.clearRetryCount(applicationContext, "fcm_registration")
                StatisticsReporter.reportFailure(statOp, 1145)
                Result.failure()
            }
        } else {
            StatisticsReporter.reportStep(statOp, 115)
            // The upload is a blocking call on the worker's background thread, and only the
            // FCM_UPLOAD_RESPONSE_RESULT_OK result counts as success.
            val uploadResult = AppInstance.getInstance().uploadFcmToken(fcmToken)
            if (uploadResult === HttpConstants.QueryWorkerEnum.FCM_UPLOAD_RESPONSE_RESULT_OK) {
                Logger.debug(
                    TAG_WORKER, "Upload success token:${Logger.mask(fcmToken)}"
                )
                // The flag and the saved token let later runs without a token end at the
                // hasUploaded check.
                UploadState.setUploaded(appContext, true)
                UploadState.saveToken(appContext, fcmToken)
                // The counter is cleared so that the next registration starts with a full retry
                // budget.
                DeviceUtils.clearRetryCount(applicationContext, "fcm_registration")
                StatisticsReporter.reportStepWithData(
                    statOp,
                    1154,
                    Pair("Success", uploadResult.toString()),
                    Pair("Data", Logger.mask(fcmToken))
                )
                StatisticsReporter.reportSuccess(statOp, 117)
                Result.success()
            } else {
                val retryCount = DeviceUtils.getRetryCount(applicationContext, "fcm_registration")
                if (retryCount < RETRY_MAX_COUNT) {
                    DeviceUtils.setRetryCount(
                        applicationContext, "fcm_registration", retryCount + 1
                    )
                    StatisticsReporter.reportStepWithData(
                        statOp,
                        1151,
                        Pair("Fail", uploadResult.toString())
                    )
                    Result.retry()
                } else {
                    DeviceUtils.clearRetryCount(applicationContext, "fcm_registration")
                    StatisticsReporter.reportStepWithData(
                        statOp,
                        1152,
                        Pair("Fail", uploadResult.toString())
                    )
                    StatisticsReporter.reportFailure(statOp, 1153)
                    Result.failure()
                }
            }
        }
    }

    /**
     * Fetch FCM registration token from Firebase synchronously
     */
    fun fetchToken(statOp: StatisticsOp): String? {
        // The listener writes the token into this holder. countDown and await order that write
        // before the read on the return line.
        val tokenRef = Ref.ObjectRef<String?>()
        val latch = CountDownLatch(1)
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                onTokenFetched(statOp, latch, tokenRef, task)
            }
        // This waits without a timeout. Tasks deliver the listener on the main thread, so the
        // method must not be called from the main thread or it waits forever.
        latch.await()
        return tokenRef.element
    }
}

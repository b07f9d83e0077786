/*
 * Registers the device with the push service in a background job and uploads the resulting
 * register id to the server. The companion methods check that a server URL is set and the current
 * user is active, then enqueue one uniquely named one-time request that carries the statistics
 * operation flow as input data. doWork restores that flow and blocks in registerPush until a push
 * callback arrives or 30 seconds pass. It then stops, retries or calls uploadRegisterId. Failed
 * registrations and non-OK uploads share one retry counter kept in preferences under the work
 * name.
 */
package com.coloros.lockassistant.push

import android.content.Context
import android.text.TextUtils
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.coloros.lockassistant.AppInstance
import com.coloros.lockassistant.http.constants.HttpConstants.QueryWorkerEnum
import com.coloros.lockassistant.statistics.StatisticsReporter as StatisticsTracker
import com.coloros.lockassistant.utils.LockUserHandleHelper
import c3.Logger as LogUtils
import common.PrefUtils
import utils.ServerConfig
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import statistics.OperationFlow
import pushcallback.PushCallback
import pushmanager.PushManager
import store.RegisterIdStore

class PushRegistrationWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    private val context: Context = context
    /**
     * Replaced in doWork by the flow decoded from the input data.
     */
    private var operationFlow = StatisticsTracker.createOperationFlow()

    companion object {

        private const val TAG = "SIM_LOCK_PushRegistrationWorker"
        private const val PUSH_WORK_ID = "opush_registration"
        private const val APP_ID = "YOUR_PUSH_APP_ID"
        private const val APP_KEY = "YOUR_PUSH_APP_KEY"

        // enqueueRegisterId, register and scheduleRegistration all end in
        // enqueueRegisterIdWithNetwork with isNeedNetwork true, so each of them waits for a
        // connected network.
        @JvmStatic
        fun enqueueRegisterId(context: Context?, operationFlow: OperationFlow) {
            enqueueRegisterIdWithNetwork(context, operationFlow = operationFlow)
        }

        @JvmStatic
        fun register(context: Context?, operationFlow: OperationFlow) = enqueueRegisterId(context, operationFlow)

        @JvmStatic
        fun scheduleRegistration(context: Context?, operationFlow: OperationFlow) =
            enqueueRegisterIdWithNetwork(context, true, operationFlow)

        @JvmStatic
        fun enqueueRegisterIdWithNetwork(context: Context?, isNeedNetwork: Boolean = true, operationFlow: OperationFlow) {

            // Checked before the context, so with no server URL or an inactive user nothing is
            // recorded or enqueued, not even event 101.
            if (TextUtils.isEmpty(ServerConfig.getServerUrl()) || !LockUserHandleHelper.isCurrentUserActive())  {
                LogUtils.d(TAG,
                    "enqueueRegisterIdWork return, current user not active or no server url")
                return
            }

            LogUtils.d(TAG, "enqueueRegisterIdWork ")
            StatisticsTracker.recordEvent(operationFlow, 101)
            // A null context records event 101 but enqueues nothing.
            context?.let { it ->
                LogUtils.d(TAG, "isNeedNetwork: $isNeedNetwork")
                val constraints = Constraints.Builder()
                .setRequiredNetworkType(if (isNeedNetwork) {
                NetworkType.CONNECTED
                } else {
                     NetworkType.NOT_REQUIRED
                })
                .build()
                StatisticsTracker.recordEvent(operationFlow, 102)
                // The flow travels as input data so that doWork, which runs later in a new
                // instance, keeps adding to the same flow.
                val data =  StatisticsTracker.toInputData(operationFlow)

                // Runs no sooner than 10 seconds after enqueue, and each Result.retry waits a
                // linearly growing delay based on 10 seconds.
                val work = OneTimeWorkRequest.Builder(PushRegistrationWorker::class.java)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
                    .setInitialDelay(10, TimeUnit.SECONDS)
                    .setConstraints(constraints)
                    .setInputData(data)
                    .build()

                // With KEEP, an unfinished registration under the same name stays and this request
                // is dropped, so only one registration job exists at a time.
                WorkManager.getInstance(it).enqueueUniqueWork(PUSH_WORK_ID, ExistingWorkPolicy.KEEP, work)

            }
        }
    }

    override fun doWork() : Result {
        operationFlow = StatisticsTracker.getOperationFlow(inputData)
        // Devices without push support end the job as success, so WorkManager does not retry it.
        if (!PushManager.isSupportPush(context)) {
            StatisticsTracker.recordError(operationFlow, 1031)
            LogUtils.d(TAG, "OPUSH_NOT_SUPPORT")
            return Result.success()
        }
        StatisticsTracker.recordEvent(operationFlow, 103)
        val registerId = registerPush(operationFlow)
        if (registerId == "") {
            LogUtils.d(TAG, "RegisterId null ")
            return Result.success()
        } else if (registerId == "retry") {
            StatisticsTracker.recordEvent(operationFlow, 104)
            // The counter under the work name counts attempts across retries. A count below 10 is
            // incremented and the job retried, so a count of 9 is stored as 10 and retried once
            // more, while a count of 10 clears the key and fails.
            var retryTimes = PrefUtils.getInt(applicationContext, PUSH_WORK_ID)
            LogUtils.d(TAG, "RETRY_GET_REGISTER_ID retryTimes = $retryTimes")
            if (retryTimes < 10) {
                PrefUtils.putInt(applicationContext, PUSH_WORK_ID, ++retryTimes)
                return Result.retry()
            } else {
                PrefUtils.remove(applicationContext, PUSH_WORK_ID)
                StatisticsTracker.recordResult(operationFlow, 1062)
                return Result.failure()
            }
        } else {
            val oldRegisterId = RegisterIdStore.getRegisterId(context, "")
            LogUtils.d(TAG, "oldRegisterId = ${LogUtils.mask(oldRegisterId)}")
            // The upload is skipped only when the fresh id matches the stored one and the uploaded
            // flag is set; a changed id or a cleared flag uploads again.
            if (registerId == oldRegisterId && RegisterIdStore.isUploaded(context)) {
                return Result.success()
            }
            return uploadRegisterId(operationFlow, registerId)
        }
    }

    // Returns the register id, "" when none was delivered, or "retry" when registration failed
    private fun registerPush(operationFlow: OperationFlow): String {
        // Blocks this worker thread until one callback arrives; a callback that never comes is a
        // failed registration after 30 seconds.
        val latch = CountDownLatch(1)
        // Written by the push callbacks and read once the latch opens.
        var registerId = ""
        runCatching {
            PushManager.register(context, APP_ID, APP_KEY, object : PushCallback {
                override fun onRegister(responseCode: Int, id: String) {
                    StatisticsTracker.recordEvent(operationFlow, 105)
                    // Only response code 0 yields an id. Any other code marks the id as not
                    // uploaded and asks doWork to retry.
                    if (responseCode == 0) {
                        LogUtils.d(TAG, "onRegister push ok registerID: ${ LogUtils.mask(id) }")
                        StatisticsTracker.recordEvent(operationFlow, 106)
                        registerId = id
                        latch.countDown()
                    } else {
                        LogUtils.d(TAG, "onRegister push failed responseCode: $responseCode")
                        StatisticsTracker.recordError(operationFlow, 1051)
                        RegisterIdStore.setUploaded(context, false)
                        registerId = "retry"
                        latch.countDown()
                    }
                }
                // Unregistration and errors count down and leave the id empty, which doWork treats
                // as finished without a retry.
                override fun onUnRegister(responseCode: Int) {
                    if (responseCode == 0) {
                        LogUtils.d(TAG, "onUnRegister")
                    }
                    latch.countDown()
                    registerId = ""
                }
                override fun onCallbackMessage(responseCode: Int, s: String) {
                }

                override fun onCallbackStatus(responseCode: Int, status: Int) {
                }

                override fun onCallbackState(responseCode: Int, status: Int) {
                }

                override fun onError(responseCode: Int, s: String) {
                    LogUtils.d(TAG, "onError")
                    latch.countDown()
                    registerId = ""
                }
            })
            LogUtils.d(TAG, "HeytapPushManager register to push")
        }.onFailure {
            StatisticsTracker.recordError(operationFlow, 1033)
            LogUtils.e(TAG, "register to push failed")
            RegisterIdStore.setUploaded(context, false)
            latch.countDown()
            return "retry"
        }
        // Each callback path counts down, so reaching here in time means registerId holds its final value.
        if (!latch.await(30, TimeUnit.SECONDS)) {
            return "retry"
        }
        LogUtils.d(TAG, "lock.await")
        return registerId
    }

    /**
     * Maps the server response to the worker result. Only an OK response saves the id and sets the
     * uploaded flag, which lets a later run with the same id skip the upload.
     */
    private fun uploadRegisterId(operationFlow: OperationFlow, registerID: String): Result {
        when (AppInstance.getInstance().uploadPushRegisterId( operationFlow, registerID)) {
            QueryWorkerEnum.OPUSH_UPLOAD_RESPONSE_RESULT_OK -> {
                LogUtils.d(TAG, "OPUSH_UPLOAD_RESPONSE_RESULT_OK")
                RegisterIdStore.saveRegisterId(context, registerID)
                RegisterIdStore.setUploaded(context, true)
                PrefUtils.remove(applicationContext, PUSH_WORK_ID)
                return Result.success()
            }
            QueryWorkerEnum.OPUSH_UPLOAD_RESPONSE_RESULT_OTHER -> {
                // Shares the retry counter with failed registrations, so the ten retries are one
                // combined budget.
                val retryTimes = PrefUtils.getInt(applicationContext, PUSH_WORK_ID)
                StatisticsTracker.recordEvent(operationFlow, 1063)
                LogUtils.d(TAG, "OPUSH_UPLOAD_RESPONSE_RESULT_OTHER retryTimes = $retryTimes")
                if (retryTimes < 10) {
                    PrefUtils.putInt(applicationContext, PUSH_WORK_ID, retryTimes + 1)
                     return Result.retry()
                } else {
                    PrefUtils.remove(applicationContext, PUSH_WORK_ID)
                    StatisticsTracker.recordResult(operationFlow, 1062)
                    return Result.failure()
                }

            }
            else -> {
                LogUtils.d(TAG, "OPUSH_UPLOAD_RESPONSE_RESULT  else")
                PrefUtils.remove(applicationContext, PUSH_WORK_ID)
                return Result.success()
            }
        }
    }

}

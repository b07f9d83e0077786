package m2

import android.content.Context
import c3.LockPreferences
import c3.Logger
import com.coloros.lockassistant.AppInstance
import com.coloros.lockassistant.data.ReserveDataManager
import com.coloros.lockassistant.http.bean.LockCardStatusAutoRespBean
import com.coloros.lockassistant.http.constants.HttpConstants.QueryWorkerEnum
import com.coloros.lockassistant.pollingworker.PollingNotificationWorker
import com.coloros.lockassistant.pollingworker.PollingWorkerManager
import n2.NetworkLockController
import util.PollingUtils
import statistics.OperationFlow as StatisticsOp

/**
 * Applies the lock server's answer to a lock-status query. resultCode 1: the answer's texts and
 * lists are stored, its configuration saved, and its status applied (3 locks the device with the
 * answer's title and content, 4 ends the lock), and the next polling run and the answer's notices
 * scheduled. Every answer goes to the app view model's lockCardStatus, and the result of handling
 * it to its resultCode.
 */
class LockCardStatusHandler(private val context: Context) {

    fun handle(bean: LockCardStatusAutoRespBean?, op: StatisticsOp): QueryWorkerEnum? {
        // Only code 1 changes stored state. Code 0, other codes and no answer only reach the view
        // model.
        val result = when (bean?.resultCode) {
            null -> QueryWorkerEnum.RESPONSE_EMPTY
            1 -> {
                apply(bean, op)
                QueryWorkerEnum.RESPONSE_RESULT_OK
            }
            0 -> QueryWorkerEnum.RESPONSE_RESULT_FAIL
            else -> QueryWorkerEnum.RESPONSE_RESULT_OTHER
        }
        Logger.info(TAG, "op ${op.operationId}: status ${bean?.status}, $result")
        val viewModel = AppInstance.getInstance()
        // postValue, as handle may run off the main thread. Observers get the values on the main
        // thread, and of several quick posts only the last.
        bean?.let { viewModel.lockCardStatus.postValue(it) }
        // Posted for every outcome, no answer included, so resultCode observers always hear back.
        viewModel.resultCode.postValue(result.value)
        return result
    }

    private fun apply(bean: LockCardStatusAutoRespBean, op: StatisticsOp) {
        val prefs = LockPreferences.getInstance(context)
        prefs.putString("approvalId", bean.approvalId)
        prefs.putString("approvalPackage", bean.approvalPackage)
        prefs.putString("apkWhiteList", bean.apkWhiteList)
        prefs.putString("title", bean.title)
        prefs.putString("content", bean.content)
        prefs.putString("operatorCsNumber", bean.operatorCsNumber)
        prefs.putString("operatorCsName", bean.operatorCsName)
        prefs.putString("oppoCsName", bean.oppoCsName)
        prefs.putString("oppoCsNumber", bean.oppoCsNumber)
        ReserveDataManager.saveDataFromServer(context, bean)
        when (bean.status) {
            // Flag 0 marks a server lock, so the special lock status becomes "0". Other statuses
            // are stored but change no lock.
            STATUS_LOCKED -> NetworkLockController.getInstance(context).handleLock(bean.title, bean.content, 0)
            STATUS_UNLOCKED -> NetworkLockController.getInstance(context).onUnlockFinished()
        }
        // The last sync time is the server's time from the answer, not the device clock.
        context.getSharedPreferences(LockPreferences.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putLong(PollingUtils.KEY_LAST_SYNC_TIME, bean.serverTime).apply()
        // The next run comes after the polling time this answer gives (its scatter round).
        PollingWorkerManager.getInstance().scheduleNextPolling(context, op)
        // Its notices come after the notice delay: a notice of its own, and a prepaid card's
        // reminder for the days left.
        bean.notifyConfig?.let {
            PollingNotificationWorker.enqueueWork(
                notifyTitle = it.notifyTitle, notifyContent = it.notifyContent, displayType = it.notifyDisplayType
            )
        }
        bean.prePaidConfig?.let {
            PollingNotificationWorker.enqueueWork(
                time = bean.replacementType, displayType = it.displayType,
                workerName = PREPAID_NOTIFY_WORKER, notifyType = PREPAID_NOTIFY_TYPE
            )
        }
    }

    companion object {
        private const val TAG = "SIM_LOCK_LockCardStatusHandler"
        /**
         * Status values of the answer: 3 locks and 4 unlocks; any other value applies nothing.
         */
        const val STATUS_LOCKED = 3
        const val STATUS_UNLOCKED = 4
        private const val PREPAID_NOTIFY_WORKER = "polling_for_prepaid_notification_worker"
        private const val PREPAID_NOTIFY_TYPE = 21
    }
}

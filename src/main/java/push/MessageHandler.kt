package push

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import c3.Logger
import com.coloros.lockassistant.fcm.FcmDeleteMessageIdWorker
import com.coloros.lockassistant.pollingworker.BaseQueryLockWorker
import com.coloros.lockassistant.statistics.StatisticsReporter
import common.PrefUtils
import java.util.concurrent.TimeUnit

/**
 * A push message (FCM or OPush) tells the phone to ask the lock server for its lock status: each
 * message starts one lock-status query. A message id already handled is dropped, so a message
 * delivered twice queries once; the id is forgotten after a day (FcmDeleteMessageIdWorker).
 */
object MessageHandler {
    private const val TAG = "SIM_LOCK_MessageHandler"
    /**
     * A duplicate that arrives later than 24 hours after the first is handled again.
     */
    private const val MESSAGE_ID_KEEP_HOURS = 24L

    @JvmStatic
    fun handleMessage(context: Context, content: String, messageId: String) {
        Logger.debug(TAG, "handleMessage messageId: ${Logger.mask(messageId)}, content: $content")
        handle(context, messageId)
    }

    @JvmStatic
    fun handleOPushMessage(context: Context, messageId: String?, globalId: String?) {
        Logger.debug(TAG, "handleOPushMessage messageId: ${Logger.mask(messageId)}, globalId: ${Logger.mask(globalId)}")
        handle(context, messageId)
    }

    private fun handle(context: Context, messageId: String?) {
        // A null or empty id skips the duplicate check, so such a message always starts a query.
        if (!messageId.isNullOrEmpty()) {
            if (PrefUtils.hasMessageId(context, messageId)) {
                Logger.debug(TAG, "message already handled")
                return
            }
            // The id is saved first, and its removal is then scheduled 24 hours on under
            // message_id_key.
            PrefUtils.saveMessageId(context, messageId)
            WorkManager.getInstance(context).enqueue(
                OneTimeWorkRequest.Builder(FcmDeleteMessageIdWorker::class.java)
                    .setInitialDelay(MESSAGE_ID_KEEP_HOURS, TimeUnit.HOURS)
                    .setInputData(workDataOf("message_id_key" to messageId))
                    .build()
            )
        }
        // The query waits for a network. With none, it stays queued until one returns.
        val query = OneTimeWorkRequest.Builder(BaseQueryLockWorker::class.java)
            .addTag("QueryWorkTriggeredByPush")
            .setInputData(StatisticsReporter.toInputData(StatisticsReporter.createOp()))
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        WorkManager.getInstance(context).enqueue(query)
    }
}

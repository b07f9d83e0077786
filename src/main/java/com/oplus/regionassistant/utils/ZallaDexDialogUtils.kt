package com.oplus.regionassistant.utils

import android.content.Context
import app.zalladex.task.R

/**
 * Text of the network-lock dialog. The message type picks the message; a missing (-1) or unknown
 * type gives the general notice.
 */
object ZallaDexDialogUtils {
    fun getDialogMessage(actionType: Int, limitType: Int, messageType: Int, context: Context): CharSequence {
        RegionLog.logAlways("REGION_LOCK_", "getDialogMessage $actionType $limitType $messageType")
        val messages = context.resources.getStringArray(R.array.network_lock_messages)
        // Any index out of range, negative or too large, gives the default. actionType and
        // limitType only reach the log.
        return messages.getOrNull(messageType) ?: context.getString(R.string.network_lock_message_default)
    }
}

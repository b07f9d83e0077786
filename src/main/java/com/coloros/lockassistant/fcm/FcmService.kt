/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. A message's data payload gives
 * content, messageId and version, which are logged, and the content and id go to MessageHandler. A
 * new token is scheduled for upload through FcmRegistrationWorker. When the restriction check is
 * true, both callbacks stop the service and do nothing else.
 */
package com.coloros.lockassistant.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import push.MessageHandler
import util.CodeRestrictUtil
import c3.Logger

class FcmService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // stopSelf does not return by itself, so the return keeps a restricted build from handling it.
        if (CodeRestrictUtil.isOplusCodeRestrict()) {
            Logger.debug("SIM_LOCK_FcmService", "isOplusCodeRestrict")
            stopSelf()
            return
        }
        val data = remoteMessage.data
        Logger.debug(
            "SIM_LOCK_FcmService",
            "onMessageReceived, " + "SentTime: ${remoteMessage.sentTime}, MessageId: ${getMessageId(data)}, Version: ${
                getVersion(
                    data
                )
            }, Content: ${getContent(data)}"
        )
        // The version is only logged and is not passed on. Missing keys reach the handler as empty
        // strings.
        MessageHandler.handleMessage(applicationContext, getContent(data), getMessageId(data))
    }

    override fun onNewToken(token: String) {
        if (CodeRestrictUtil.isOplusCodeRestrict()) {
            Logger.debug("SIM_LOCK_FcmService", "isOplusCodeRestrict")
            stopSelf()
            return
        }
        Logger.debug("SIM_LOCK_FcmService", "onNewToken: " + Logger.mask(token))
        // Passing the token makes the worker reset the uploaded flag and upload this token instead
        // of fetching one. The network requirement keeps its default of true.
        FcmRegistrationWorker.enqueueWork(applicationContext, token = token)
    }

    fun getContent(data: Map<String, String>): String {
        // A payload without the key gives an empty string rather than null.
        return data.getOrDefault("content", "")
    }

    fun getMessageId(data: Map<String, String>): String {
        return data.getOrDefault("messageId", "")
    }

    fun getVersion(data: Map<String, String>): String {
        return data.getOrDefault("version", "")
    }
}

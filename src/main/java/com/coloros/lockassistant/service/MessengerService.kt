/*
 * Answers a bound client's request for the stored approval ID over a Messenger. onCreate wraps an
 * IncomingHandler in the messenger and onBind exposes its binder. The handler replies with message
 * 9001 carrying the ID only when the device is operator locked and the caller either owns a
 * package in the stored approval list or runs as the system uid.
 */
package com.coloros.lockassistant.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import util.CodeRestrictUtil
import util.DeviceUtils
import c3.LockPreferences
import c3.Logger
import com.coloros.lockassistant.telephony.TelephonyHelper

class MessengerService : Service() {
    companion object {
        const val TAG = "SIM_LOCK_MessengerService"
        /**
         * Set on every approval request from the sender's uid and kept in the companion, so it is
         * shared across instances and holds the most recent caller's result.
         */
        var systemCaller = false
    }

    private lateinit var messenger: Messenger

    class IncomingHandler(private val context: Context) : Handler() {

        override fun handleMessage(msg: Message) {
            Logger.debug(TAG, "handleMessage ")
            when (msg.what) {
                // MSG_GET_APPROVAL_ID
                1001 -> {
                    Logger.debug(TAG, "handleMessage MSG_GET_APPROVAL_ID")
                    val isOperatorLocked = TelephonyHelper.getInstance(context).isOperatorLocked()
                    Logger.debug(TAG, "isOperatorLocked = $isOperatorLocked")
                    if (!isOperatorLocked) {
                        return
                    }
                    // The caller is identified by the uid on the message. Uid 1000 is the Android
                    // system uid, which passes the check below even when its package is not
                    // listed.
                    val uid = msg.sendingUid
                    Logger.debug(TAG, "uid = $uid")
                    systemCaller = (uid == 1000)
                    val packages = context.packageManager.getPackagesForUid(uid)
                    // Only the first package sharing the uid is checked. A uid with no packages
                    // yields null and can then pass only as the system caller.
                    val clientPackageName = packages?.firstOrNull()
                    val approvalPackage = LockPreferences.getInstance(context)
                        .getString("approvalPackage")
                    Logger.debug(TAG, "clientPackageName = $clientPackageName")
                    // An empty stored list means no reply is sent at all, not even to the system
                    // caller.
                    if (approvalPackage.isNotEmpty()) {
                        // The stored string is semicolon separated, and empty pieces from doubled
                        // or trailing separators are dropped, so "a;;b;" gives a and b.
                        val packageList = (DeviceUtils.convertPackages(approvalPackage.split(";".toRegex())
                            .filter { it.isNotEmpty() }.toTypedArray()))
                        // && binds tighter than ||, so the system caller is accepted whatever its
                        // package name.
                        if (clientPackageName != null && packageList.contains(clientPackageName)
                            || systemCaller
                        ) {
                            val approvalId = LockPreferences.getInstance(context)
                                .getString("approvalId")
                            Logger.debug(TAG, "get approvalId")
                            // The reply goes back through the Messenger the client supplied in
                            // replyTo. The bundle key is "approvalid" in lower case, unlike the
                            // preference key "approvalId".
                            val responseMessenger = msg.replyTo
                            // MSG_REPLY_APPROVAL_ID
                            val message: Message = Message.obtain(null,
                                9001)
                            val bundle = Bundle().apply {
                                putString("approvalid", approvalId)
                            }
                            message.data = bundle
                            // A failed send is only logged, and the request is dropped.
                            try {
                                responseMessenger.send(message)
                                Logger.debug(TAG, "reply MSG_REPLY_APPROVAL_ID")
                            } catch (e: RemoteException) {
                                Logger.error(TAG, "RemoteException")
                            }
                        }
                    }
                }
                else -> super.handleMessage(msg)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return messenger.binder
    }

    override fun onCreate() {
        super.onCreate()
        // Even after stopSelf the messenger is still created below, so onBind finds the lateinit
        // field initialized.
        if (CodeRestrictUtil.isOplusCodeRestrict()) {
            Logger.debug(TAG, "isOplusCodeRestrict")
            stopSelf()
        }
        Logger.debug(TAG, "onCreate")
        messenger = Messenger(IncomingHandler(this))
    }
}

/*
 * Resets the stored push-registration "uploaded" states when the foreground Android user changes.
 * registerUserReceiver, also reached through initialize, runs its body once per process. It clears
 * both upload states if the device has several users and this process's user is in the foreground.
 * It then listens for user foreground and background broadcasts. On foreground it enqueues FCM and
 * register-id work. On background it clears the states again, so the next foreground switch starts
 * from "not uploaded".
 */
package com.coloros.lockassistant.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.UserManager
import android.text.TextUtils
import com.coloros.lockassistant.fcm.FcmRegistrationWorker
import com.coloros.lockassistant.push.PushRegistrationWorker
import com.coloros.lockassistant.statistics.StatisticsReporter as StatisticsTracker
import com.oplus.wrapper.app.ActivityManager
import com.oplus.wrapper.content.pm.UserInfo
import com.oplus.wrapper.os.UserHandle
import push.UploadState
import store.RegisterIdStore
import c3.Logger
import java.util.concurrent.atomic.AtomicBoolean

object LockUserHandleHelper {

    private val registered: AtomicBoolean = AtomicBoolean(false)

    @JvmStatic
    fun registerUserReceiver(context: Context) {
        // getAndSet returns the previous value, so only the first call goes on and the receiver is
        // never registered twice.
        if (registered.getAndSet(true)) return

        Logger.log("SIM_LOCK_LockUserHandleHelper", "userId : ${getUserId()}")
        Logger.log("SIM_LOCK_LockUserHandleHelper", "ForegroundUser : ${getForegroundUser()}")

        val userCount = getUserCount(context);

        Logger.log("SIM_LOCK_LockUserHandleHelper", "userCount : $userCount")

        // For example, with users 0 and 10 and user 10 in front, only a process running as user 10
        // resets the states here.
        if (userCount > 1 && isCurrentUserActive()) {
            Logger.log("SIM_LOCK_LockUserHandleHelper", "userCount > 1  && isCurrentUserActive()")

            UploadState.setUploaded(context, false)
            RegisterIdStore.setUploaded(context, false)
        }

        context.registerReceiver(userIntentReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_USER_FOREGROUND)
            addAction(Intent.ACTION_USER_BACKGROUND)
        })
    }

    @JvmStatic
    fun initialize(context: Context) = registerUserReceiver(context)

    @JvmStatic
    fun isCurrentUserActive(): Boolean {
        return getForegroundUser() == getUserId()
    }

    private fun getUserId(): Int {
        return UserHandle.myUserId()
    }

    private fun getForegroundUser(): Int {
        return ActivityManager.getCurrentUser()
    }

    private fun getUserCount(context: Context): Int {
        // A null user list counts as one user, so the reset at registration is skipped.
        return getUsers(context)?.size ?: 1
    }

    private fun getUsers(context: Context?): List<UserInfo>? {
        val userManager = context?.getSystemService(Context.USER_SERVICE) as UserManager
        return com.oplus.wrapper.os.UserManager(userManager).users
    }

    private val userIntentReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val action = intent?.action
            Logger.log("SIM_LOCK_LockUserHandleHelper", "userId : ${getUserId()}, action : $action")
            if (Intent.ACTION_USER_FOREGROUND == action) {
                Logger.log("SIM_LOCK_LockUserHandleHelper", "userId : ${getUserId()}, enqueueWork")
                FcmRegistrationWorker.enqueueWork(context = context)
                PushRegistrationWorker.enqueueRegisterIdWithNetwork(context = context, isNeedNetwork = true, StatisticsTracker.createOperationFlow())
            } else if (Intent.ACTION_USER_BACKGROUND == action) {
                Logger.log("SIM_LOCK_LockUserHandleHelper", "userId : ${getUserId()}, setUpload false")
                val token = UploadState.getToken()
                // The FCM state is cleared only when a token is stored; the register-id state is
                // cleared in every case.
                if (!TextUtils.isEmpty(token)) {
                    Logger.log("SIM_LOCK_LockUserHandleHelper", "fcm setUpload false")
                    UploadState.setUploaded(context, false)
                }
                RegisterIdStore.setUploaded(context, false)
                Logger.log("SIM_LOCK_LockUserHandleHelper", "userId : ${getUserId()}, setUpload false  end ")

            }
        }
    }
}

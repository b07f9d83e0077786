package utils

import c3.Logger
import com.oplus.wrapper.app.ActivityManager

/**
 * Users of the phone for the FCM token deletion: who is in the foreground, and the outcome of
 * deleting the tokens of removed users.
 */
object UserIdUtils {
    private const val TAG = "SIM_LOCK_UserIdUtils"

    /** The foreground user; 0 is the system user. */
    fun getCurrentUserId(): Int = ActivityManager.getCurrentUser()

    fun onTokenDeleted(userIds: IntArray) {
        // The ids are joined with commas: [0, 10] logs "0,10".
        Logger.info(TAG, "tokens deleted for users ${userIds.joinToString(",")}")
    }

    fun onTokenDeleteFailed(userIds: IntArray) {
        // Logged at error level, unlike the success message.
        Logger.error(TAG, "tokens not deleted for users ${userIds.joinToString(",")}")
    }
}

package push

import android.content.Context
import pushmanager.PushManager
import store.RegisterIdStore

/**
 * Both checks must hold. An uploaded id on a phone without push support counts as inactive.
 */
object PushUtils {

    /**
     * Push is active when the phone has the OPush service and this user's register id is on the
     * lock server.
     */
    fun isPushActive(context: Context): Boolean =
        PushManager.isSupportPush(context) && RegisterIdStore.isUploaded(context)
}

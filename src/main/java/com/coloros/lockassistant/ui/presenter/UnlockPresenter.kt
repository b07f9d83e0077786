package com.coloros.lockassistant.ui.presenter

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import c3.ActivityUtils
import c3.LockPreferences
import c3.Logger
import com.coloros.lockassistant.StringIds
import com.coloros.lockassistant.telephony.TelephonyHelper
import com.coloros.lockassistant.ui.activity.UnLockASuccessActivity
import com.coloros.lockassistant.ui.view.UnlockBaseActivity
import d2.UnlockManager
import offline.OfflineUnlockHelper
import online.OnlineUnlockHelper
import unlock.SimInfo
import util.DeviceUtils

/**
 * The unlock-code screens' presenter. The lock comes from the telephony helper; an offline code
 * goes to the modem, an online one through the lock server. The result comes back through
 * UnlockManager's callback (or, with no answer, the timeout reads the lock again): success opens
 * the success screen and closes this one, a failure goes to the screen's showToastRes.
 */
class UnlockPresenter(private var view: UnlockBaseActivity) : UnlockPresenterApi {

    companion object {
        private const val TAG = "SIM_LOCK_UnlockPresenter"
        /**
         * Waits in milliseconds: 15 seconds for the modem, 65 seconds for the lock server.
         */
        private const val OFFLINE_TIMEOUT = 15_000L
        private const val ONLINE_TIMEOUT = 65_000L
    }

    private val handler = Handler(Looper.getMainLooper())
    private var online = false

    /**
     * With no answer in time, the lock is read again: a lock type of 0 counts as success (1),
     * anything else as failure (0).
     */
    private val timeout = Runnable {
        onResult(if (isUnlockFinished()) 1 else 0)
    }

    private val callback = object : UnlockManager.Callback {
        override fun onNetworkStatusChanged(networkStatus: Int) {}

        override fun onSimStateChanged(simState: Int) {}

        override fun onSimInfoChanged(simInfo: SimInfo?) {}

        override fun onFeedbackComplete(resultCode: Int, resultType: Int) {}

        override fun onLocalUnlockComplete(resultCode: Int, resultType: Int) {
            onResult(resultCode)
        }
    }

    /**
     * This is a getter, so each use takes the helper for the current view, including one set by
     * attach.
     */
    private val helper get() = TelephonyHelper.getInstance(view)

    override fun getUnlockType() = helper.offlineUnlockOperatorType

    override fun isOnline() = !helper.isUnlockCountRestricted && helper.isUnlockTimeUnlimited(getUnlockType())

    /**
     * An online lock is never count-limited.
     */
    override fun isCountLimited() = !isOnline() && helper.isUnlockLimited(3)

    override fun isUnlockFinished() = getUnlockType() == 0

    override fun requiresLongCode() = getUnlockType() == 14 || getUnlockType() == 16

    override fun attach(view: UnlockBaseActivity) {
        this.view = view
    }

    override fun submitOfflineCode(code: String) {
        Logger.d(TAG, "submitOfflineCode")
        await(false, OFFLINE_TIMEOUT)
        helper.notifyModemUnlock(code)
    }

    override fun submitOnlineCode(code: String) {
        Logger.d(TAG, "submitOnlineCode")
        // Without a network the code is dropped: no loading dialog is shown and no callback is
        // registered.
        if (!DeviceUtils.isNetworkAvailable(view)) {
            view.showToast(view.getString(StringIds.network_unavailable), Toast.LENGTH_LONG)
            return
        }
        await(true, ONLINE_TIMEOUT)
        UnlockManager.getInstance(view).unlockOnline(code)
    }

    private fun await(online: Boolean, timeoutMillis: Long) {
        // The mode is stored before the request is sent, so onResult knows which helper to tell of
        // a success.
        this.online = online
        view.showLoadingDialog(StringIds.unlocking)
        UnlockManager.getInstance(view).registerCallback(callback)
        handler.postDelayed(timeout, timeoutMillis)
    }

    private fun onResult(resultCode: Int) {
        Logger.d(TAG, "onResult $resultCode online $online")
        // The timeout is removed and the callback unregistered first, so one submission reaches
        // the rest of this method at most once.
        handler.removeCallbacks(timeout)
        UnlockManager.getInstance(view).unregisterCallback(callback)
        view.dismissLoadingDialog()
        // Only 1 counts as success; any other code shows the failure toast and leaves the screen
        // open for another try.
        if (resultCode != 1) {
            view.showToastRes(StringIds.unlock_failed)
            return
        }
        if (online) {
            OnlineUnlockHelper.getInstance(view).onOnlineUnlockSuccess()
        } else {
            OfflineUnlockHelper.getInstance(view).onOfflineUnlockSuccess()
            // A successful offline unlock resets the remaining attempt count to its default.
            LockPreferences.getInstance(view).setRemainingUnlockCount(LockPreferences.DEFAULT_UNLOCK_COUNT)
        }
        ActivityUtils.startActivity(view, Intent(view, UnLockASuccessActivity::class.java))
        view.finish()
    }
}

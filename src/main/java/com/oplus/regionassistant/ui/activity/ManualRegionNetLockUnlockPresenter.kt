/*
 * Runs the manual unlock flow for a region network lock: it reports whether unlocking is disabled,
 * stops the loading dialog from scrolling when its content fits, and runs a submitted key through
 * an unlock attempt. submitUnlockKey shows the loading dialog, then unlockCoroutine runs unlock on
 * Dispatchers.Default and reports the outcome on Dispatchers.Main by dismissing the dialog and
 * showing a success or failure toast. queryRegionNetlock reads the lock state through one of three
 * query paths, chosen by OS version and interface support. unlock takes one of two paths, chosen
 * by the global_zalladex property, and every method shares the two property flags read in the
 * companion object.
 */
package com.oplus.regionassistant.ui.activity

import android.os.Build
import android.os.Bundle
import android.telephony.OplusTelephonyManager
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.AppContextHolder
import com.garberex.appcompat.statement.COUIMaxHeightScrollView
import com.oplus.regionassistant.utils.RegionLog
import com.oplus.regionassistant.utils.getOplusOsVersion
import com.oplus.regionassistant.utils.getZallaDexInfo
import com.oplus.regionassistant.utils.isSupportNewLockInterface
import com.oplus.regionassistant.utils.requestTelephonyEvent
import com.oplus.regionassistant.utils.updateZallaDexBlob
import com.oplus.wrapper.os.SystemProperties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

internal class ManualRegionNetLockUnlockPresenter(private val view: ActionListener) : ZallaDexListener {

    private companion object {
        /**
         * Both flags are read once, when the companion is first used, and default to false when
         * the property is unset; later changes to the properties are not seen by this class.
         */
        private val globalZallaDexEnabled = SystemProperties.getBoolean("ro.oplus.radio.global_zalladex.enabled", false)

        private val netlockEnabled: Boolean = SystemProperties.getBoolean("ro.oplus.radio.region_netlock_enable", false)
    }
    /**
     * Returns true only when queryRegionNetlock reports no lock and region_netlock_enable is
     * false; either condition on its own makes it return false. The log text names the returned
     * value isRegionUnlocked.
     */
    override fun isUnlockDisabled(): Boolean  {
        if (queryRegionNetlock() == false && netlockEnabled == false) {
            RegionLog.logAlways("REGION_LOCK_ManualRegionNetLockUnlockPresenter", "isRegionUnlocked true")
            return true
        } else {
            RegionLog.logAlways("REGION_LOCK_ManualRegionNetLockUnlockPresenter", "isRegionUnlocked false")
            return false
        }
    }

    override fun limitDialogScroll(loadingDialog: AlertDialog) {
        // Returns without change when the dialog layout has no max-height scroll view.
        val scrollView = loadingDialog.findViewById<COUIMaxHeightScrollView>(dialogres.R.id.max_height_scroll_view) ?: return
        // post defers the check until after layout, when height holds the measured size; touches
        // are consumed only when the content is shorter than maxHeight, so a dialog that reaches
        // its maximum height can still scroll.
        scrollView.post {
            if (scrollView.height < scrollView.maxHeight) {
                scrollView.setOnTouchListener { _, _ ->
                    // 拦截滑动事件
                    true
                }
            }
        }
    }

    /**
     * The dialog is shown on the calling thread before the background work starts, and the result
     * branch in unlockCoroutine is what dismisses it.
     */
    override fun submitUnlockKey(unlockKey: String) {
        view.showLoadingDialog(appres.R.string.unlocking)
        unlockCoroutine(unlockKey)
    }

    /**
     * Returns false at once, with no query, when global_zalladex is disabled. Otherwise missing
     * fields default to brand 0 and state -1, and the result is true only for brand 2 with state
     * -1, 1 or 3. Example: brand "2" and no state gives brand 2 and state -1, so true; brand "2"
     * with state "0" gives false.
     */
    private fun queryRegionNetlock(): Boolean {
        var brand = 0
        var state = -1
        if (!globalZallaDexEnabled)return false
        // Below TIRAMISU the values come from a telephony event request. Newer versions use the
        // helper when isSupportNewLockInterface allows it and OplusTelephonyManager otherwise.
        // Values arrive as strings, and toInt throws NumberFormatException on non-numeric text.
        if (getOplusOsVersion() < Build.VERSION_CODES.TIRAMISU) {
            // 查询区域网络锁状态
            val lockBundle = requestTelephonyEvent(
                0,
                6048,
                null
            )
            brand = lockBundle?.getString("brand")?.toInt() ?: 0
            state = lockBundle?.getString("state")?.toInt() ?: -1
        } else if (isSupportNewLockInterface()){
            getZallaDexInfo()?.let { data ->
                brand = data.brand?.toInt() ?: 0
                state = data.state?.toInt() ?: -1
            }
        } else {
            OplusTelephonyManager.getInstance(AppContextHolder.getContext()).getZallaDexState("1")?.let {
                brand = it.brand?.toInt() ?: 0
                state = it.state?.toInt() ?: -1
            }
        }
        RegionLog.logAlways("REGION_LOCK_ManualRegionNetLockUnlockPresenter", "checkRegionNetlock brand = $brand, status = $state")
        return brand == 2 && (state == -1 || state == 1 || state == 3)
    }

    /**
     * An empty key is rejected without any query. A non-empty key needs unlocking when a lock is
     * reported or region_netlock_enable is true; with global_zalladex disabled, queryRegionNetlock
     * always returns false, so the property alone decides.
     */
    private fun needUnlock(unlockKey: String): Boolean {
        RegionLog.logAlways("REGION_LOCK_ManualRegionNetLockUnlockPresenter", "needUnlock unlockKey.length ${unlockKey.length}")
        if (unlockKey.length > 0 && (queryRegionNetlock() == true || netlockEnabled != false)) {
            RegionLog.logAlways("REGION_LOCK_ManualRegionNetLockUnlockPresenter", "needUnlock true")
            return true
        } else {
            RegionLog.logAlways("REGION_LOCK_ManualRegionNetLockUnlockPresenter", "needUnlock false")
            return false
        }
    }

    /**
     * Returns false without any attempt when needUnlock rejects the key.
     */
    private fun unlock(unlockKey: String): Boolean {
        if (!needUnlock(unlockKey)) return false
        // Global path: the key is written, then after a fixed 2000 ms pause the lock is queried
        // again. Success means that query no longer reports a lock. runBlocking holds the Default
        // worker thread for the whole pause.
        if (globalZallaDexEnabled) {
            RegionLog.logAlways("REGION_LOCK_ManualRegionNetLockUnlockPresenter", "unlock new")
            // Exceptions from writing the key are swallowed inside updateGlobalZallaDex, so the
            // result rests only on the re-query.
            updateGlobalZallaDex(unlockKey)

            runBlocking {
                delay(2000)
            }
            return queryRegionNetlock() != true
        } else {
            RegionLog.logAlways("REGION_LOCK_ManualRegionNetLockUnlockPresenter", "unlock old")
            val bundle = Bundle().apply {
                putString("password", unlockKey)
                putInt("type", 0)
            }
            var ret = false
            // 校验输入的解锁码
            val inputBundle = requestTelephonyEvent(
                0,
                1002,
                bundle
            )
            // A missing response bundle or a missing matchUnLock key counts as no match.
            ret = inputBundle?.getBoolean("matchUnLock") ?: false
            RegionLog.logAlways(
                "REGION_LOCK_ManualRegionNetLockUnlockPresenter",
                "input ret $ret"
            )
            // After a match, netlock state "0" and the country from region_netlock_country
            // (default IN) are sent. The result of this second request is only logged and does not
            // change the returned value.
            if (ret) {
                // 校验通过后设置网络锁状态
                requestTelephonyEvent(
                    0,
                    2012,
                    Bundle().apply {
                        putString("netlockstate", "0")
                        putString("netlockcountry", SystemProperties.get("ro.oplus.radio.region_netlock_country", "IN"))
                    }
                )?.let {
                    if (it.getBoolean("result")) {
                        RegionLog.logAlways(
                            "REGION_LOCK_ManualRegionNetLockUnlockPresenter",
                            "result is true.."
                        )
                    }
                }
            }
            return ret
        }
    }

    private fun unlockCoroutine(unlockKey: String) {
        // The cast requires view to be a ManualRegionNetLockUnlockActivity; any other
        // ActionListener throws ClassCastException here. The work runs in that activity's
        // lifecycleScope, which is cancelled when the activity is destroyed.
        val activity = view as ManualRegionNetLockUnlockActivity
        activity.lifecycleScope.launch(Dispatchers.Default) {
            RegionLog.logAlways("REGION_LOCK_ManualRegionNetLockUnlockPresenter", "unlockCoroutine Default")
            val unlockRet = unlock(unlockKey)
            // UI calls are switched to Main, and both outcomes dismiss the dialog before showing
            // the toast.
            withContext(Dispatchers.Main) {
                RegionLog.logAlways("REGION_LOCK_ManualRegionNetLockUnlockPresenter", "unlockCoroutine Dispatchers.Main ret = $unlockRet")
                if (unlockRet) {
                    view.dismissLoadingDialog()
                    view.showToast(appres.R.string.unlock_success)
                } else {
                    view.dismissLoadingDialog()
                    view.showToast(appres.R.string.unlock_failed)
                }
            }
        }
    }

    private fun updateGlobalZallaDex(key: String) {
        // Does nothing when global_zalladex is disabled; exceptions from updateZallaDexBlob are
        // logged, not rethrown.
        if(!globalZallaDexEnabled) return
        try {
            updateZallaDexBlob(key)
        } catch (exception: Exception) {
            RegionLog.logAlways("REGION_LOCK_ManualRegionNetLockUnlockPresenter", "updateGlobalZallaDex Exception e:$exception")
        }
    }

}

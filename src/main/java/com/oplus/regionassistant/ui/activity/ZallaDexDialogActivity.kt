/*
 * Shows a single non-cancelable alert built from intent extras and, while started, tells the
 * status bar service to block expansion. onCreate reads the action, limit and message types, each
 * -1 when absent, and passes them to showNetworkLockDialog; without an intent the activity
 * finishes. The dialog is held in a companion field shared by all instances. A launch while one is
 * showing finishes itself, the dismiss listener clears the field only if it still holds that
 * dialog, and onDestroy dismisses the dialog only when this instance owns it. Confirm dismisses
 * the dialog and removes the task.
 */
package com.oplus.regionassistant.ui.activity

import android.annotation.SuppressLint
import android.app.StatusBarManager
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import app.zalladex.task.R
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.oplus.regionassistant.utils.ZallaDexDialogUtils
import com.oplus.regionassistant.utils.RegionLog
import com.oplus.regionassistant.utils.getIntExtraSafe
import ui.display.WindowStyler

class ZallaDexDialogActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "REGION_LOCK_ZallaDexDialogActivity"

        /**
         * Held in the companion, so it is shared across instances. A new launch while a dialog is
         * showing adds no second dialog; the screen that showed it dismisses it when destroyed.
         */
        var currentDialog: AlertDialog? = null
    }

    @SuppressLint("NewApi", "WrongConstant")
    fun setStatusBarDisabled(context: Context, disabledFlags: Int) {
        // Wraps the platform StatusBarManager from the "statusbar" service in the vendor wrapper;
        // the cast throws if the service has a different type.
        val systemService = context.getSystemService("statusbar")
        val oplusStatusBarManager = com.oplus.wrapper.app.StatusBarManager(systemService as StatusBarManager)
        oplusStatusBarManager.disable(disabledFlags)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        COUIThemeOverlay.getInstance().applyThemeOverlays(this@ZallaDexDialogActivity)
        // 隐藏传统ActionBar
        actionBar?.hide()
        // 隐藏兼容ActionBar
        supportActionBar?.hide()

        intent?.let{
            val actionType = it.getIntExtraSafe("action_type", -1)
            val limitType = it.getIntExtraSafe("limit_type", -1)
            val messageType = it.getIntExtraSafe("message_type", -1)

            showNetworkLockDialog(actionType, limitType, messageType, this)
        } ?: run {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // Expansion is blocked from onStart and restored with DISABLE_NONE in onStop, so the block
        // lasts only while the activity is started.
        setStatusBarDisabled(this, com.oplus.wrapper.app.StatusBarManager.DISABLE_EXPAND)
    }

    override fun onStop() {
        super.onStop()
        setStatusBarDisabled(this, com.oplus.wrapper.app.StatusBarManager.DISABLE_NONE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ownership check leaves alone a dialog that a newer instance put in the shared field.
        if (currentDialog?.ownerActivity == this) {
            currentDialog?.dismiss()
        }
    }

    fun showNetworkLockDialog(actionType: Int, limitType: Int, messageType: Int, context: Context) {
        RegionLog.logAlways(TAG, "showNetworkLockDialog: $currentDialog")
        if (currentDialog?.isShowing == true) {
            RegionLog.logAlways(TAG, "showNetworkLockDialog: AlertDialog already showed")
            finish()
            return
        }

        try {
            // The dialog uses its own themed context with the theme overlays applied, not the
            // activity's theme.
            val dialogContext = ContextThemeWrapper(context, R.style.AlertDialogTheme)
            COUIThemeOverlay.getInstance().applyThemeOverlays(dialogContext)
            currentDialog = COUIAlertDialogBuilder(dialogContext)
                    .setMessage(
                        ZallaDexDialogUtils.getDialogMessage(actionType, limitType, messageType, context)
                    )
                    .setCancelable(false)
                    .setPositiveButton(R.string.confirm) { dialog, _ ->
                        run {
                            dialog.dismiss()
                            // finishAndRemoveTask closes the activity and removes its task from
                            // the recent tasks list.
                            finishAndRemoveTask()
                        }
                    }
                    .create()
            currentDialog?.apply {
                setOwnerActivity(this@ZallaDexDialogActivity)
                // Cancel was disabled on the builder and outside touches are disabled here, so
                // only the confirm button closes the dialog.
                setCanceledOnTouchOutside(false)
                // Clearing the shared reference lets the next request show a new dialog; a later
                // screen's dialog may already stand there when this one's dismissal arrives.
                setOnDismissListener { if (currentDialog === it) currentDialog = null }
                show()
                RegionLog.logAlways(TAG, "NetworkLockDialog show")
                // Called after show(), once the dialog's window exists.
                WindowStyler.disableDialogStatusBar(this)
            }
        } catch (e: Throwable) {
            // A failure while building or showing the dialog is only logged at debug level, and
            // the activity stays open with no dialog.
            RegionLog.logDebug(TAG, "dialog show fail :${e.message}")
        }
    }
}

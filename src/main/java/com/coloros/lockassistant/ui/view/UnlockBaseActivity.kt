/*
 * Base screen for unlock flows. It builds the shared layout with a back-navigating toolbar under a
 * transparent status bar, ties the unlock button to a lifecycle-bound ButtonWrapper and registers
 * itself with ActivityStack. It keeps at most one tracked loading dialog and the latest toast, so
 * subclasses show and clear feedback through the helpers here. The text-change and retry hooks are
 * empty here for subclasses to fill.
 */
package com.coloros.lockassistant.ui.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import c3.ActivityUtils
import c3.LockScreenUtil
import c3.Logger
import com.coloros.lockassistant.LayoutIds
import com.coloros.lockassistant.StringIds
import com.coloros.lockassistant.ViewIds
import com.coloros.lockassistant.ui.SingleButtonWrapExt
import com.garberex.appcompat.widget.COUIButton
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import d5.ActivityStack
import delegate.ActivityConfig
import ui.display.ActivityBarHelper
import com.coloros.lockassistant.DrawableIds
import loading.LoadingView
import k3.ButtonWrapper
import dialog.LoadingDialogBuilder

open class UnlockBaseActivity :
    AppCompatActivity(),
    TextWatcher,
    LoadingView,
    ActivityConfig {
    companion object {
        private const val TAG = "SIM_LOCK_UnlockBaseActivity"
    }

    lateinit var activityDelegate: ActivityBarHelper
    lateinit var unlockBtn: COUIButton
    lateinit var buttonWrapper: ButtonWrapper

    open fun onRetryChanged(retryCount: Int) {}

    open fun onUnlockCleared() {}

    open fun showToastRes(id: Int) {
        showToast(getString(id), Toast.LENGTH_LONG)
    }

    override fun onContentChanged() {
        super.onContentChanged()
        // Runs whenever setContentView installs content, so activityDelegate must already be set;
        // onCreate assigns it first for that reason, since reading the lateinit earlier would
        // throw UninitializedPropertyAccessException.
        activityDelegate.applyWindowFlags()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        activityDelegate = ActivityBarHelper(this)
        super.onCreate(savedInstanceState)
        ActivityUtils.adapt(this)
        setContentView(LayoutIds.activityUnlockBase)
        unlockBtn = findViewById<COUIButton>(ViewIds.unlockButton)
        buttonWrapper = SingleButtonWrapExt(lifecycle, unlockBtn, 0)
        initToolbar()
        activityDelegate.enableHomeUp(delegate)
        ActivityStack.getInstance().register(this)
        LockScreenUtil.setTransparentStatusBar(this)
    }

    private fun initToolbar() {
        LockScreenUtil.setTransparentStatusBar(this)
        val appBarLayout = findViewById<AppBarLayout>(ViewIds.appBar)
        // Pushes the app bar down by the status bar height so the toolbar is not drawn under the
        // transparent status bar.
        appBarLayout.setPadding(
            0,
            LockScreenUtil.getStatusBarHeight(this),
            0,
            0
        )
        val toolbar = findViewById<COUIToolbar>(ViewIds.toolbar)
        toolbar.setNavigationIcon(DrawableIds.navigationBack)
        toolbar.setTitle(StringIds.toolbarTitle)
        // The back arrow only finishes this activity; no result is set.
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun isCancelable(): Boolean {
        return true
    }

    override fun getUnlockType(): Int {
        return 1
    }

    override fun isVerifyEnabled(): Boolean {
        return true
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
    }

    var loadingDialog: AlertDialog? = null
    override fun showLoadingDialog(id: Int) {
        Logger.debug(TAG, "showLoadingDialog")
        // A second call while the dialog shows is ignored, even with a different message id; a
        // reference that exists but is no longer showing is replaced.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            Logger.debug(TAG, "rotatingAlertDialog.isShowing")
            return
        }
        loadingDialog = LoadingDialogBuilder(this, resources.getString(id)).show()
        // Neither back nor outside taps close it, so it stays until dismissLoadingDialog or
        // another dismiss call.
        loadingDialog?.setCancelable(false)
        loadingDialog?.setCanceledOnTouchOutside(false)
        // Clearing the field on dismiss lets the next showLoadingDialog build a fresh dialog.
        loadingDialog?.setOnDismissListener {
            loadingDialog = null
        }
        Logger.debug(TAG, "showLoadingDialog show")
    }

    var toast: Toast? = null
    override fun showToast(msg: String, duration: Int) {
        // Keeps only the newest toast; earlier ones are no longer referenced, so cancelToast
        // cannot reach them.
        toast = Toast.makeText(this, msg, duration).also { it.show() }
    }

    open fun cancelToast() {
        toast?.cancel()
    }

    open fun dismissLoadingDialog() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun onStop() {
        super.onStop()
    }
}

/*
 * Screen where the user types a key to lift the region network lock. onCreate inflates the
 * binding, pads the app bar below the status bar and creates the presenter before setupViews.
 * setupViews either disables submission or forwards the typed text to the presenter. As an
 * ActionListener the activity shows and hides a non-cancelable loading dialog and shows toasts
 * when the presenter asks; loadingDialog holds at most one dialog and is cleared when that dialog
 * is dismissed.
 */
package com.oplus.regionassistant.ui.activity

import android.os.Bundle
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.zalladex.task.R
import com.garberex.appcompat.widget.COUIButton
import com.garberex.appcompat.edittext.COUICardSingleInputView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.oplus.anim.EffectiveAnimationView
import com.oplus.regionassistant.utils.RegionLog
import databinding.ManualUnlockBinding
import s3.AlertDialogBuilder
import ui.display.ActivityStyler
import utils.StatusBarUtils as StatusBarHelper
import ui.display.WindowStyler

class ManualRegionNetLockUnlockActivity :
    BaseActivity(), ActionListener {

    private lateinit var binding: ManualUnlockBinding
    /**
     * These lazy lookups read binding, so they must not be used before onCreate assigns it.
     */
    private val appBarLayout: AppBarLayout by lazy { findAppBarLayout(this) }
    private val inputView: COUICardSingleInputView by lazy { findInputView(this) }
    private val messageView: TextView by lazy { findMessageView(this) }
    private val submitButton: COUIButton by lazy { findSubmitButton(this) }
    private val unlockToolbar: COUIToolbar by lazy { findToolbar(this) }
    private lateinit var presenter: ZallaDexListener

    private var loadingDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowStyler.resetDisplayDensity(this)
        binding = ManualUnlockBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ActivityStyler.setupTransparentStatusBar(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        appBarLayout.apply {
            // The top padding is the status bar height plus toolbar_padding_top, because the
            // status bar was made transparent just above; for example, a 24 px bar and an 8 px
            // dimension give 32 px.
            setPadding(
                paddingLeft,
                StatusBarHelper.getStatusBarHeight(this@ManualRegionNetLockUnlockActivity) + resources.getDimensionPixelOffset(
                    R.dimen.toolbar_padding_top
                ),
                paddingRight,
                paddingBottom
            )
        }
        // Must be created before setupViews, which asks it whether unlocking is disabled.
        presenter = ManualRegionNetLockUnlockPresenter(this)
        setupViews()
    }

    private fun setupViews() {
        unlockToolbar.apply {
            inflateMenu(R.menu.menu_close)
            // Looks up R.id.toolbar from the toolbar view itself to reach the menu that was just
            // inflated.
            findViewById<COUIToolbar>(R.id.toolbar)
                .menu.findItem(R.id.action_close).apply {
                    setTitle(R.string.close)
                    setOnMenuItemClickListener {
                        finish()
                        true
                    }
                }
        }
        // When unlocking is disabled the button stays disabled with no click listener, so no input is
        // ever submitted.
        if (presenter.isUnlockDisabled()) {
            messageView.text = getString(R.string.manual_unlock_disabled)
            submitButton.isEnabled = false
        } else {
            submitButton.setOnClickListener {
                presenter.submitUnlockKey(inputView.editText.text.toString())
            }
        }
    }

    override fun showLoadingDialog(msgId: Int) {
        RegionLog.logAlways(TAG, "showLoadingDialog")
        // A second request while a dialog is showing is ignored, so at most one loading dialog is
        // on screen at a time.
        if (loadingDialog?.isShowing == true) {
            RegionLog.logAlways(TAG, "rotatingAlertDialog.isShowing")
            return
        }
        val builder = AlertDialogBuilder(this, R.style.rotating_dialog).apply {
            this.setMessage(msgId)
            setCancelable(false)
        }
        // Clearing the field on dismiss lets the next call build a fresh dialog.
        builder.setOnDismissListener {
            loadingDialog = null
        }
        loadingDialog = builder.create()
        loadingDialog?.apply {
            WindowStyler.disableDialogStatusBar(this)
            WindowStyler.disableStatusBar(this.window)
            this.show()
            // The width is changed after show() and written back through window.attributes, and
            // that write is what applies it to the window.
            this.window?.attributes?.width = resources.getDimensionPixelOffset(R.dimen.loading_dialog_width)
            this.window?.attributes = this.window?.attributes
            presenter.limitDialogScroll(this)
        }
        RegionLog.logAlways(TAG, "showLoadingDialog show")
        loadingDialog?.setCanceledOnTouchOutside(false)
        loadingDialog?.attachAnimationListener()
    }

    override fun dismissLoadingDialog() {
        // Does nothing when no dialog exists or it is already hidden; on dismiss, the listener set
        // in showLoadingDialog clears the field.
        loadingDialog?.let {
            it.takeIf { it.isShowing }?.dismiss()
        }
    }

    override fun showToast(msgId: Int) {
        Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show()
        RegionLog.logAlways(TAG, "showToast")
    }

    /**
     * Ties the window attach and detach events of the dialog's decor view to the
     * loading_animation_view found inside it, which AttachListener calls on each event.
     */
    private fun AlertDialog?.attachAnimationListener() {
        this?.window?.decorView?.let { decorView ->
            val animationView = decorView.findViewById<EffectiveAnimationView>(R.id.loading_animation_view)
            decorView.viewTreeObserver?.addOnWindowAttachListener(
                AttachListener(animationView)
            )
        }
    }

    private class AttachListener(val view: EffectiveAnimationView?) :
        ViewTreeObserver.OnWindowAttachListener {
        override fun onWindowAttached() {
            view?.u()
        }

        override fun onWindowDetached() {
            view!!.t()
        }
    }

    companion object {
        private const val TAG = "REGION_LOCK_ManualRegionNetLockUnlockActivity"

        /**
         * These accessors return views from the activity's binding and back the lazy properties
         * declared above.
         */
        fun findAppBarLayout(activity: ManualRegionNetLockUnlockActivity): AppBarLayout {
            return activity.binding.appBarLayout
        }

        fun findSubmitButton(activity: ManualRegionNetLockUnlockActivity): COUIButton {
            return activity.binding.submitButton
        }

        fun findInputView(activity: ManualRegionNetLockUnlockActivity): COUICardSingleInputView {
            return activity.binding.inputView
        }

        fun findToolbar(activity: ManualRegionNetLockUnlockActivity): COUIToolbar {
            return activity.binding.toolbar
        }

        fun findMessageView(activity: ManualRegionNetLockUnlockActivity): TextView {
            return activity.binding.messageView
        }
    }
}

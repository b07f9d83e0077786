/*
 * Hosts a screen where the user types an unlock key and submits it to a ManualUnlockPresenter
 * created in onCreate. The activity serves as the presenter's ActionListener: the presenter calls
 * showLoadingDialog, dismissLoadingDialog and showToast. showToast re-enables the submit button
 * that the click handler disabled. loadingDialog is the shared state between these calls; it is
 * non-null while a dialog exists, and its dismiss listener resets it, so each new request builds a
 * fresh dialog.
 */
package com.oplus.regionassistant.ui.activity

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.anim.EffectiveAnimationView
import s3.AlertDialogBuilder as DialogBuilder
import ui.display.ActivityStyler
import ui.display.WindowStyler
import databinding.ManualUnlockBinding

class ManualUnlockActivity : BaseActivity(), ActionListener {

    /**
     * Null when no dialog exists; set by showLoadingDialog and cleared by the dialog's own dismiss
     * listener.
     */
    private var loadingDialog: AlertDialog? = null
    /**
     * Assigned in onCreate; showLoadingDialog also calls it for limitDialogScroll, so no dialog
     * may be shown before onCreate runs.
     */
    private lateinit var presenter: ZallaDexListener

    lateinit var binding: ManualUnlockBinding
    /**
     * These lazy views read binding on first access, so they are valid only after onCreate has
     * assigned binding.
     */
    private val unlockToolbar by lazy {
        binding.toolbar
    }
    private val inputView by lazy {
        binding.inputView
    }
    private val submitButton by lazy {
        binding.submitButton
    }
    private val appBarLayout by lazy {
        binding.appBarLayout
    }
    override fun showToast(res: Int) {
        Toast.makeText(this, res, Toast.LENGTH_SHORT).show()
        submitButton.isEnabled = true
    }

    override fun dismissLoadingDialog() {
        // Dismisses only a showing dialog; the dismiss listener then sets loadingDialog back to
        // null.
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    /**
     * 显示加载对话框，对话框已在显示时直接返回
     */
    override fun showLoadingDialog(messageStringId: Int) {
        com.oplus.regionassistant.utils.RegionLog.logAlways("REGION_LOCK_ManualUnlockActivity", "showLoadingDialog")
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            com.oplus.regionassistant.utils.RegionLog.logAlways("REGION_LOCK_ManualUnlockActivity", "rotatingAlertDialog.isShowing")
            return
        }

        loadingDialog = DialogBuilder(this, dialogres.R.style.LoadingDialog).apply {
            setTitle(messageStringId)
            // Not cancelable, so the back key cannot close it; only dismissLoadingDialog ends it.
            this.setCancelable(false)
            this.setOnDismissListener { loadingDialog = null }
        }.create()
        loadingDialog?.let {
            WindowStyler.disableDialogStatusBar(it)
            WindowStyler.disableStatusBar(it.window)
            it.show()

            // The width is changed after show() and the attributes are assigned back to the window
            // so the new width is applied.
            val attr = it.window?.attributes
            if (attr != null) {
                attr.width = resources.getDimensionPixelOffset(dialogres.R.dimen.loading_dialog_width)
            }
            it.window?.attributes = attr
            // The presenter gets the dialog only after it is shown, when its content views exist
            // to be looked up.
            presenter.limitDialogScroll(it)
        }
        com.oplus.regionassistant.utils.RegionLog.logAlways("REGION_LOCK_ManualUnlockActivity", "showLoadingDialog show")
        loadingDialog?.setCanceledOnTouchOutside(false)
        // Hooks the loading animation to the dialog window's attach and detach events.
        loadingDialog?.attachAnimationListener()
    }

    private fun AlertDialog.attachAnimationListener() {
        // Returns when the dialog has no window; the animation view may be null, and the listener
        // then does nothing.
        val rootView = this.window?.decorView ?: return
        val animView = rootView.findViewById<EffectiveAnimationView>(dialogres.R.id.loading_animation)
        rootView.viewTreeObserver?.addOnWindowAttachListener(WindowAttachListener(animView))
    }

    private fun setupViews() {
        unlockToolbar.inflateMenu(appres.R.menu.menu_manual_unlock)

        unlockToolbar.findViewById<COUIToolbar>(appres.R.id.toolbar).menu.findItem(appres.R.id.action_close)
            .apply {
                setTitle(appres.R.string.close)
                // Closing the screen just finishes the activity; returning true marks the click as
                // handled.
                setOnMenuItemClickListener {
                    finish()
                    true
                }
            }

        submitButton.setOnClickListener {
            // The button stays disabled until showToast reports a result, which blocks a
            // second submit while one is running.
            presenter.submitUnlockKey(inputView.editText.text.toString())
            submitButton.isEnabled = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowStyler.resetDisplayDensity(this)
        binding = ManualUnlockBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ActivityStyler.setupTransparentStatusBar(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        // The presenter is assigned before setupViews wires the submit listener that calls it.
        presenter = ManualUnlockPresenter(this)
        setupViews()
    }
}

/*
 * Screen where the user types a numeric code to unlock locally, driven by a LocalUnlockViewModel
 * that onCreate creates and attaches to this context. Text edits go to the view model, which
 * answers through three LiveData streams: whether unlocking is enabled, the remaining error count,
 * and the unlock result. Pressing the button submits the code and opens a non-cancellable progress
 * dialog, which is dismissed when the result arrives. Success closes the screen, while a failure
 * with zero attempts left shows a warning dialog. The text listener is attached in onResume, after
 * onCreate has already initialised the edit text through setupViews.
 */
package com.coloros.lockassistant.jiolock.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.coloros.lockassistant.R
import com.coloros.lockassistant.ui.activity.BaseActivity
import com.garberex.appcompat.dialog.app.a_2.a_3
import com.garberex.appcompat.widget.COUIButton
import com.garberex.appcompat.toolbar.COUIToolbar

import viewmodel.LocalUnlockViewModel
import viewmodel.LocalUnlockViewModelFactory
import dialog.UnlockProgressDialog

import c3.Logger

import kotlin.math.ceil

/** 本地解锁页面活动 */
class JioLocalUnlockActivity : BaseActivity(), View.OnClickListener, TextWatcher,
    DialogInterface.OnClickListener {

    /**
     * Obtained through ViewModelProvider scoped to this activity, so the same instance survives
     * configuration changes that recreate the activity.
     */
    private lateinit var mViewModel: LocalUnlockViewModel
    private lateinit var mCodeEditText: EditText
    private lateinit var mTipsTextView: TextView
    private lateinit var mUnlockBtn: COUIButton
    /**
     * Null when no progress dialog exists; showUnlockDialog creates it and dismissUnlockDialog
     * sets it back to null.
     */
    private var mUnlockingDialog: UnlockProgressDialog? = null
    private lateinit var mContext: Context
    private var mToolbar: COUIToolbar? = null

    /**
     * 处理工具栏导航点击：关闭当前Activity。
     *
     * @param v 被点击的视图
     */
    private fun onToolbarNavigationClick(v: View?) {
        finish()
    }

    /**
     * A null value from LiveData counts as disabled.
     */
    private fun onUnlockEnabledChanged(enabled: Boolean?) {
        mUnlockBtn.isEnabled = enabled == true
    }

    /**
     * With zero attempts left, the tips turn red and the button is disabled until the enabled
     * stream next emits. The tips text is rebuilt on every change.
     */
    private fun onErrorCountChanged(count: Int) {
        if (count == 0) {
            mTipsTextView.setTextColor(getColor(R.color.unlock_error_message_text_color))
            mUnlockBtn.isEnabled = false
        }
        mTipsTextView.text = buildTipsText()
    }

    /**
     * Both branches dismiss the progress dialog; the warning appears only if the error count read
     * at that moment is 0.
     */
    private fun onUnlockStateChanged(unlockSuccess: Boolean) {
        if (unlockSuccess) {
            dismissUnlockDialog()
            finish()
        } else {
            dismissUnlockDialog()
            if (mViewModel.getErrorCount().value == 0) {
                showWarningDialog()
            }
        }
    }

    private fun dismissUnlockDialog() {
        Logger.i(TAG, "dismissUnlockDialog")
        if (mUnlockingDialog != null) {
            mUnlockingDialog!!.dismiss()
            mUnlockingDialog = null
        }
    }

    /**
     * With no attempts left, the message shows the wait in whole minutes rounded up, so a
     * remaining time of 90000 ms gives ceil(1.5) = 2. Any other count, including null, takes the
     * second branch.
     */
    private fun buildTipsText(): String {
        val count: Int? = mViewModel.getErrorCount().getValue()
        if (count == 0) {
            val remainingTime = ceil(mViewModel.getRemainingTime() / 60000.0).toInt()
            return getString(R.string.jio_unlock_message, 0, remainingTime)
        } else {
            return getString(
                R.string.local_available_unlock_count,
                mViewModel.getErrorCount().getValue()
            )
        }
    }

    /**
     * The factory is built from the application rather than the activity.
     */
    private fun createViewModel(): LocalUnlockViewModel {
        val factory = LocalUnlockViewModelFactory.create(getApplication())
        val provider = ViewModelProvider(this, factory)
        return provider.get(LocalUnlockViewModel::class.java)
    }

    private fun setupToolbar() {
        mToolbar = findViewById<COUIToolbar?>(R.id.toolbar)
        mToolbar?.setNavigationIcon(R.drawable.oplus_menu_ic_cancel_normal)
        mToolbar?.setNavigationContentDescription(R.string.abc_action_bar_up_description)
        mToolbar?.setNavigationOnClickListener(View.OnClickListener { v: View? ->
            this.onToolbarNavigationClick(
                v
            )
        })
    }

    private fun setupViews() {
        setContentView(R.layout.jio_local_unlock_activity)
        setupToolbar()
        mCodeEditText = findViewById<EditText>(R.id.edittext)
        mCodeEditText.requestFocus()
        mCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER)
        mTipsTextView = findViewById<TextView>(R.id.unlock_tips)
        mUnlockBtn = findViewById<COUIButton>(R.id.unlock_btn)
        mUnlockBtn.setOnClickListener(this)
        // This sets only the initial state; after that, the view model's enabled stream drives the
        // button.
        mUnlockBtn.isEnabled = !mCodeEditText.getText().isEmpty()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Every edit goes to the view model, whose unlock-enabled stream then updates the button.
     */
    override fun afterTextChanged(s: Editable?) {
        mViewModel.onInputChanged(s!!)
    }

    /**
     * The observers are tied to this activity's lifecycle, so callbacks run only while it is at
     * least started.
     */
    private fun observeViewModel() {
        mViewModel.getUnlockEnabled().observe(this) { this.onUnlockEnabledChanged(it) }
        mViewModel.getErrorCount().observe(this) { this.onErrorCountChanged(it) }
        mViewModel.getUnlockState().observe(this) { this.onUnlockStateChanged(it) }
    }

    /**
     * The dialog cannot be dismissed by touching outside it, and its button calls this activity's
     * DialogInterface handler, which does nothing.
     */
    private fun showDialog(title: String?, message: String?) {
        val builder = a_3(mContext)
        builder.m(title)
            .f(message)
            .v(R.string.got_it, this)
            .q(false)
        val dialog = builder.a()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun showUnlockDialog() {
        Logger.i(TAG, "showUnlockDialog")
        // A dialog that is already visible is left alone, so repeated taps do not stack dialogs.
        if (mUnlockingDialog != null && mUnlockingDialog!!.isShowing) {
            Logger.i(TAG, "dialog isShowing")
            return
        }

        // Only a null field leads to a new dialog being created and shown; an existing hidden
        // dialog is not shown again.
        if (mUnlockingDialog == null) {
            val message = getString(R.string.unlocking)
            mUnlockingDialog = UnlockProgressDialog(mContext)
            mUnlockingDialog!!.setTitle(message)
            mUnlockingDialog!!.setCancelable(false)
            mUnlockingDialog!!.setCanceledOnTouchOutside(false)
            mUnlockingDialog!!.show()
        }
    }

    private fun showWarningDialog() {
        Logger.i(TAG, "showWarningDialog")
        showDialog(
            getString(R.string.unlock_failed),
            getString(R.string.jio_max_attempt_message, UNLOCK_ATTEMPT_TIME)
        )
    }

    /**
     * The code is submitted before the progress dialog opens; the result arrives later through
     * onUnlockStateChanged.
     */
    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.unlock_btn) {
            val code = mCodeEditText.getText().toString()
            mViewModel.submitCode(code)
            showUnlockDialog()
        } else if (id == R.id.local_unlock_close) {
            finish()
        }
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
    }

    /**
     * mContext is assigned before attach and the dialogs use it, and the view model must exist
     * before observeViewModel subscribes to it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        mViewModel = createViewModel()
        mViewModel.attach(mContext)
        setupViews()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        mCodeEditText.addTextChangedListener(this)
        // refresh runs on every return to the foreground, after the text listener has been added.
        mViewModel.refresh()
    }

    companion object {
        private const val TAG: String = "SIM_LOCK_JioLocalUnlockActivity"
        /**
         * Formatted into the max-attempt warning message.
         */
        private const val UNLOCK_ATTEMPT_TIME = 60
    }
}

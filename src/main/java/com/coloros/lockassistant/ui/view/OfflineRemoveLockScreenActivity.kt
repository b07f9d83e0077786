/*
 * Lets the user type an offline unlock code for a SIM lock and submit it through UnlockPresenter,
 * keeping track of how many attempts remain. onCreate asks the presenter whether attempts are
 * count-limited and which lock type applies. It then binds the views and loads the remaining count
 * from telephony or from LockPreferences. onResume registers the activity as the input's text
 * watcher and attaches the presenter, and onPause removes the watcher. Presenter callbacks change
 * the count, the unlock button and the dialogs. The shared op carries the statistics events
 * reported along the way.
 */
package com.coloros.lockassistant.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import com.coloros.lockassistant.StringIds
import com.coloros.lockassistant.ViewIds
import com.coloros.lockassistant.statistics.StatisticsReporter
import com.coloros.lockassistant.telephony.TelephonyHelper
import com.coloros.lockassistant.ui.activity.UnLockASuccessActivity
import com.coloros.lockassistant.ui.presenter.UnlockPresenterApi
import com.coloros.lockassistant.ui.presenter.UnlockPresenter
import com.garberex.appcompat.edittext.COUICardSingleInputView
import s3.AlertDialogBuilder
import statistics.OperationFlow
import c3.ActivityUtils
import util.DeviceUtils
import c3.LockPreferences
import c3.Logger

class OfflineRemoveLockScreenActivity : UnlockBaseActivity() {
    lateinit var tipsTextView: TextView
    lateinit var unlockHint: TextView
    lateinit var context: Context
    lateinit var op: OperationFlow
    /**
     * Attempts left. showToastRes lowers it by one for each call, and the unlock button stays
     * disabled while it is zero or below.
     */
    var currentUnlockCount = 0
    /**
     * Set only on the count-limited path in checkAndShowUnlockTips. Otherwise it stays 0.
     */
    var maxUnlockCount = 0
    /**
     * Stays -1 until onCreate reads it from the presenter. It is passed to every isSimLocked
     * check.
     */
    var lockType = -1
    /**
     * Chooses whether the count comes from telephony (true) or from LockPreferences (false).
     */
    var countLimited = false

    lateinit var unlockPresenter: UnlockPresenterApi

    lateinit var codeEditText: COUICardSingleInputView

    /**
     * The button is enabled only when attempts remain, the code has at least 6 characters and the
     * SIM is still locked. For example, with 3 attempts left, "12345" disables it, while "123456"
     * on a locked SIM enables it.
     */
    private fun updateUnlockButton(unlockCode: CharSequence?) {
        if(currentUnlockCount <= 0) {
            unlockBtn.isEnabled = false
            return
        }
        if(!TextUtils.isEmpty(unlockCode)) {
            unlockBtn.isEnabled = unlockCode.toString().length >= 6 &&
                    TelephonyHelper.getInstance(context).isSimLocked(lockType)
        } else{
            unlockBtn.isEnabled = false
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    override fun afterTextChanged(s: Editable?) {
        super.afterTextChanged(s)
        updateUnlockButton(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        super.beforeTextChanged(s, start, count, after)
    }

    /**
     * The code-used dialog appears only if the SIM is still locked.
     */
    override fun onUnlockCleared() {
        if (TelephonyHelper.getInstance(context).isSimLocked(lockType))
        {
            Logger.log(TAG, "showUnlockCodeUsedResult")
            showDialog(getString(StringIds.unlockCodeUsed), null, BUTTON_NEGATIVE)
            StatisticsReporter.report(op, 7143)
        }
    }

    /**
     * Each call spends one attempt. For example, 1 left becomes 0, which shows the limit dialog
     * and disables the button. 3 left becomes 2, which shows the fail dialog if the SIM is still
     * locked, or a toast if not.
     */
    override fun showToastRes(resId: Int) {
        currentUnlockCount--
        if (currentUnlockCount == 0) {
            showUnlockLimitDialog()
            unlockBtn.isEnabled = false
        }
        else {
            if (TelephonyHelper.getInstance(context).isSimLocked(lockType)) {
                Logger.log(TAG,"showUnlockFailDialog")
                showUnlockFailDialog()
            }
            else {
                showToast(
                    getString(StringIds.unlockFailed),
                    Toast.LENGTH_LONG
                )
            }
        }
        // The new count is shown in every branch.
        codeEditText.Z(getString(StringIds.remainingUnlockTimes, currentUnlockCount))
        // Only the path without a count limit keeps its count in preferences. A limited count is
        // read back from telephony in checkAndShowUnlockTips.
        if (!countLimited) {
            LockPreferences.getInstance(context).saveUnlockCount(currentUnlockCount)
        }

        StatisticsReporter.report(op, 7142)
    }

    /**
     * Shows a toast and closes the screen, so the user starts over.
     */
    override fun onRetryChanged(retry: Int) {
        super.onRetryChanged(retry)
        showToast(getString(StringIds.retryChangedToast),Toast.LENGTH_LONG)

        StatisticsReporter.report(op, 7141)
        finish()
    }

    /**
     * On the limited path the count is the maximum minus the failures so far. For example, a
     * maximum of 5 with 2 failures gives 3. Without a limit, the stored count is loaded only for
     * lock type 10 or a locked SIM. Otherwise the count keeps its earlier value, which starts at
     * 0.
     */
    fun checkAndShowUnlockTips() {
        if (countLimited) {
            maxUnlockCount = TelephonyHelper.getInstance(context).maxUnlockCount
            currentUnlockCount = maxUnlockCount - TelephonyHelper.getInstance(context).unlockFailCount
            codeEditText.Z(resources.getString(StringIds.remainingUnlockTimes, currentUnlockCount))
            Logger.log(
                TAG,
                "checkAndShowUnlockTips--mCurrentCanUnlokcCount:"+currentUnlockCount+",mMaxCanUnlockCount:"+maxUnlockCount
            )
        }
        else if (lockType == 10 || TelephonyHelper.getInstance(context).isSimLocked(lockType)) {
            currentUnlockCount = LockPreferences.getInstance(context).unlockCount
            codeEditText.Z(resources.getString(StringIds.remainingUnlockTimes, currentUnlockCount))
        }
        StatisticsReporter.reportStart(op, 712)
    }

    /**
     * Only BUTTON_POSITIVE adds a confirm button, which routes to onUnlockConfirmClick, and any
     * other type gives a single dismiss button. The dialog cannot be closed by the back key or by
     * touching outside it.
     */
    fun showDialog(title: String, message: String?, type: Int) {
        val showPositiveBtn: Boolean = type == BUTTON_POSITIVE
        val builder = AlertDialogBuilder(this)
        builder.setTitle(title)
            .setMessage(message)
            .setNegativeButton(
                if (showPositiveBtn) android.R.string.cancel else StringIds.dialogDismiss,
                null
            )
            .setCancelable(false)
        if (showPositiveBtn) {
            builder.setPositiveButton(StringIds.dialogConfirm, this::onUnlockConfirmClick)
        }

        builder.create().apply {
            setCanceledOnTouchOutside(false)
        }.show()
    }

    @RequiresApi(Build.VERSION_CODES.R)
    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter must exist before countLimited and lockType are read. The views must be
        // bound before checkAndShowUnlockTips writes into codeEditText.
        super.onCreate(savedInstanceState)
        Logger.log(TAG, "onCreate")
        context = this
        op = StatisticsReporter.createOp()
        StatisticsReporter.report(op, 711)
        unlockPresenter = UnlockPresenter(this)
        countLimited = unlockPresenter.isCountLimited()
        lockType = unlockPresenter.getUnlockType()
        // If unlocking has already finished, the success screen is opened and this activity
        // finishes.
        if(unlockPresenter.isUnlockFinished()){
            val intentSuccess = Intent()
            intentSuccess.setClass(this, UnLockASuccessActivity::class.java)
            ActivityUtils.startActivity(this,intentSuccess)
            finish()
        }
        codeEditText = findViewById(ViewIds.codeEditText)
        codeEditText.requestFocus()
        unlockBtn = findViewById(ViewIds.unlockBtn)
        unlockHint = findViewById(ViewIds.unlockHint)
        tipsTextView = findViewById(ViewIds.tipsTextView)
        // Reports the click, submits the code, then hides the keyboard.
        unlockBtn.setOnClickListener {
            StatisticsReporter.report(op, 713)
            onUnlockRequested()
            DeviceUtils.hideKeyboard(this, unlockBtn)
        }
        checkAndShowUnlockTips()
    }

    override fun onDestroy() {
        super.onDestroy()
        StatisticsReporter.reportEnd(op, 715)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so the watcher is registered at most once and
        // edits made while paused do not touch the button.
        codeEditText.editText.removeTextChangedListener(this)
        Logger.log(TAG,"onPause")
    }

    @RequiresApi(Build.VERSION_CODES.R)
    @SuppressLint("RestrictedApi")
    override fun onResume() {
        super.onResume()
        Logger.log(TAG,"onResume")
        codeEditText.editText.addTextChangedListener(this)
        // Allows 16 characters by default. On a locked SIM this is narrowed to 6 digits, and since
        // the button needs at least 6 characters, the code must then be exactly 6 digits.
        codeEditText.editText.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(16))
        if (TelephonyHelper.getInstance(context).isSimLocked(lockType)) {
            unlockHint.visibility = View.INVISIBLE
            codeEditText.editText.filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(6))
            codeEditText.editText.inputType = InputType.TYPE_CLASS_NUMBER
            tipsTextView.visibility = View.GONE
        }
        // Re-evaluates text that is already in the field after a resume, since the watcher only
        // reacts to later edits.
        updateUnlockButton(codeEditText.editText.text.toString())
        // Attaches the presenter again on every resume.
        unlockPresenter.attach(this)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
    }

    fun showLockedOutDialog() {
        // The message includes maxUnlockCount, and the dialog's confirm button submits the code.
        showDialog(getString(StringIds.unlockLockedOutTitle),
            getString(StringIds.unlockLockedOutMessage,  maxUnlockCount), BUTTON_POSITIVE)
    }

    fun showUnlockFailDialog() {
        showDialog(getString(StringIds.unlockFailed), null, BUTTON_NEGATIVE)
    }

    fun showUnlockLimitDialog() {
        // Without a count limit, the count shown is fixed at 5 rather than read from
        // telephony.
        val count = if (countLimited) maxUnlockCount else 5
        showDialog(getString(StringIds.unlockFailed), getString(StringIds.unlockLimitMessage, count),
            BUTTON_NEGATIVE)
    }

    fun onUnlockRequested() {
        // When the count is limited and no attempt has failed yet, a confirmation dialog is shown
        // first; its confirm button submits the same code.
        if (countLimited && currentUnlockCount == maxUnlockCount) {
            showLockedOutDialog()
            StatisticsReporter.reportStart(op, 7131)
        } else {
            // Before submitting, the code is passed through Logger.mask for the statistics report,
            // while the presenter gets the raw text.
            cancelToast()
            Logger.log(TAG, "start notify modem do unlock device")
            StatisticsReporter.reportWithParams(op, 714,
                Pair("Data", Logger.mask(codeEditText.editText.text.toString()))
            )
            unlockPresenter.submitOfflineCode(codeEditText.editText.text.toString())
        }
    }
    /**
     * Ignores which dialog and button were used and submits whatever the input holds at that
     * moment.
     */
    fun onUnlockConfirmClick(dialog: DialogInterface, which: Int) {
        unlockPresenter.submitOfflineCode(codeEditText.editText.text.toString())
    }

    companion object {
        private const val TAG = "SIM_LOCK_OfflineRemoveLockScreenActivity"

        // Dialog with a cancel and a confirm button that retries the unlock
        private const val BUTTON_POSITIVE = 16

        // Dialog with a single dismiss button
        private const val BUTTON_NEGATIVE = 17
    }
}

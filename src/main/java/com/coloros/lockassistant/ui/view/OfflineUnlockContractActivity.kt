/*
 * Drives the offline unlock screen, where the user types a code, the presenter checks it, and each
 * failure lowers a remaining-attempts count shown in the input view. onCreate reads the
 * presenter's mode flags and wires the views, and opens the success screen at once if the
 * presenter reports the unlock already finished. onResume attaches the activity to the presenter
 * and registers it as the text watcher that re-checks the button on every edit; onPause removes
 * the watcher. Failed attempts arrive through showToastRes, which lowers the count, stores it when
 * the count is not limited, and disables the button when it reaches zero.
 */
package com.coloros.lockassistant.ui.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.coloros.lockassistant.StringIds
import com.coloros.lockassistant.ViewIds
import com.coloros.lockassistant.telephony.TelephonyHelper
import com.coloros.lockassistant.ui.activity.UnLockASuccessActivity
import com.coloros.lockassistant.ui.presenter.UnlockPresenter
import com.coloros.lockassistant.ui.presenter.UnlockPresenterApi
import com.garberex.appcompat.edittext.COUICardSingleInputView
import s3.AlertDialogBuilder
import c3.ActivityUtils
import util.DeviceUtils
import c3.LockPreferences
import c3.Logger
import c3.SimLockUtils

class OfflineUnlockContractActivity : UnlockBaseActivity() {

    companion object {
        private const val TAG = "SIM_LOCK_OfflineUnlockContractActivity"
    }

    /**
     * Created in onCreate; every later method reads mode flags from it and submits codes through
     * it.
     */
    private lateinit var unlockPresenter: UnlockPresenterApi
    private lateinit var codeEditText: COUICardSingleInputView
    private lateinit var tipsTextView: TextView
    private lateinit var unlockHint: TextView
    private lateinit var context: Context
    /**
     * Attempts left; seeded by updateUnlockTips and lowered by one in showToastRes on each offline
     * failure.
     */
    private var currentUnlockCount = 0
    /**
     * Only set in limited mode; otherwise it stays 0.
     */
    private var maxUnlockCount = 0
    private var isOnline = false
    /**
     * Only read from the presenter when online, so offline it stays false.
     */
    private var requiresLongCode = false
    /**
     * Holds -1 until onCreate copies the presenter's type.
     */
    private var unlockType = -1
    private var isCountLimited = false

    // Remaining attempts come from the telephony helper when the count is limited,
    // otherwise from the stored preference.
    private fun updateUnlockTips() {
        // In limited mode the count is derived: a maximum of 10 with 3 used leaves 7.
        if (isCountLimited) {
            maxUnlockCount = TelephonyHelper.getInstance(context).getMaxUnlockCount()
            currentUnlockCount = maxUnlockCount - TelephonyHelper.getInstance(context).getUsedUnlockCount()
            codeEditText.Z(
                resources.getString(
                    StringIds.offline_unlock_tips, currentUnlockCount
                )
            )
            Logger.d(
                TAG,
                "checkAndShowUnlockTips--mCurrentCanUnlokcCount:$currentUnlockCount,mMaxCanUnlockCount:$maxUnlockCount"
            )
        } else if (unlockType != 10
            && !TelephonyHelper.getInstance(context).isSupportedLockType(unlockType)
        ) {
            // Other types the telephony helper does not support leave the tips unset and the count
            // at 0, so updateUnlockButton keeps the button disabled offline. Type 10 does not
            // return here.
            return
        } else {
            // The stored count is the one showToastRes writes back after each failure, so it
            // persists after the screen is closed.
            currentUnlockCount = LockPreferences.getInstance(context).getRemainingUnlockCount()
            codeEditText.Z(
                resources.getString(
                    StringIds.offline_unlock_tips, currentUnlockCount
                )
            )
        }
    }

    /**
     * Called on a failed attempt. Offline, one attempt is spent and the tips text is refreshed.
     * Online, if the presenter reports the unlock finished, control goes to onRetryChanged, which
     * shows a toast and closes the screen; otherwise a generic hint toast is shown.
     */
    override fun showToastRes(id: Int) {
        if (!isOnline) {
            // With 3 left this becomes 2 and the error toast shows; with 1 left it becomes 0, and
            // the dialog opens and the button is disabled instead.
            currentUnlockCount--
            if (currentUnlockCount == 0) {
                showNoAttemptsDialog()
                unlockBtn.isEnabled = false
            } else {
                showToast(getString(StringIds.unlock_error), Toast.LENGTH_LONG)
            }
            codeEditText.Z(
                getString(
                    StringIds.offline_unlock_tips, currentUnlockCount
                )
            )
            // Limited mode re-derives the count from the telephony helper, so only the unlimited
            // count is stored.
            if (!isCountLimited) {
                LockPreferences.getInstance(this).setRemainingUnlockCount(currentUnlockCount)
            }
        } else {
            if (unlockPresenter.isUnlockFinished()) {
                Logger.d(TAG, "unlock_operation_error, but OperatorType = unlock")
                onRetryChanged(1)
            } else {
                showToast(getString(StringIds.common_hint), Toast.LENGTH_LONG)
            }
        }
    }

    // A type of 16 adds a confirm button that submits the entered code.
    private fun showDialog(title: String, message: String, type: Int) {
        // Type 16 makes a confirm dialog with cancel and submit buttons. Any other type, such as
        // 17 from showNoAttemptsDialog, gets only an acknowledge button.
        val isConfirmDialog = type == 16
        val builder = AlertDialogBuilder(this)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(
                if (isConfirmDialog) android.R.string.cancel else StringIds.btn_dialog_caution_to_know,
                null
            )
            .setCancelable(false)
        if (isConfirmDialog) {
            builder.setPositiveButton(
                StringIds.offline_unlock_label
            ) { _, _ ->
                unlockPresenter.submitOfflineCode(
                    codeEditText.editText.text.toString()
                )
            }
        }

        val dialog = builder.create()
        // Together with setCancelable(false), neither the back key nor an outside tap dismisses
        // the dialog; only its buttons close it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    override fun onRetryChanged(count: Int) {
        // Runs the base handling first, then shows the retry-exceeded toast and closes the screen.
        super.onRetryChanged(count)
        showToast(getString(StringIds.retry_unlock_exceed), Toast.LENGTH_LONG)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        unlockPresenter = UnlockPresenter(this)
        isCountLimited = unlockPresenter.isCountLimited()
        unlockType = unlockPresenter.getUnlockType()
        // When the unlock is already finished, the success screen starts and finish is called.
        // onCreate still runs to the end, so the views below are wired anyway.
        if (unlockPresenter.isUnlockFinished()) {
            val intent = Intent()
            intent.setClass(this, UnLockASuccessActivity::class.java)
            ActivityUtils.startActivity(this, intent)
            this.finish()
        }
        isOnline = unlockPresenter.isOnline()
        // The long-code rule applies only online.
        if (isOnline) {
            requiresLongCode = unlockPresenter.requiresLongCode()
        }
        codeEditText = findViewById(ViewIds.code_edit_text)
        codeEditText.requestFocus()
        unlockBtn = findViewById(ViewIds.unlock_btn)
        unlockHint = findViewById(ViewIds.unlock_hint)
        tipsTextView = findViewById(ViewIds.tips_text_view)
        // Submits through tryUnlock, then hides the keyboard.
        unlockBtn.setOnClickListener {
            tryUnlock()
            DeviceUtils.hideSoftInput(this, unlockBtn)
        }
        // Must run after codeEditText is found, because it writes into that view.
        updateUnlockTips()
    }

    private fun tryUnlock() {
        // In limited mode with no attempts spent (count equal to the maximum), the confirm dialog
        // opens and its positive button submits the code. Otherwise the code is checked here and
        // submitted directly.
        if (isCountLimited && currentUnlockCount == maxUnlockCount) {
            showCodeRequiredDialog()
        } else {
            cancelToast()
            // In long-code mode a 7-character code only shows a toast and is not submitted.
            if (requiresLongCode && codeEditText.editText.text.toString().length < 8) {
                showToast(getString(StringIds.miui_unlock_request_code_long), Toast.LENGTH_LONG)
            } else {
                // Submits unless long-code mode is on and the presenter already reports the unlock
                // finished; in that case the success screen opens instead.
                if (!requiresLongCode || !unlockPresenter.isUnlockFinished()) {
                    Logger.d(TAG, "start notify modem do unlock device")
                    unlockPresenter.submitOfflineCode(codeEditText.editText.text.toString())
                } else {
                    val intent = Intent()
                    intent.setClass(context, UnLockASuccessActivity::class.java)
                    ActivityUtils.startActivity(context, intent)
                    finish()
                }
            }
        }

    }

    fun showCodeRequiredDialog() {
        showDialog(
            getString(StringIds.using_in_safe_environment),
            getString(StringIds.connect_code_request, maxUnlockCount),
            16
        )
    }

    fun showNoAttemptsDialog() {
        // Unlimited mode reports a fixed 5 in the message.
        val count = if (isCountLimited) maxUnlockCount else 5
        showDialog(
            getString(StringIds.unlock_error),
            getString(StringIds.no_attempts, count), 17
        )
    }

    /**
     * Offline with no attempts left, the button stays disabled whatever the text. Otherwise any
     * code of 16 or more characters enables it, and online so does any non-empty code. In the
     * remaining cases at least 6 characters and a supported type are needed: offline, 8 characters
     * on an unsupported type stay disabled.
     */
    private fun updateUnlockButton(unlockCode: CharSequence?) {
        if (currentUnlockCount <= 0 && !isOnline) {
            unlockBtn.isEnabled = false
        } else if (!TextUtils.isEmpty(unlockCode)) {
            val len = unlockCode.toString().length
            if (len >= 16) {
                unlockBtn.isEnabled = true
            } else if (isOnline && len > 0) {
                unlockBtn.isEnabled = true
            } else {
                unlockBtn.isEnabled = len >= 6 && TelephonyHelper.getInstance(context).isSupportedLockType(unlockType)
            }
        } else {
            unlockBtn.isEnabled = false
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Online only, the SIM is checked again: a present card whose slot-0 info is not valid
        // shows the tips view, and anything else hides it.
        if (isOnline) {
            if (SimLockUtils.isSimCardPresent(this) && !SimLockUtils.isInfoValid(
                    SimLockUtils.getSimInfo(context, 0)
                )
            ) {
                if (!tipsTextView.isShown) {
                    tipsTextView.visibility = View.VISIBLE
                }
            } else {
                tipsTextView.visibility = View.INVISIBLE
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so the watcher is not added twice across pause
        // and resume.
        codeEditText.editText.removeTextChangedListener(this)
        Logger.d(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()
        Logger.d(TAG, "onResume")
        codeEditText.editText.addTextChangedListener(this)
        // Caps input at 16 characters, the length at which updateUnlockButton always enables the
        // button.
        codeEditText.editText.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(16))
        if (isOnline) {
            unlockHint.visibility = View.INVISIBLE
            // Type 15 takes visible text; other online types take digits only.
            if (unlockType == 15) {
                codeEditText.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                tipsTextView.setText(getString(StringIds.hint))
            } else {
                codeEditText.editText.inputType = InputType.TYPE_CLASS_NUMBER
                tipsTextView.setText(getString(StringIds.hint_with_comma))
            }
            if (SimLockUtils.isSimCardPresent(this) && !SimLockUtils.isInfoValid(
                    SimLockUtils.getSimInfo(context, 0)
                )
            ) {
                if (!tipsTextView.isShown) {
                    tipsTextView.visibility = View.VISIBLE
                }
            } else {
                tipsTextView.visibility = View.INVISIBLE
            }
        } else {
            // Type 13 gets its own hint label, and later its own toast text.
            if (unlockType == 13) {
                unlockHint.setText(StringIds.ruim_psd_unlock_hint)
                unlockHint.visibility = View.VISIBLE
            }
            codeEditText.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            val code = codeEditText.editText.text.toString()
            Logger.d(
                TAG,
                "codeEditText : $codeEditText"
            )
            // With an empty field, the toast asks for a code while attempts remain and reports no
            // attempts once the count is 0 or below.
            if (TextUtils.isEmpty(code) && currentUnlockCount > 0) {
                if (unlockType == 13) {
                    showToast(getString(StringIds.ruim_psd_unlock_hint), Toast.LENGTH_LONG)
                } else {
                    showToast(getString(StringIds.input_unlock_code), Toast.LENGTH_LONG)
                }
            } else if (TextUtils.isEmpty(code)) {
                showToast(
                    getString(
                        StringIds.no_attempts, if (isCountLimited) maxUnlockCount else 5
                    ), Toast.LENGTH_LONG
                )
            }
        }
        // Sets the button for text already in the field, because the watcher only fires on later
        // edits.
        updateUnlockButton(codeEditText.editText.text.toString())
        unlockPresenter.attach(this)
    }

    override fun onTextChanged(
        text: CharSequence?,
        start: Int,
        lengthBefore: Int,
        lengthAfter: Int
    ) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
    }

    override fun afterTextChanged(editable: Editable?) {
        super.afterTextChanged(editable)
        // Each edit runs the enable rules again.
        updateUnlockButton(editable.toString())
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
        super.beforeTextChanged(text, start, count, after)
    }
}

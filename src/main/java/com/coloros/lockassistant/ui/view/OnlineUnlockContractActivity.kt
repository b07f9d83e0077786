/*
 * Drives the online unlock screen: a typed code is sent to the presenter, with no local attempt
 * counting or SIM checks. onCreate wires the views and reads the type and online flag. onResume
 * registers the activity as the text watcher and attaches it to the presenter, and onPause removes
 * the watcher.
 */
package com.coloros.lockassistant.ui.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.widget.TextView
import android.widget.Toast
import com.coloros.lockassistant.StringIds
import com.coloros.lockassistant.ViewIds
import com.coloros.lockassistant.telephony.TelephonyHelper
import com.coloros.lockassistant.ui.presenter.UnlockPresenter
import com.coloros.lockassistant.ui.presenter.UnlockPresenterApi
import com.garberex.appcompat.edittext.COUICardSingleInputView
import util.DeviceUtils
import c3.Logger

class OnlineUnlockContractActivity : UnlockBaseActivity() {

    companion object {
        private const val TAG = "SIM_LOCK_OnlineUnlockContractActivity"
    }

    private lateinit var unlockPresenter: UnlockPresenterApi
    private lateinit var codeEditText: COUICardSingleInputView
    private lateinit var tipsTextView: TextView
    private lateinit var unlockHint: TextView
    private lateinit var context: Context
    private var isOnline = false
    private var unlockType = -1

    override fun onRetryChanged(retry: Int) {
        // Runs the base handling, then shows the retry-exceeded toast and closes the screen.
        super.onRetryChanged(retry)
        showToast(getString(StringIds.retry_unlock_exceed), Toast.LENGTH_LONG)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        unlockPresenter = UnlockPresenter(this)
        unlockType = unlockPresenter.getUnlockType()
        codeEditText = findViewById(ViewIds.code_edit_text)
        codeEditText.requestFocus()
        unlockBtn = findViewById(ViewIds.unlock_btn)
        unlockHint = findViewById(ViewIds.unlock_hint)
        tipsTextView = findViewById(ViewIds.tips_text_view)
        unlockBtn.setOnClickListener {
            startOnlineUnlock()
            DeviceUtils.hideSoftInput(this, unlockBtn)
        }
        // Read in onCreate, before onResume first runs updateUnlockButton, which depends on it.
        isOnline = unlockPresenter.isOnline()
    }

    private fun startOnlineUnlock() {
        cancelToast()
        Logger.d(TAG, "startUnlockPhone onlineUnlock")
        unlockPresenter.submitOnlineCode(codeEditText.editText.text.toString())
    }

    /**
     * The button is disabled for empty text. Otherwise 16 or more characters enable it, and online
     * so does any text. In the remaining cases at least 6 characters and a supported type are
     * needed, so 5 digits offline stay disabled.
     */
    private fun updateUnlockButton(unlockCode: CharSequence?) {
        if (TextUtils.isEmpty(unlockCode)) {
            unlockBtn.isEnabled = false
        } else {
            val len = unlockCode.toString().length
            if (len >= 16) {
                unlockBtn.isEnabled = true
            } else if (isOnline && len > 0) {
                unlockBtn.isEnabled = true
            } else {
                unlockBtn.isEnabled = len >= 6 && TelephonyHelper.getInstance(context).isSupportedLockType(unlockType)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Undoes the registration in onResume, so the watcher is added only once per resume.
        codeEditText.editText.removeTextChangedListener(this)
        Logger.d(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()
        codeEditText.editText.addTextChangedListener(this)
        // Sets the initial state, because the watcher fires only on later edits.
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

package com.oplus.regionassistant.ui.activity

import androidx.appcompat.app.AlertDialog

/**
 * The presenter of an unlock screen: whether unlocking is disabled, the touch limit of the loading
 * dialog's text, and the key the user submits.
 */
interface ZallaDexListener {

    fun isUnlockDisabled(): Boolean

    fun limitDialogScroll(loadingDialog: AlertDialog)

    fun submitUnlockKey(unlockKey: String)
}

package com.oplus.regionassistant.ui.activity

import androidx.appcompat.app.AlertDialog

/**
 * Callback the host supplies so region lock screens can check readiness and show dialogs or
 * messages.
 */
interface ZallaDexListener {

    fun isReady(): Boolean

    fun showDialog(alertDialog: AlertDialog)

    fun showMessage(text: String)
}

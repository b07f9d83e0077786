package com.oplus.regionassistant.ui.activity

import androidx.appcompat.app.b_2

/**
 * Callback the host supplies so region lock screens can check readiness and show dialogs or
 * messages.
 */
interface ZallaDexListener {

    fun isReady(): Boolean

    fun showDialog(alertDialog: b_2)

    fun showMessage(text: String)
}

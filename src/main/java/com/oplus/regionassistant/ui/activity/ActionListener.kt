package com.oplus.regionassistant.ui.activity

/**
 * The unlock screen as its presenter drives it: a loading dialog, a toast and closing the dialog.
 */
interface ActionListener {

    fun showLoadingDialog(messageId: Int)

    fun showToast(messageId: Int)

    fun dismissLoadingDialog()
}

package com.oplus.regionassistant.ui.activity

/**
 * Callback for item selection, state mode changes and retry requests.
 */
interface ActionListener {

    fun onItemSelected(position: Int)

    fun onStateChanged(stateMode: Int)

    fun onRetry()
}

package com.coloros.lockassistant.ui.presenter

import com.coloros.lockassistant.ui.view.UnlockBaseActivity

/**
 * What the unlock-code screens ask of their presenter: the lock they unlock, its rules, and the
 * submission of a code.
 */
interface UnlockPresenterApi {
    /**
     * The operator (lock) type still to unlock; 0 once nothing is locked.
     */
    fun getUnlockType(): Int

    /**
     * The modem keeps no attempt count for this operator: codes of any length are taken.
     */
    fun isOnline(): Boolean

    /**
     * The modem limits the attempts (its maximum less its used count).
     */
    fun isCountLimited(): Boolean

    /**
     * True when the lock type is 0; the presenter's timeout treats this as a successful unlock.
     */
    fun isUnlockFinished(): Boolean

    /**
     * The operator's codes have at least 8 characters.
     */
    fun requiresLongCode(): Boolean

    fun submitOnlineCode(code: String)

    fun submitOfflineCode(code: String)

    fun attach(view: UnlockBaseActivity)
}

/*
 * Reacts to a SIM lock state-change broadcast. It decodes whichever boolean extra is set into a
 * numeric state, stores that state under a settings key, and shows a toast when the state first
 * becomes a permanent unlock. onReceive checks for non-null arguments, device eligibility and the
 * action string, then calls parseLockState. For state 0 it also runs resetJioState and resets
 * JioLockState before the value is written.
 */
package com.coloros.lockassistant.jiolock.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.coloros.lockassistant.R

import state.JioLockState
import com.coloros.lockassistant.telephony.TelephonyHelper
import util.IntentExtras
import c3.Logger
import u8.SettingsHelper

class JioLockReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            Logger.i(TAG, "onReceive context or intent is null return")
            return
        }
        // Returns only when both checks fail; a device that reports isSupported, or a device type
        // of 1, carries on.
        if (!JioLockState.isSupported() && (JioLockState.getDeviceType(context) != 1)
        ) {
            Logger.i(TAG, "onReceive not jio lock device return")
            return
        }
        if (ACTION_LOCK_STATE_CHANGED != intent.action) {
            return
        }
        // Read before anything is written, so the check at the end compares against the previously
        // recorded state.
        val lastLockState = JioLockState.getLastLockState(context)
        Logger.i(TAG, "onReceive lastLockState : $lastLockState")
        val currentLockState = parseLockState(intent)
        Logger.i(TAG, "onReceive currentLockState : $currentLockState")

        // -1 means no recognised extra was set, so nothing is stored or reset.
        if (currentLockState == -1) return

        // State 0 first writes -1 and resets the telephony and lock state, then falls through to
        // the next block, which writes 0 over that -1.
        if (currentLockState == 0) {
            SettingsHelper.putInt(context.contentResolver, JIO_LOCK_STATE_KEY, -1)
            resetJioState(context)
            JioLockState.reset(context)
            JioLockState.setState(context, 1)
        }
        // State 3 is never stored, so the key keeps its previous value.
        if (currentLockState != 3) {
            SettingsHelper.putInt(
                context.contentResolver,
                JIO_LOCK_STATE_KEY,
                currentLockState,
            )
        }

        if (TelephonyHelper.getInstance(context).isUnlocked()) {
            return
        }

        // Fires only on entering state 2; for example, last 1 and current 2 shows the toast, but a
        // repeated 2 stays silent.
        if (currentLockState == 2 && lastLockState != currentLockState) {
            Toast.makeText(context, R.string.jio_device_unlock, Toast.LENGTH_LONG).show()
            JioLockState.setState(context, 0)
        }
    }

    /**
     * Extras are checked in a fixed priority, so an intent with both the lock and unlock flags
     * true yields 0.
     */
    fun parseLockState(intent: Intent): Int {
        // 优先检查锁定状态
        return when {
            IntentExtras.getBooleanExtra(intent, INTENT_KEY_LOCK_SCREEN, false) ->
                0

            // 检查解锁屏幕状态
            IntentExtras.getBooleanExtra(intent, INTENT_KEY_UNLOCK_SCREEN, false) ->
                1

            // 检查永久解锁状态
            IntentExtras.getBooleanExtra(intent, INTENT_KEY_UNLOCK_PERMANENTLY, false) ->
                2

            // 检查SIM切换屏幕状态
            IntentExtras.getBooleanExtra(intent, INTENT_KEY_SWITCH_SIM_SCREEN, false) ->
                3

            // 默认无效状态
            else -> -1
        }
    }

    fun resetJioState(context: Context?) {
        TelephonyHelper.getInstance(context).reset()
    }

    companion object {
        private const val TAG: String = "SIM_LOCK_JioLockReceiver"
        private const val ACTION_LOCK_STATE_CHANGED: String =
            "oplus.intent.action.JIO_SIM_LOCK_STATE_CHANGE"
        /**
         * Settings key that onReceive writes the latest stored state to.
         */
        private const val JIO_LOCK_STATE_KEY: String = "JIO_LOCKED_STATE"

        // 常量定义 - 意图额外字段键
        private const val INTENT_KEY_LOCK_SCREEN: String = "INTENT_KEY_LOCK_SCREEN"
        private const val INTENT_KEY_UNLOCK_SCREEN: String = "INTENT_KEY_UNLOCK_SCREEN"
        private const val INTENT_KEY_UNLOCK_PERMANENTLY: String = "INTENT_KEY_UNLOCK_PERMANENTLY"
        private const val INTENT_KEY_SWITCH_SIM_SCREEN: String = "INTENT_KEY_SWITCH_SIM_SCREEN"
    }
}

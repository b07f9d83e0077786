package com.coloros.lockassistant.telephony;

import android.content.Context;
import android.content.Intent;

import c3.Logger;
import c3.SimLockUtils;
import d2.UnlockManager;
import notification.NotificationHelper;
import q2.SimStateMonitor;

/**
 * Turns the modem's lock events into the app's screens. SimLockHelperForSys hands each event over
 * as the SIM_LOCK_STATE_CHANGE broadcast that the older lock channel sent, so both arrive at the
 * lock receiver and come back here (onStateChanged): a SIM lock state (lockstate, slot) or the
 * carrier-lock info (operator_type, lock_type, result, fail_type, combo_type, popup_type,
 * locktypelist).
 */
public final class LockInfoDispatcher {
    private static final String TAG = "SIM_LOCK_LockInfoDispatcher";
    public static final String ACTION_SIM_LOCK_STATE_CHANGE = "oplus.intent.action.SIM_LOCK_STATE_CHANGE";
    private static final String NETWORK_LOCK_ACTIVITY = "com.coloros.lockassistant.ui.activity.NetworkLockActivity";

    private final Context context;

    private LockInfoDispatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call makes a new instance. It holds only the application context, so keeping one does
     * not keep an activity alive.
     */
    public static LockInfoDispatcher getInstance(Context context) {
        return new LockInfoDispatcher(context);
    }

    /**
     * Sends a modem lock event to the app's lock receiver.
     */
    public void sendIntent(Intent intent) {
        // Set to this package, the broadcast reaches only this app's receivers.
        intent.setAction(ACTION_SIM_LOCK_STATE_CHANGE).setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * A locked or blocked SIM opens the network lock screen, an unlocked one lets that screen go;
     * a carrier-lock info with a popup type opens that popup.
     */
    public void onStateChanged(Intent intent) {
        // UnlockManager sees every event first, whether a lock state or carrier info.
        UnlockManager.getInstance(context).onLockEvent(intent);
        if (intent.hasExtra("lockstate")) {
            // -1 when the extra is missing. Only states that isLockedState or isBlockedState
            // accept open the screen, and every other value refreshes.
            int state = intent.getIntExtra("lockstate", -1);
            Logger.info(TAG, "lock state " + state + " slot " + intent.getIntExtra("slot", -1));
            if (SimLockUtils.isLockedState(state) || SimLockUtils.isBlockedState(state)) {
                Intent lockScreen = new Intent().setClassName(context, NETWORK_LOCK_ACTIVITY)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(lockScreen);
            } else {
                refresh();
            }
        } else {
            // Without popup_type the value is 0 and no notification is shown.
            int popupType = intent.getIntExtra("popup_type", 0);
            Logger.info(TAG, "carrier lock info, operator " + intent.getIntExtra("operator_type", -1)
                    + " popup " + popupType);
            if (popupType > 0) {
                NotificationHelper.showNotification(context, popupType);
            }
        }
    }

    /**
     * The SIM states are read again, so a released network lock lets its screen go.
     */
    public void refresh() {
        SimStateMonitor.getInstance().refresh();
    }

    /**
     * While a SIM is locked under a lockable operator, the carrier notice for that SIM comes up.
     */
    public void checkNotification(int operatorType) {
        TelephonyHelper helper = TelephonyHelper.getInstance(context);
        int slot = helper.getSimLockSlot();
        Logger.info(TAG, "checkNotification operator " + operatorType + " slot " + slot);
        // slot is 1 or 2 here. 0 means no SIM is locked, and nothing is shown.
        if (helper.isOperatorLockable(operatorType) && slot > 0) {
            NotificationHelper.showCarrierNotifyDialog(context, slot, null, null, 0, 0);
        }
    }
}

/*
 * Handles secret codes that arrive as the "order" extra of engineer-mode broadcasts, plus SIM
 * lock, offline lock, prepay lock and restriction-notice broadcasts. onReceive gates everything on
 * code restriction. The three lock-status actions are also gated on TelephonyHelper.isRestricted.
 * actionOrderCode reads the order and sender extras and fetches the operator type once. It then
 * takes at most one branch: opening an after-sale, online, offline or remove-lock screen, the help
 * screen, an IMEI notification, or a statistics-tagged polling run. Screens started through
 * openContractByCode carry FLAG_ACTIVITY_NEW_TASK.
 */
package com.coloros.lockassistant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import c3.ActivityUtils;
import util.DeviceUtils;
import util.FeatureUtils;
import util.IntentExtras;
import c3.Logger;
import util.CodeRestrictUtil;
import c3.SimLockUtils;

import com.coloros.lockassistant.StringIds;
import com.coloros.lockassistant.ui.view.OfflineRemoveLockScreenActivity;
import com.coloros.lockassistant.ui.view.OfflineUnlockContractActivity;
import com.coloros.lockassistant.ui.view.OnlineUnlockContractActivity;
import com.coloros.lockassistant.pollingworker.PollingWorkerManager;
import com.coloros.lockassistant.statistics.StatisticsReporter;
import com.coloros.lockassistant.telephony.TelephonyHelper;
import com.coloros.lockassistant.telephony.LockInfoDispatcher;
import com.coloros.lockassistant.ui.activity.AfterSaleUnlockActivity;
import com.coloros.lockassistant.ui.activity.LockInfoHelpActivity;
import app.AppContextHolder;
import n2.NetworkLockController;
import contract.ContractUtils;
import statistics.OperationFlow;
import notification.NotificationHelper;

/**
 * oppo common receiver, oppo secret code
 */
public class OppoCommonReceiver extends BroadcastReceiver {
    private static final String TAG = "SIM_LOCK_OppoCommonReceiver";
    private static final String ACTION_SIM_LOCK_CHANGED = "oppo.intent.action.SIM_LOCK_STATE_CHANGE";
    private static final String ACTION_SIM_LOCK_CHANGED_OPLUS = "oplus.intent.action.SIM_LOCK_STATE_CHANGE";
    private static final String ACTION_OFFLINE_LOCK_STATUS_CHANGED = "oplus.intent.action.OFFLINE_LOCK_STATUS_CHANGED";
    private static final String ACTION_PREPAY_LOCK_STATUS_CHANGED = "oplus.intent.action.PREPAY_LOCK_STATUS_CHANGED";
    private static final String ACTION_ENGINEER_MODE_MAIN = "com.oppo.engineermode.EngineerModeMain";
    private static final String ACTION_ENGINEER_MODE_MAIN_OPLUS = "com.oplus.engineermode.EngineerModeMain";
    private static final String ACTION_NOTIFY_RESTRICT_BY_LOCK = "oplus.intent.action.NOTIFY_RESTRICT_BY_LOCK";


    /**
     * These codes are compared whole against the "order" extra, including their star and hash
     * marks.
     */
    private static final String SECRET_REMOVE_LOCK_SCREEN = "*#8656#";
    private static final String SECRET_CHECK_AFTER_SALE = "*#7465625#";
    private static final String SECRET_LOCKINFO = "*#5625338423#";
    private static final String SECRET_NETWORK_UNLOCK = "*#475838912#";
    private static final String SECRET_LOCK_HELP_INFO = "*#562578283#";
    private static final String SECRET_LOCK_HELP_INFO_OPLUS = "*#*#562578283#*#*";
    private static final String SECRET_LOCK_ENGINEER_MODE = "*#06#";
    private static final String SECRET_LOCK_ENGINEER_MODE_OPLUS = "*#*#7465625*#*#";
    private static final String SECRET_LOCK_LOCAL_UNLOCK_OPLUS = "*#*#7865625#8746#*#";

    /**
     * The IMEI code shows its notification only when the sender_key extra equals this package
     * name.
     */
    private static final String PACKAGE_CONTACTS = "com.android.contacts";

    /**
     * If reading either extra throws, the method logs and returns before doing anything else. The
     * operator type read here is shared by the local-unlock and remove-lock branches.
     */
    public final void actionOrderCode(Context context, Intent intent) {
        String order = null;
        String senderKey = null;
        try {
            order = IntentExtras.getString(intent, "order");
            senderKey = IntentExtras.getString(intent, "sender_key");
        } catch (Exception e) {
            Log.e(TAG, "Exception" + e.getMessage());
            return;
        }
        int operatorType = TelephonyHelper.getInstance(context).getOperatorType();
        Logger.info(TAG, "order:" + Logger.mask(order) + ",sender_key:"
                + Logger.mask(senderKey) + ", operatorType: " + operatorType);

        // After-sale and network unlock codes also need isSecretCodeAllowed. When it is false, the
        // code falls through the remaining branches, matches none and is ignored.
        if (TextUtils.equals(SECRET_CHECK_AFTER_SALE, order)
                && TelephonyHelper.getInstance(context).isSecretCodeAllowed()) {
            openAfterSaleUnlock(context);
        } else if (TextUtils.equals(SECRET_NETWORK_UNLOCK, order)
                && TelephonyHelper.getInstance(context).isSecretCodeAllowed()) {
            openContractByCode(context, SECRET_NETWORK_UNLOCK);
        } else if (TextUtils.equals(SECRET_LOCK_ENGINEER_MODE, order)) { // IMEI
            if (TextUtils.equals(PACKAGE_CONTACTS, senderKey)) {
                showImeiAlert(context);
            }
        } else if (TextUtils.equals(SECRET_LOCK_ENGINEER_MODE_OPLUS, order)
                && FeatureUtils.isLockFeatureEnabled()) {
            startContractStatusQuery(context);
        } else if (TextUtils.equals(SECRET_LOCK_LOCAL_UNLOCK_OPLUS, order)) {
            // These are the same three checks as the dialer local unlock. A negative operator
            // type, the excluded type, or a lock feature that is off with no local-unlock support
            // each stop the flow.
            if (operatorType <= -1) {
                Logger.info(TAG, "it is not support local unlock");
                return;
            } else if (TelephonyHelper.getInstance(context).isVodafoneH2(operatorType)) {
                Logger.info(TAG, "it is vodafone H2, do not support secret code!");
                return;
            } else if (!FeatureUtils.isLockFeatureEnabled()
                    && !TelephonyHelper.getInstance(context).isLocalUnlockSupported(operatorType)) {
                Logger.info(TAG, "it is not support local unlock");
                return;
            }
            openContractByCode(context, SECRET_LOCK_LOCAL_UNLOCK_OPLUS);
        } else if (TextUtils.equals(SECRET_LOCKINFO, order)) {
            // The 204 report and the query run use two separately created ops.
            StatisticsReporter reporter = StatisticsReporter.INSTANCE;
            reporter.report(reporter.createOp(), 204);
            queryContractPlan(context, reporter.createOp());
        } else if (TextUtils.equals(SECRET_REMOVE_LOCK_SCREEN, order)) {
            // The remove-lock screen needs a lockable operator type and offline lock enabled.
            // openContractByCode then checks the lock status as well.
            if (TelephonyHelper.getInstance(context).isOperatorLockable(operatorType)
                    && NetworkLockController.getInstance(context).isOfflineLockEnabled()) {
                openContractByCode(context, SECRET_REMOVE_LOCK_SCREEN);
            }
        } else if ((TextUtils.equals(SECRET_LOCK_HELP_INFO, order)
                || TextUtils.equals(SECRET_LOCK_HELP_INFO_OPLUS, order))
                && ContractUtils.isContractDevice(context)) {
            openLockInfoHelp(context);
        }
    }

    /**
     * The "type" extra defaults to -1. Only types 1 and 2 show the notice, which is built on the
     * application context from AppContextHolder rather than the receiver's context.
     */
    public final void actionNotifyRestrict(Intent intent) {
        int type = IntentExtras.getInt(intent, "type", -1);

        Logger.info(TAG, "actionNotifyRestrict type = " + type);
        if (type != 1 && type != 2) {
            return;
        }
        SimLockUtils.showRestrictNotification(AppContextHolder.appContext, StringIds.restrictTip);
    }

    public final void actionSimLockStateChange(Context context, Intent intent) {
        Logger.info(TAG, "actionSimLockStateChange");
        // onStateChanged runs before refresh. An exception from either one is caught and logged,
        // so refresh is skipped when onStateChanged throws.
        try {
            LockInfoDispatcher.getInstance(context).onStateChanged(intent);
            LockInfoDispatcher.getInstance(context).refresh();
        } catch (Exception e) {
            Logger.warn(TAG, e.getMessage());
        }
    }

    public final void openAfterSaleUnlock(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AfterSaleUnlockActivity.class);
        ActivityUtils.startActivity(context, intent);
    }

    public final void openLockInfoHelp(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LockInfoHelpActivity.class);
        ActivityUtils.startActivity(context, intent);
    }

    public final void startContractStatusQuery(Context context) {
        if (DeviceUtils.isNetworkAvailable(context)) {
            NotificationHelper.showNotification(context, 2);
            StatisticsReporter reporter = StatisticsReporter.INSTANCE;
            OperationFlow op = reporter.createOp();
            reporter.report(op, 301);
            PollingWorkerManager.getInstance().startPolling(context, true, op);
        } else {
            Toast.makeText(context, context.getResources().getString(
                    StringIds.networkTip),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added before the screen is chosen, so it applies to every screen
     * this method starts.
     */
    public final void openContractByCode(Context context, String secretCode) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (TextUtils.equals(secretCode, SECRET_NETWORK_UNLOCK)) {
            intent.setClass(context, OnlineUnlockContractActivity.class);
        } else if (TextUtils.equals(secretCode, SECRET_LOCK_LOCAL_UNLOCK_OPLUS)) {
            intent.setClass(context, OfflineUnlockContractActivity.class);
        } else if (TextUtils.equals(secretCode, SECRET_REMOVE_LOCK_SCREEN)) {
            String networkLockStatus = NetworkLockController.getInstance(context).getLockStatus();
            // When the network lock status is "1", no screen is opened.
            if (!"1".equals(networkLockStatus)) {
                intent.setClass(context, OfflineRemoveLockScreenActivity.class);
            } else {
                return;
            }
        }
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * When offline, this only shows a short toast. When online, it goes ahead only while the query
     * count is below 50. It then reports 205, starts polling with the given op and refreshes
     * contract state.
     */
    public final void queryContractPlan(Context context, OperationFlow op) {
        if (!DeviceUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "network is unavailable", Toast.LENGTH_SHORT).show();
        } else if (ContractUtils.getQueryCount(context) < 50) {
            Logger.info(TAG, "startQueryContractPlan");
            StatisticsReporter.INSTANCE.report(op, 205);
            PollingWorkerManager.getInstance().startPolling(context, true, op);
            ContractUtils.refreshContractState(context);
        }
    }

    public final void showImeiAlert(Context context) {
        // Notification type 3 is the one shown for the IMEI code.
        NotificationHelper.showNotification(context, 3);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CodeRestrictUtil.isCodeRestricted()) {
            Logger.info(TAG, "isOplusCodeRestrict");
            return;
        }
        String action = intent.getAction();
        Logger.info(TAG, "onReceive action:" + action);
        // Engineer-mode orders and the restriction notice are not gated on isRestricted. Only the
        // three lock-status actions below are.
        if (ACTION_ENGINEER_MODE_MAIN.equals(action)
                || ACTION_ENGINEER_MODE_MAIN_OPLUS.equals(action)) {
            actionOrderCode(context, intent);
        } else if (ACTION_SIM_LOCK_CHANGED.equals(action)
                || ACTION_SIM_LOCK_CHANGED_OPLUS.equals(action)) {
            // A restricted device ignores SIM lock state changes entirely.
            if (TelephonyHelper.getInstance(context).isRestricted()) {
                return;
            }
            actionSimLockStateChange(context, intent);
        } else if (ACTION_OFFLINE_LOCK_STATUS_CHANGED.equals(action)) {
            if (TelephonyHelper.getInstance(context).isRestricted()) {
                return;
            }
            SimLockUtils.handleOfflineLockStatus(context, intent);
        } else if (ACTION_PREPAY_LOCK_STATUS_CHANGED.equals(action)) {
            if (TelephonyHelper.getInstance(context).isRestricted()) {
                return;
            }
            SimLockUtils.handlePrepayLockStatus(context, intent);
        } else if (ACTION_NOTIFY_RESTRICT_BY_LOCK.equals(action)) {
            actionNotifyRestrict(intent);
        }
    }
}

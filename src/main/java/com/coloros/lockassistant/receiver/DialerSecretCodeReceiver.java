/*
 * Handles dialer secret-code broadcasts. onReceive drops every broadcast while code restriction is
 * on and passes secret-code intents to actionDialerSecretCode. That method compares the host of
 * the intent's data URI with five fixed codes. After its own operator or feature checks, a
 * matching code either opens an unlock contract screen, opens the lock info help screen, or starts
 * a polling run tagged with a statistics op. Both polling paths check network availability first
 * and show a toast when offline. Nothing is stored between broadcasts.
 */
package com.coloros.lockassistant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import c3.ActivityUtils;
import util.DeviceUtils;
import util.FeatureUtils;
import c3.Logger;
import util.CodeRestrictUtil;

import com.coloros.lockassistant.StringIds;
import com.coloros.lockassistant.pollingworker.PollingWorkerManager;
import com.coloros.lockassistant.statistics.StatisticsReporter;
import com.coloros.lockassistant.telephony.TelephonyHelper;
import com.coloros.lockassistant.ui.activity.LockInfoHelpActivity;
import com.coloros.lockassistant.ui.view.OfflineUnlockContractActivity;
import com.coloros.lockassistant.ui.view.OnlineUnlockContractActivity;
import contract.ContractUtils;
import notification.NotificationHelper;
import statistics.OperationFlow;

/**
 * 功能描述 拨号盘secret code消息
 */
public class DialerSecretCodeReceiver extends BroadcastReceiver {
    private static final String TAG = "SIM_LOCK_DialerSecretCodeReceiver";
    /**
     * Secret codes are compared whole against the data URI host. Each one selects one branch in
     * actionDialerSecretCode.
     */
    private static final String SECRET_LOCAL_UNLOCK = "78656258746";
    private static final String SECRET_LOCAL_MANUFACTURER_UNLOCK = "7465625";
    private static final String SECRET_NETWORK_UNLOCK = "475838912";
    private static final String SECRET_LOCKINFO = "5625338423";
    private static final String SECRET_LOCKINFO_HELP = "562578283";

    /**
     * Branches are tried in order. A code whose branch has an extra condition that is false falls
     * through the later branches. Since its host matches none of them, nothing happens.
     */
    public final void actionDialerSecretCode(Context context, Intent intent) {
        String host = null;
        try {
            // A missing data URI throws here; it is caught and logged, host stays null, and no
            // branch below matches.
            host = intent.getData().getHost();
            Logger.info(TAG, "actionDialerSecretCode--host:" + Logger.mask(host) + ",data:" + Logger.mask(intent.getDataString()));
        } catch (Exception ex) {
            Logger.info(TAG, ex.getMessage());
        }
        if (SECRET_LOCAL_UNLOCK.equals(host)) {
            int operatorType = TelephonyHelper.getInstance(context).getOperatorType();
            // Any negative operator type stops local unlock. Type 0 passes this check, unlike in
            // the network unlock branch below.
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
            openUnlockContract(context, SECRET_LOCAL_UNLOCK);
        } else if (SECRET_LOCAL_MANUFACTURER_UNLOCK.equals(host) && FeatureUtils.isLockFeatureEnabled()) {
            startContractStatusQuery(context);
        } else if (SECRET_NETWORK_UNLOCK.equals(host) && TelephonyHelper.getInstance(context).isOperatorLocked()) {
            int operatorType = TelephonyHelper.getInstance(context).getOperatorType();
            // Network unlock needs a locked operator and a positive operator type, so 0 is
            // rejected here. The type must also not support local unlock, which keeps online and
            // offline unlock apart for any one type.
            if (operatorType <= 0 || TelephonyHelper.getInstance(context).isLocalUnlockSupported(operatorType)) {
                return;
            }
            openUnlockContract(context, SECRET_NETWORK_UNLOCK);
        } else if (SECRET_LOCKINFO_HELP.equals(host) && ContractUtils.isContractDevice(context)) {
            openLockInfoHelp(context);
        } else if (SECRET_LOCKINFO.equals(host)) {
            StatisticsReporter reporter = StatisticsReporter.INSTANCE;
            // The same op is reported with 204 here and then handed to queryContractPlan, which
            // may report 205 on it and pass it to polling.
            OperationFlow op = reporter.createOp();
            reporter.report(op, 204);
            queryContractPlan(context, op);
        }
    }

    public final void openLockInfoHelp(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LockInfoHelpActivity.class);
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * When online, this shows notification type 2, reports 301 on a new op and starts polling with
     * that op. When offline, it only shows a long toast built from StringIds.networkTip.
     */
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
     * Picks the screen from the code: the network unlock code gives the online contract screen and
     * the local unlock code gives the offline one.
     */
    public final void openUnlockContract(Context context, String secretCode) {
        Intent intent = new Intent();
        if (TextUtils.equals(secretCode, SECRET_NETWORK_UNLOCK)) {
            intent.setClass(context, OnlineUnlockContractActivity.class);
        } else if (TextUtils.equals(secretCode, SECRET_LOCAL_UNLOCK)) {
            intent.setClass(context, OfflineUnlockContractActivity.class);
        }
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * When offline, this only shows a short toast. When online, it goes ahead only while the
     * stored query count is below 50: a count of 49 starts polling and refreshes contract state,
     * while 50 does nothing and shows no message.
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

    @Override
    public void onReceive(Context context, Intent intent) {
        // Code restriction is checked before the action is even read, so a restricted device
        // ignores all secret codes.
        if (CodeRestrictUtil.isCodeRestricted()) {
            Logger.info(TAG, "isOplusCodeRestrict");
            return;
        }
        String action = intent.getAction();
        Logger.info(TAG, "onReceive:" + action);
        // Only the secret-code action is handled. Any other action is just logged.
        if (TelephonyManager.ACTION_SECRET_CODE.equals(action)) {
            actionDialerSecretCode(context, intent);
        }
    }
}

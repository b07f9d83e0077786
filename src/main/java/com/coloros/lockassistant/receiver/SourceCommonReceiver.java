/*
 * Handles general lifecycle broadcasts: boot, shutdown, airplane mode, SIM state, user removal and
 * user foreground. On boot it rebuilds polling. On contract devices it then chooses between
 * turning on network lock, showing a contract notification and checking lock notifications. The
 * final updateContractState call runs only when boot gets past every early return. Shutdown
 * records lock status 5 and plugin state 1, then finishes this app's tasks. SIM LOADED and
 * user-foreground events drive the SIM plugin and reserve-data paths based on whether
 * ContractStateHolder's contract list is empty.
 */
package com.coloros.lockassistant.receiver;

import android.app.ActivityManager;
import android.app.ApplicationStartInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import util.DeviceUtils;
import util.FeatureUtils;
import util.IntentExtras;
import c3.LockPreferences;
import c3.Logger;
import c3.NetworkUtils;
import util.SdkUtils;
import util.SimPluginUtils;
import util.CodeRestrictUtil;

import com.coloros.lockassistant.data.ContractStateHolder;
import com.coloros.lockassistant.data.DataStore;
import com.coloros.lockassistant.data.ReserveDataManager;
import com.coloros.lockassistant.fcm.FcmTokenDeleteWorker;
import com.coloros.lockassistant.pollingworker.PollingWorkerManager;
import com.coloros.lockassistant.statistics.StatisticsReporter;
import com.coloros.lockassistant.telephony.LockInfoDispatcher;
import com.coloros.lockassistant.telephony.TelephonyHelper;
import com.oplus.wrapper.os.UserHandle;
import q2.SimStateMonitor;
import contract.ContractUtils;
import statistics.OperationFlow;
import notification.NotificationHelper;

import java.util.List;

/**
 * 功能描述 LockAssist常规消息，含boot,shutdown,网络更新消息等
 */
public class SourceCommonReceiver extends BroadcastReceiver {
    private static final String TAG = "SIM_LOCK_SourceCommonReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CodeRestrictUtil.isCodeRestricted()) {
            Logger.info(TAG, "isOplusCodeRestrict");
            return;
        }
        String action = intent.getAction();
        Logger.info(TAG, "onReceive:" + action);

        // common
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            try {
                // On API 35 and above, boot handling stops entirely when the first returned start
                // record shows a force stop. Any exception in this check is caught, and boot
                // handling goes on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    Logger.info(TAG, "ACTION_BOOT_COMPLETED Build.VERSION.SDK_INT >= 35");
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ApplicationStartInfo> applicationStartInfoList = activityManager.getHistoricalProcessStartReasons(0);
                    if (!applicationStartInfoList.isEmpty()) {
                        boolean isForced = applicationStartInfoList.getFirst().wasForceStopped();
                        Logger.info(TAG, "applicationStartInfoList.getFirst().wasForceStopped():" + isForced);
                        if (isForced) {
                            return;
                        }
                    }
                }
            } catch (Exception exception) {
                Logger.warn(TAG, "NullPointerException");
            }
            DeviceUtils.initBootState(context);
            // Old polling is cleared before new polling is scheduled. The boot op is reported with
            // 207 and handed to the scheduler.
            PollingWorkerManager.getInstance().clearPolling(context);
            StatisticsReporter reporter = StatisticsReporter.INSTANCE;
            OperationFlow op = reporter.createOp();
            reporter.report(op, 207);
            PollingWorkerManager.getInstance().schedulePolling(context, op);

            int operatorType = TelephonyHelper.getInstance(context).getOperatorType();
            // Operator type 254 shows notification type 4 and ends boot handling, skipping the
            // contract checks and updateContractState.
            if (operatorType == 254) {
                NotificationHelper.showNotification(context, 4);
                return;
            }

            boolean isContractDevice = ContractUtils.isContractDevice(context);
            Logger.info(TAG, "isContractDevice:" + isContractDevice);
            if (!isContractDevice) {
                return;
            }
            boolean isUnlocked = TelephonyHelper.getInstance(context).isUnlocked();
            boolean isNetworkLockEnabled = TelephonyHelper.getInstance(context).isNetworkLockEnabled();
            boolean isFirstContractDevice = ContractUtils.isFirstContractDevice(context);
            boolean isSupportDeviceLock = TelephonyHelper.getInstance(context).isSupportDeviceLock();
            boolean isOperatorLocked = TelephonyHelper.getInstance(context).isOperatorLocked();
            Logger.info(TAG, "isSupportDeviceLock:" + isSupportDeviceLock + ",isOperatorLocked:" + isOperatorLocked +
                    ",isFirstContractDevice:" + isFirstContractDevice);
            // Taken only when the device is not unlocked, network lock is enabled, device lock is
            // supported and the operator is locked.
            if (!isUnlocked && isNetworkLockEnabled && isSupportDeviceLock) {
                if (isOperatorLocked) {
                    String contractCode = LockPreferences.getInstance(context).getContractCode();
                    String contractNumber = LockPreferences.getInstance(context).getContractNumber();
                    TelephonyHelper.getInstance(context).getOperatorType();

                    // Network lock is set only when it is both required and active. Otherwise the
                    // contract notification gets the stored code and number, 0, the
                    // "popups_restart_type" setting and the plan id, which is 0 when DataStore has
                    // no instance.
                    if (NetworkUtils.isNetworkLockRequired(context)
                            && NetworkUtils.isNetworkLockActive(context)) {
                        NetworkUtils.setNetworkLock(context, true);
                    } else {
                        NotificationHelper.showContractNotification(context, contractCode, contractNumber,
                                0, DeviceUtils.getSetting(context, "popups_restart_type"),
                                (DataStore.getInstance() != null) ? DataStore.getInstance().getPlanId() : 0);
                    }
                }
            }
            // This check does not depend on device lock support. It re-reads the operator type
            // before checking notifications.
            if (!isUnlocked && isNetworkLockEnabled && isOperatorLocked) {
                Logger.info(TAG, "ACTION_BOOT_COMPLETED, check needShowNotification");
                operatorType = TelephonyHelper.getInstance(context).getOperatorType();
                LockInfoDispatcher.getInstance(context).checkNotification(operatorType);
            }
            // Reached on every contract-device boot that passes the early returns above.
            ContractUtils.updateContractState(context, 0);
        } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
            Logger.info(TAG, "ACTION_SHUTDOWN");
            int operatorType = TelephonyHelper.getInstance(context).getOperatorType();
            // Lock status 5 is stored only when the lock feature is on or the operator type is
            // lockable.
            if (FeatureUtils.isLockFeatureEnabled() || TelephonyHelper.getInstance(context)
                    .isOperatorLockable(operatorType)) {
                LockPreferences.getInstance(context).setLockStatus(5);
            }
            SimPluginUtils.setPluginState(context, 1);

            // ActivityManager,finishAndRemoveTask
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.AppTask> appTaskList = am.getAppTasks();
                Logger.info(TAG, "Task size: " + appTaskList.size());
                for (ActivityManager.AppTask task : appTaskList) {
                    Logger.info(TAG, "Task finishAndRemoveTask" + task.getTaskInfo().id);
                    task.finishAndRemoveTask();
                }
            }
        } else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
            TelephonyHelper.getInstance(context).getOperatorType();
        } else if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
            Logger.info(TAG, "actionSimStateChange... ");
            // Errors from the monitor or the SIM handler are caught, so the LOADED check below
            // still runs.
            try {
                if (DeviceUtils.isSimMonitorEnabled(context)) {
                    SimStateMonitor.getInstance().onSimStateChanged(intent);
                }
                NetworkUtils.handleSimStateChange(context, intent);
            } catch (Exception e) {
                Logger.warn(TAG, e.getMessage());
            }

            String state = IntentExtras.getString(intent, "ss");
            // On LOADED, an empty contract list with a plugin SIM goes to the no-contract handler.
            // Otherwise, if a plugin is needed and should be handled, the event is handled and
            // plugin state is set to 0, where shutdown sets 1.
            if (TextUtils.equals(state, "LOADED")) {
                if (ContractStateHolder.getInstance().getContracts().isEmpty()
                        && SimPluginUtils.hasPluginSim(context)) {
                    SimPluginUtils.handleNoContractPlugin();
                } else if (SimPluginUtils.isPluginNeeded() && SimPluginUtils.shouldHandlePlugin(context)) {
                    SimPluginUtils.handlePluginEvent();
                    SimPluginUtils.setPluginState(context, 0);
                }
            }
        } else if ("android.intent.action.USER_REMOVED".equals(action)) {
            // The user handle defaults to USER_NULL. Only non-negative ids queue token deletion,
            // passed as a one-element array.
            int userId = IntentExtras.getInt(intent, "android.intent.extra.user_handle", UserHandle.USER_NULL);
            Logger.info(TAG, "ACTION_USER_REMOVED userId = " + userId);
            if (userId >= 0) {
                FcmTokenDeleteWorker.enqueueDelete(context, new int[]{userId});
            }
        } else if (Intent.ACTION_USER_FOREGROUND.equals(action)) {
            // Old reserve data is processed only when the SDK is supported, a plugin is needed and
            // no contracts are held.
            if (SdkUtils.isSdkSupported() && SimPluginUtils.isPluginNeeded()
                    && ContractStateHolder.getInstance().getContracts().isEmpty()) {
                ReserveDataManager.INSTANCE.handleDataFromOldReserve(context);
            }
        }
    }
}

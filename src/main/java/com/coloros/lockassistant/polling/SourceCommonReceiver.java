/*
 * Handles three system broadcasts. On boot it resets boot state, schedules a random first poll and
 * a separate validation poll, queues push registration if it is not yet uploaded, and on contract
 * devices checks the lock flags to either show a contract notification or switch on the network
 * lock, then checks which lock notification to show. On shutdown it saves lock status 5 when the
 * lock feature is on or the slot is blocked, and otherwise stores the shutdown time and, when
 * enabled, an excess time. Airplane mode only triggers a lock-status read.
 */
package com.coloros.lockassistant.polling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.coloros.lockassistant.push.PushRegistrationWorker;

import statistics.OperationFlow;
import com.coloros.lockassistant.statistics.StatisticsReporter;

import com.coloros.lockassistant.telephony.TelephonyHelper;

import notification.NotificationHelper;

import util.DeviceUtils;
import c3.Logger;
import c3.NetworkUtils;
import c3.LockPreferences;
import util.FeatureUtils;

import contract.ContractUtils;
import com.coloros.lockassistant.pollingworker.PollingWorkerManager;

import store.RegisterIdStore;

import c2.ExcessTimeCheck;

import com.coloros.lockassistant.telephony.LockInfoDispatcher;

public class SourceCommonReceiver extends BroadcastReceiver
{
    public final void startVersionValidate(Context context)
    {
        Logger.logD("SIM_LOCK_SourceCommonReceiver", "startVersionValidate");
        // Uses a fresh flow marked 207, separate from the flow startRandomSchedulerPolling
        // creates, and schedules through PollingWorkerManager rather than a job id.
        OperationFlow pollingParams = StatisticsReporter.INSTANCE.createParams();
        StatisticsReporter.INSTANCE.record(pollingParams, 207);
        PollingWorkerManager.getInstance().schedulePolling(context, pollingParams);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A null action matches no branch, because each comparison calls equals on the literal.
        String action = intent.getAction();
        Logger.logD("SIM_LOCK_SourceCommonReceiver", "onReceive:" + action);
        if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
            DeviceUtils.initBootState(context);
            PollingJobService.startRandomSchedulerPolling(context);
            startVersionValidate(context);

            if (!RegisterIdStore.isUploaded(context)) {
                PushRegistrationWorker.scheduleRegistration(context, StatisticsReporter.INSTANCE.createParams());
            }
            int status = TelephonyHelper.getInstance(context).getLockStatus();
            // Status 254 shows notification 4 and stops here, skipping the contract checks and
            // updateContractState.
            if (status == 254) {
                NotificationHelper.showNotification(context, 4);
                return;
            }
            boolean isContractDevice = ContractUtils.isContractDevice(context);
            Logger.logD("SIM_LOCK_SourceCommonReceiver", "isContractDevice:" + isContractDevice);
            // Devices that are not contract devices leave before updateContractState as well.
            if (!isContractDevice) {
                return;
            }
            boolean isNotSupport = TelephonyHelper.getInstance(context).isNotSupported();
            boolean isSimLocked = TelephonyHelper.getInstance(context).isSimLocked();
            boolean isFirstContractDevice = ContractUtils.isFirstContractDevice(context);
            boolean isSupportDeviceLock = TelephonyHelper.getInstance(context).isSupportDeviceLock();
            boolean isOperatorLocked = TelephonyHelper.getInstance(context).isOperatorLocked();
            Logger.logD("SIM_LOCK_SourceCommonReceiver", "isSupportDeviceLock:"
                    + isSupportDeviceLock + ",isOperatorLocked:" + isOperatorLocked +
                    ",isFirstContractDevice:" + isFirstContractDevice);
            // All four flags must hold before any contract notification or network-lock step.
            if ((!isNotSupport) && (isSimLocked) && (isSupportDeviceLock) && (isOperatorLocked)) {
                String contractCode = LockPreferences.getInstance(context).getContractCode();
                String contractNumber = LockPreferences.getInstance(context).getContractNumber();
                TelephonyHelper.getInstance(context).getLockStatus();
                // Shows the contract notification unless both network-lock checks hold; in that
                // case it switches the network lock on instead.
                if (!NetworkUtils.isNetworkLockRequired(context) || !NetworkUtils.isNetworkLockActive(context)) {
                    int fromStartupState = DeviceUtils.getSetting(context, "popups_restart_type");
                    NotificationHelper.showContractNotification(context, contractCode, contractNumber, 0, fromStartupState, 0);
                } else {
                    NetworkUtils.setNetworkLock(context, true);
                }
            }
            // This check does not need device-lock support, so it can run even when the block
            // above was skipped.
            if ((!isNotSupport) && (isSimLocked) && (isOperatorLocked)) {
                Logger.logD("SIM_LOCK_SourceCommonReceiver", "ACTION_BOOT_COMPLETED, check " +
                        "needShowNotification");
                int lockStatus = TelephonyHelper.getInstance(context).getLockStatus();
                LockInfoDispatcher.getInstance(context).checkNotification(lockStatus);
            }
            // Reached only by contract devices whose status is not 254.
            ContractUtils.updateContractState(context, 0);
        } else if ("android.intent.action.ACTION_SHUTDOWN".equals(action)) {
            Logger.logD("SIM_LOCK_SourceCommonReceiver", "ACTION_SHUTDOWN");
            int state = TelephonyHelper.getInstance(context).getLockStatus();
            if ((FeatureUtils.isLockFeatureEnabled()) || (TelephonyHelper.getInstance(context).isSlotBlocked(state))) {
                // Returning here means the shutdown time and excess time are not saved on this
                // path.
                LockPreferences.getInstance(context).setLockStatus(5);
                return;
            }
            // elapsedRealtime counts milliseconds since boot, including deep sleep.
            long time = SystemClock.elapsedRealtime();
            ContractUtils.saveShutdownTime(context, time);
            if (ExcessTimeCheck.isEnabled()) {
                long savedTime = ContractUtils.getSavedTime(context);
                // Example: saved 5000000 and now 3000000 give an excess time of 2000000.
                long excessTime = savedTime - time;
                Logger.logD("SIM_LOCK_SourceCommonReceiver", "Excess Time :" + excessTime);
                ContractUtils.saveExcessTime(context, excessTime);
            }
        } else if ("android.intent.action.AIRPLANE_MODE".equals(action)) {
            // This branch only reads the lock status and discards the result.
            TelephonyHelper.getInstance(context).getLockStatus();
        }
    }
}

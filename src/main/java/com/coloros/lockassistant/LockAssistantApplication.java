/*
 * Sets up the lock assistant when the app process starts. onCreate initialises the helper
 * singletons, syncs config and starts StatisticsReporter. It then hands slower work to DelayTask
 * on a background thread while it registers push and FCM, a SIM state receiver and the lock
 * service. DelayTask refreshes state through updateConfig, schedules the non-contract job on
 * non-contract devices, applies lock state when TelephonyHelper reports enabled, and registers SIM
 * and shutdown receivers. DelayTask and updateConfig both read the context field, which onCreate
 * assigns before starting the task.
 */
package com.coloros.lockassistant;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.coloros.lockassistant.controller.NonContractDeviceJobService;
import com.coloros.lockassistant.fcm.FcmRegistrationWorker;
import com.coloros.lockassistant.polling.SourceCommonReceiver;
import com.coloros.lockassistant.push.PushRegistrationWorker;
import com.coloros.lockassistant.receiver.NetworkLockReceiver;
import com.coloros.lockassistant.ui.service.FkOfflineLockDeviceService;
import com.coloros.lockassistant.utils.LockUserHandleHelper;

import state.JioLockState;
import n2.NetworkLockController;
import q2.SimStateMonitor;
import l2.AppInitializer;
import com.coloros.lockassistant.statistics.StatisticsReporter;
import r2.LockServiceStarter;
import c3.LockPreferences;
import c3.Logger;
import r2.PersistentSettings;
import c3.NetworkUtils;
import com.coloros.lockassistant.telephony.TelephonyHelper;
import t1.ConfigSyncer;
import contract.ContractUtils;
import u8.SettingsHelper;
import w1.ProcessHelper;

public class LockAssistantApplication extends Application {
    private static final String TAG = "SIM_LOCK_LockAssistantApplication";

    /**
     * Holds the application context, assigned at the top of onCreate; it is null before that, so
     * DelayTask and updateConfig must not run earlier.
     */
    public Context context;

    /**
     * An inner class, so it reads the outer context field and calls the outer updateConfig and
     * registerReceiver from the background thread.
     */
    public class DelayTask extends AsyncTask<Void, Void, Void> {
        private DelayTask() {}

        @Override
        public Void doInBackground(Void... values) {
            Logger.info(TAG, "DelayTask doInBackground");
            // Runs before the contract check below, and updateConfig itself may call
            // ContractUtils.setContractState.
            updateConfig();
            if (!ContractUtils.isContractDevice(context)) {
                NonContractDeviceJobService.scheduleNonContractJob(context,
                        StatisticsReporter.INSTANCE.getDefaultRecord());
            }
            ProcessHelper.prepare(context);
            // The reset and checkState steps only run while TelephonyHelper reports enabled, so a
            // disabled lock never refreshes Jio lock data or starts the offline lock service.
            if (TelephonyHelper.getInstance(context).isEnabled()) {
                // TextUtils.equals returns false for a null mode, so a missing mode skips this
                // branch; otherwise the two stored SIM ids go to handleLock with flag 0 before the
                // reset.
                if (TextUtils.equals(TelephonyHelper.getInstance(context).getMode(), "1")) {
                    String sim1 = LockPreferences.getInstance(context).getSimId1();
                    String sim2 = LockPreferences.getInstance(context).getSimId2();
                    NetworkLockController.getInstance(context).handleLock(sim1, sim2, 0);
                }
                TelephonyHelper.getInstance(context).reset();
                TelephonyHelper.getInstance(context).checkState();
                if (TelephonyHelper.getInstance(context).isSixMonthLockDevice()
                        && ContractUtils.isContractDevice(context)) {
                    FkOfflineLockDeviceService.getInstance(context).start();
                }
            }
            // Registered whether or not the lock is enabled; SIM_STATE_CHANGED therefore reaches
            // both this receiver and simStateReceiver from onCreate.
            IntentFilter simStateIntentFilter = new IntentFilter(
                    "android.intent.action.SIM_STATE_CHANGED");
            simStateIntentFilter.addAction("oplus.intent.action.SIM_HOTSWAP_STATE_CHANGE");
            registerReceiver(new NetworkLockReceiver(), simStateIntentFilter,
                    Context.RECEIVER_EXPORTED);
            SourceCommonReceiver shutdownReceiver = new SourceCommonReceiver();
            IntentFilter shutDownFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
            registerReceiver(shutdownReceiver, shutDownFilter, Context.RECEIVER_EXPORTED);
            // While JioLockState is active, every start copies the current state into the
            // JIO_LOCKED_STATE setting, and lock mode starts only if shouldStart agrees.
            if (JioLockState.isActive()) {
                int jioLockState = JioLockState.getState(context);
                SettingsHelper.Store.putInt(context.getContentResolver(),
                        "JIO_LOCKED_STATE", jioLockState);
                if (JioLockState.shouldStart(context)) {
                    Logger.info(TAG, "startJioLockDeviceMode");
                    NetworkLockController.getInstance(context).start();
                }
            }
            return null;
        }
    }

    /**
     * When TelephonyHelper is enabled and checkState returns true on a device not yet marked
     * contract, the device is marked with contract state 1, and a persistent state of 0 becomes 1.
     * Separately from that check, an enabled LockPreferences without an active JioLockState gets
     * lock status 5.
     */
    public final void updateConfig() {
        Logger.info(TAG, "updateconfig");
        if (TelephonyHelper.getInstance(context).isEnabled()) {
            boolean isSimLocked = TelephonyHelper.getInstance(context).checkState();
            boolean isContract = ContractUtils.isContractDevice(context);
            if (isSimLocked && !isContract) {
                ContractUtils.setContractState(context, 1);
            }
            if (PersistentSettings.getPersistentState(context) == 0) { // persistent state on
                Logger.info(TAG, "persistent on");
                PersistentSettings.setPersistentState(context, 1);
            }
        }
        if (LockPreferences.getInstance(context).isEnabled() && !JioLockState.isActive()) {
            LockPreferences.getInstance(context).setLockStatus(5);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
        Logger.info(TAG, "onCreate");
        SimStateMonitor.init(context);
        PersistentSettings.initPersistent();
        ContractUtils.initDevice(context);
        LockUserHandleHelper.initialize(context);
        AppInitializer.init(context);
        // Config is synced and the job helper is initialised before DelayTask starts, because the
        // task reads the default record from StatisticsReporter.
        new ConfigSyncer(context).sync();

        StatisticsReporter.INSTANCE.init(context);
        // execute runs doInBackground on another thread, so the registrations below may run
        // before, during or after DelayTask; their order is not fixed.
        new DelayTask().execute();

        PushRegistrationWorker.register(context,
                StatisticsReporter.INSTANCE.getDefaultRecord());
        FcmRegistrationWorker.register(context);

        IntentFilter intentFilter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
        context.registerReceiver(simStateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        SimStateMonitor.getInstance().register(context);
        LockServiceStarter.start(context);
    }

    /**
     * Each SIM_STATE_CHANGED broadcast goes to SimStateMonitor, then NetworkUtils. An exception
     * from either is caught and only its message logged, so a failure in the monitor also skips
     * NetworkUtils for that broadcast.
     */
    public final BroadcastReceiver simStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.info(TAG, "onReceive action:" + action);
            if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
                Logger.info(TAG, "actionSimStateChange... ");
                try {
                    SimStateMonitor.getInstance().onSimStateChanged(intent);
                    NetworkUtils.handleSimStateChange(context, intent);
                } catch (Exception e){
                    Logger.error(TAG, e.getMessage());
                }
            }
        }
    };
}

package util;

import android.content.Context;

import com.coloros.lockassistant.pollingworker.PollingWorkerManager;
import com.coloros.lockassistant.statistics.StatisticsReporter;

import app.AppContextHolder;
import c3.LockPreferences;
import c3.Logger;
import c3.SimLockUtils;
import contract.ContractUtils;

/**
 * A SIM put into the phone (plugged in): its lock is queried from the lock server. The plug-in
 * state is 1 after a shutdown, when a SIM may have been changed while the phone was off, and 0
 * once a loaded SIM has been handled.
 */
public final class SimPluginUtils {
    private static final String TAG = "SIM_LOCK_SimPluginUtils";
    private static final String KEY_PLUGIN_STATE = "simPluginState";

    private SimPluginUtils() {
    }

    /**
     * 1 marks a pending plug-in check and 0 clears it. Any other value reads as not pending.
     */
    public static void setPluginState(Context context, int state) {
        context.getSharedPreferences(LockPreferences.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_PLUGIN_STATE, state).apply();
    }

    public static boolean shouldHandlePlugin(Context context) {
        // Only exactly 1 means pending. An unset key reads as 0.
        return context.getSharedPreferences(LockPreferences.PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_PLUGIN_STATE, 0) == 1;
    }

    public static boolean hasPluginSim(Context context) {
        return SimLockUtils.isSimCardPresent(context);
    }

    /**
     * A SIM change matters on a contract device.
     */
    public static boolean isPluginNeeded() {
        // Uses the held application context, so callers need no context of their own.
        return ContractUtils.isContractDevice(AppContextHolder.getContext());
    }

    /**
     * The plugged SIM's lock is queried from the lock server.
     */
    public static void handlePluginEvent() {
        Logger.info(TAG, "handlePluginEvent");
        PollingWorkerManager.getInstance().startPolling(AppContextHolder.getContext(), true,
                StatisticsReporter.INSTANCE.createOp());
    }

    /**
     * No contract card is known: the contract is requested again with the query.
     */
    public static void handleNoContractPlugin() {
        // The contract state is set to 0 before the query, so the query runs with no contract card
        // known.
        ContractUtils.updateContractState(AppContextHolder.getContext(), 0);
        handlePluginEvent();
    }
}

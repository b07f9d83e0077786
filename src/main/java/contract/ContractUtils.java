package contract;

import android.content.Context;
import android.content.SharedPreferences;

import com.coloros.lockassistant.data.ContractStateHolder;
import com.coloros.lockassistant.data.ReserveDataManager;
import com.coloros.lockassistant.telephony.TelephonyHelper;

import c3.LockPreferences;

/**
 * The contract state of this device: whether it is a contract device, whether the contract still
 * has to be requested from the lock server, and the times kept over a shutdown.
 */
public final class ContractUtils {
    private static final String KEY_REQUEST_STATE = "contractRequestState";
    private static final String KEY_QUERY_COUNT = "contractQueryCount";

    private ContractUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(LockPreferences.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 while the contract is still to be requested from the lock server.
     */
    public static int getRequestState(Context context) {
        return prefs(context).getInt(KEY_REQUEST_STATE, 0);
    }

    public static void updateContractState(Context context, int state) {
        prefs(context).edit().putInt(KEY_REQUEST_STATE, state).apply();
    }

    /**
     * A manual query: the contract is requested again; each one is counted (getQueryCount).
     */
    public static void refreshContractState(Context context) {
        // State and count go in one edit and are applied together, e.g. a count of 2 becomes 3.
        prefs(context).edit().putInt(KEY_REQUEST_STATE, 0)
                .putInt(KEY_QUERY_COUNT, getQueryCount(context) + 1).apply();
    }

    public static int getQueryCount(Context context) {
        return prefs(context).getInt(KEY_QUERY_COUNT, 0);
    }

    public static boolean isContractDevice(Context context) {
        // Either source is enough: the stored state 1, or the holder's exact text "true"
        // (case-sensitive).
        return LockPreferences.getInstance(context).getContractState() == 1
                || "true".equals(ContractStateHolder.get().isContract());
    }

    /**
     * This software runs the contract polling: on a contract device, or one with an operator lock.
     */
    public static boolean isContractVersion(Context context) {
        return isContractDevice(context) || TelephonyHelper.getInstance(context).hasOperator();
    }

    /**
     * A contract device whose contract has not been requested yet.
     */
    public static boolean isFirstContractDevice(Context context) {
        // Any state other than 0 means the contract was requested, whatever the value.
        return isContractDevice(context) && getRequestState(context) == 0;
    }

    public static void setContractState(Context context, int state) {
        LockPreferences.getInstance(context).setContractState(state);
    }

    public static boolean isSimLocked(Context context) {
        // Locked whenever the telephony helper does not report unlocked.
        return !TelephonyHelper.getInstance(context).isUnlocked();
    }

    /**
     * A contract device that holds none of its contract cards.
     */
    public static boolean isSpecialDevice(Context context) {
        // Only a contract device can be special; empty card info on any other device does not
        // count.
        return isContractDevice(context) && ContractStateHolder.get().getCardInfo().isEmpty();
    }

    public static void setDeclarationState(Context context, int state) {
        prefs(context).edit().putInt("declarationState", state).apply();
    }

    /**
     * Loads the contract state and the lock server's data kept in the reserve partition.
     */
    public static void initDevice(Context context) {
        ReserveDataManager.INSTANCE.handleDataFromOldReserve(context);
    }

    public static void saveShutdownTime(Context context, long time) {
        prefs(context).edit().putLong("shutdownTime", time).apply();
    }

    public static long getSavedTime(Context context) {
        // 0 when no shutdown time was saved.
        return prefs(context).getLong("shutdownTime", 0);
    }

    public static void saveExcessTime(Context context, long time) {
        prefs(context).edit().putLong("excessTime", time).apply();
    }
}

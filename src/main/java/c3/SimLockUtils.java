package c3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.coloros.lockassistant.data.DataStore;
import com.coloros.lockassistant.data.LockDataSource;
import com.coloros.lockassistant.telephony.TelephonyHelper;

import app.AppContextHolder;
import n2.NetworkLockController;
import notification.NotificationHelper;

/**
 * SIM and SIM-lock helpers: the SIMs present, the modem's SIM lock states (0 unlocked, 1 locked,
 * 2 blocked), the network-lock mode, and the device-lock events (offline and prepaid) that go out
 * as broadcasts to the lock receiver and are handled here when they come back.
 */
public final class SimLockUtils {
    private static final String TAG = "SIM_LOCK_SimLockUtils";
    public static final String ACTION_OFFLINE_LOCK_STATUS_CHANGED = "oplus.intent.action.OFFLINE_LOCK_STATUS_CHANGED";
    public static final String ACTION_PREPAY_LOCK_STATUS_CHANGED = "oplus.intent.action.PREPAY_LOCK_STATUS_CHANGED";

    private SimLockUtils() {
    }

    public static int getSimCount(Context context) {
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        int count = 0;
        // tm is checked on every pass, so a missing service gives a count of 0.
        for (int slot = 0; tm != null && slot < tm.getActiveModemCount(); slot++) {
            int state = tm.getSimState(slot);
            // Every other state counts as present, PIN_REQUIRED and NOT_READY included.
            if (state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN) {
                count++;
            }
        }
        return count;
    }

    public static boolean isSimCardPresent(Context context) {
        return getSimCount(context) > 0;
    }

    /**
     * The operator (MCC and MNC) of the SIM; only the first SIM's is known.
     */
    public static String getSimInfo(Context context, int slot) {
        // Any other slot gives null, which isInfoValid reads as unknown.
        return slot == 0 ? context.getSystemService(TelephonyManager.class).getSimOperator() : null;
    }

    /**
     * Whether a SIM's operator is known.
     */
    public static boolean isInfoValid(String info) {
        return info != null && !info.isEmpty();
    }

    public static boolean isLockedState(int state) {
        return state == 1;
    }

    public static boolean isBlockedState(int state) {
        return state == 2;
    }

    public static boolean isNetworkLockMode(Context context) {
        return NetworkUtils.isNetworkLockRequired(context);
    }

    /**
     * While the network lock screen is up it waits for the lock to be released.
     */
    public static boolean shouldListenForRelease(Context context) {
        return NetworkUtils.isNetworkLockActive(context);
    }

    public static void setLockScreenShown(Context context, boolean shown) {
        context.getSharedPreferences(LockPreferences.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("lockScreenShown", shown).apply();
    }

    public static void onActivityCreated(Activity activity) {
        setLockScreenShown(activity, true);
    }

    /**
     * SIM locks are polled for only where the phone carries an operator's lock.
     */
    public static boolean isSimLockEnabled(Context context) {
        // A null context reads as disabled rather than failing.
        return context != null && TelephonyHelper.getInstance(context).isEnabled();
    }

    /**
     * An ABSENT state, unless the SIM is only disabled for good (PERM_DISABLED).
     */
    public static boolean isSimRemoved(String state, String reason) {
        // A null state or reason gives no exception: a null state reads as not removed.
        return "ABSENT".equals(state) && !"PERM_DISABLED".equals(reason);
    }

    public static void sendOfflineIntent(Context context, Intent intent) {
        // setAction overwrites any action the intent had. setPackage keeps the broadcast inside
        // this app.
        context.sendBroadcast(intent.setAction(ACTION_OFFLINE_LOCK_STATUS_CHANGED).setPackage(context.getPackageName()));
    }

    public static void sendPrepayIntent(Context context, Intent intent) {
        context.sendBroadcast(intent.setAction(ACTION_PREPAY_LOCK_STATUS_CHANGED).setPackage(context.getPackageName()));
    }

    /**
     * The offline lock is near (offline_remind): the lock server's offline notice comes up.
     */
    public static void handleOfflineLockStatus(Context context, Intent intent) {
        LockDataSource data = DataStore.get();
        // Logs 0 when offline_remind is missing.
        Logger.info(TAG, "offline lock, remind " + intent.getLongExtra("offline_remind", 0));
        // Nothing is shown while no lock data is loaded.
        if (data != null) {
            NotificationHelper.showCarrierNotifyDialog(context, 1, data.getConfigNotificationTitle(),
                    data.getConfigNotificationContent(), 0, data.getDisplayType());
        }
    }

    /**
     * A prepaid lock (prepay_state 1) locks the device with the lock's texts; otherwise the lock
     * server's prepaid reminder comes up.
     */
    public static void handlePrepayLockStatus(Context context, Intent intent) {
        // -1 when the extra is missing, which leads to the reminder branch.
        int state = intent.getIntExtra("prepay_state", -1);
        Logger.info(TAG, "prepay lock state " + state);
        if (state == 1) {
            LockPreferences prefs = LockPreferences.getInstance(context);
            // Texts come from the stored server answer, "" when none was stored.
            NetworkLockController.getInstance(context).handleLock(prefs.getTitle(), prefs.getContent(), 0);
            return;
        }
        LockDataSource data = DataStore.get();
        if (data != null) {
            NotificationHelper.showCarrierNotifyDialog(context, 1, data.getPrePaidRemindTitle(),
                    data.getPrePaidRemindContent(), 0, data.getDisplayType());
        }
    }

    public static void showRestrictNotification(Context context, int resId) {
        NotificationHelper.showNotification(context, null, context.getString(resId), 0, 0, 0);
    }

    /**
     * The SIM's lock as the KDDI status shows it: "NO SIM", "NOT_ALLOWED" (locked) or "ALLOWED".
     */
    public static String getSimState() {
        // The init provider must have set the context first; a null context fails in the SIM
        // count.
        Context context = AppContextHolder.getContext();
        if (!isSimCardPresent(context)) {
            return "NO SIM";
        }
        // A present SIM counts as ALLOWED only when the modem reports it unlocked.
        return TelephonyHelper.getInstance(context).isUnlocked() ? "ALLOWED" : "NOT_ALLOWED";
    }

    /**
     * The modem's check mark of the SIM lock.
     */
    public static String getSimLockCode() {
        return TelephonyHelper.getInstance(AppContextHolder.getContext()).getLockMark();
    }
}

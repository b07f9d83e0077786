package n2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.coloros.lockassistant.data.DataStore;
import com.coloros.lockassistant.data.LockDataSource;

import java.util.ArrayList;
import java.util.List;

import c3.LockPreferences;
import c3.Logger;
import c3.NetworkUtils;
import c3.SimLockUtils;
import util.DeviceUtils;

/**
 * Locks and releases the device: the device lock screen with the lock's title and content, the
 * Jio lock mode, the network-lock mode, and the special lock status the lock screen keeps
 * ("1" locked by the lock check, "0" not).
 */
public final class NetworkLockController {
    private static final String TAG = "SIM_LOCK_NetworkLockController";
    private static final String DEVICE_LOCKED_ACTIVITY = "com.coloros.lockassistant.ui.activity.DeviceLockedActivity";
    private static final String JIO_LOCK_ACTIVITY = "com.coloros.lockassistant.jiolock.ui.JioLockActivity";
    private static final String KEY_SPECIAL = "specialLockStatus";
    private static final String KEY_LAST = "lastLockStatus";

    private final Context context;

    /**
     * Keeps the application context, so an activity passed in is not held by the controller.
     */
    private NetworkLockController(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A new controller on every call. It holds nothing but the context; the lock state lives in
     * preferences.
     */
    public static NetworkLockController getInstance(Context context) {
        return new NetworkLockController(context);
    }

    /**
     * Locks the device: the lock screen comes up with this title and content, which are kept for
     * it. Flag 1 is a lock of the lock check (special lock status "1").
     */
    public void handleLock(String title, String content, int flag) {
        Logger.info(TAG, "handleLock flag " + flag);
        LockPreferences prefs = LockPreferences.getInstance(context);
        // Stored before the screen starts.
        prefs.putString("title", title);
        prefs.putString("content", content);
        // Any flag but 1 gives "0".
        setSpecialLockStatus(flag == 1 ? "1" : "0");
        DeviceUtils.setLockState(context, 1);
        // NEW_TASK is needed to start from the application context. SINGLE_TOP reuses the lock
        // screen when it is already on top, which then gets these texts through onNewIntent.
        Intent intent = new Intent().setClassName(context, DEVICE_LOCKED_ACTIVITY)
                .putExtra("notify_title", title)
                .putExtra("notify_content", content)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Same as handleLock.
     */
    public void reportStatus(String title, String content, int flag) {
        handleLock(title, content, flag);
    }

    /**
     * The Jio lock-device mode: its lock screen.
     */
    public void start() {
        context.startActivity(new Intent().setClassName(context, JIO_LOCK_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The user confirmed the lock declaration: the device locks with the lock's kept texts.
     */
    public void onDeclarationConfirmed() {
        LockPreferences prefs = LockPreferences.getInstance(context);
        handleLock(prefs.getTitle(), prefs.getContent(), 0);
    }

    public String getSpecialLockStatus() {
        // Defaults to "0" when never set, which means not locked by the lock check.
        return context.getSharedPreferences(LockPreferences.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_SPECIAL, "0");
    }

    public void setSpecialLockStatus(String status) {
        context.getSharedPreferences(LockPreferences.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_SPECIAL, status).apply();
    }

    public void setLastLockStatus(String status) {
        context.getSharedPreferences(LockPreferences.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_LAST, status).apply();
    }

    /**
     * The packages the lock task may run: this app and those of the given ones that are installed.
     */
    public String[] filterLockedApps(String[] packages) {
        List<String> result = new ArrayList<>();
        // This app always comes first. A listed name is added only once, even if it appears twice.
        result.add(context.getPackageName());
        PackageManager pm = context.getPackageManager();
        // packages must not be null.
        for (String name : packages) {
            try {
                // Throws NameNotFoundException for a package that is not installed or not visible
                // to this app; such packages are left out.
                pm.getPackageInfo(name, 0);
                if (!result.contains(name)) {
                    result.add(name);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.debug(TAG, "not installed: " + name);
            }
        }
        return result.toArray(new String[0]);
    }

    /**
     * Leaves the network-lock mode.
     */
    public void release() {
        // Unlike onUnlockFinished, this leaves the special and last lock statuses as they are.
        NetworkUtils.setNetworkLock(context, false);
        SimLockUtils.setLockScreenShown(context, false);
        DeviceUtils.setLockState(context, 0);
    }

    /**
     * The device lock has ended.
     */
    public void onUnlockFinished() {
        Logger.info(TAG, "onUnlockFinished");
        // The order matters: the special status is saved as the last status before it is cleared
        // to "0".
        setLastLockStatus(getSpecialLockStatus());
        setSpecialLockStatus("0");
        DeviceUtils.setLockState(context, 0);
    }

    public void onDeviceUnlocked() {
        onUnlockFinished();
    }

    /**
     * The lock server lets the user remove the lock screen offline.
     */
    public boolean isOfflineLockEnabled() {
        LockDataSource data = DataStore.get();
        // With no data source, the offline lock counts as not enabled.
        return data != null && data.getStatus() == 1;
    }

    /**
     * "1" while the network lock is required, else "0".
     */
    public String getLockStatus() {
        return NetworkUtils.isNetworkLockRequired(context) ? "1" : "0";
    }
}

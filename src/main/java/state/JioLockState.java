package state;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.oplus.wrapper.os.SystemProperties;

import app.AppContextHolder;
import c3.ActivityUtils;
import c3.LockPreferences;
import c3.Logger;
import u8.SettingsHelper;

/**
 * The Jio SIM lock of the operator's lock app. The lock app broadcasts its state, and the app keeps
 * it in Settings.Global JIO_LOCKED_STATE: -1 unset, 0 locked, 1 screen unlocked, 2 permanently
 * unlocked, 3 SIM switch. Beside it the app keeps its own lock flag (1 locked, 0 unlocked), which
 * stands in for the setting while the setting is unset.
 */
public final class JioLockState {
    private static final String TAG = "SIM_LOCK_JioLockState";
    private static final String KEY_LOCKED_STATE = "JIO_LOCKED_STATE";
    private static final String KEY_STATE = "jioLockState";
    /**
     * This is read from the build's system properties. An absent property counts as false.
     */
    private static final String SUPPORT_PROPERTY = "ro.lockassistant.jio_simlock";
    private static final String LOCK_APP_PACKAGE = "com.rjio.slc";

    private JioLockState() {
    }

    /**
     * A build with the Jio SIM lock (system property ro.lockassistant.jio_simlock).
     */
    public static boolean isSupported() {
        return SystemProperties.getBoolean(SUPPORT_PROPERTY, false);
    }

    /**
     * @return 1 on a device that carries the operator's lock app, else 0
     */
    public static int getDeviceType(Context context) {
        try {
            // Only whether the package exists matters. Flags 0 ask for no extra info.
            context.getPackageManager().getPackageInfo(LOCK_APP_PACKAGE, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isActive() {
        // Either the build property or the lock app's presence is enough to make the lock active.
        return isSupported() || getDeviceType(AppContextHolder.getContext()) == 1;
    }

    public static int getLockedState(Context context) {
        // This gives -1 when the setting was never written.
        return Settings.Global.getInt(context.getContentResolver(), KEY_LOCKED_STATE, -1);
    }

    /**
     * The state the last broadcast left, read before a new one is stored.
     */
    public static int getLastLockState(Context context) {
        // This is the same read as getLockedState. It gives the previous state only when called
        // before the new one is written.
        return getLockedState(context);
    }

    /**
     * The stored state, or while none is stored the one the lock flag gives (0 locked, 2
     * unlocked).
     */
    public static int getState(Context context) {
        int state = getLockedState(context);
        if (state != -1) {
            return state;
        }
        // The numbers flip in this mapping: flag 1 gives state 0 (locked), and flag 0 gives 2. Any
        // other flag, or none, gives -1.
        int flag = prefs(context).getInt(KEY_STATE, -1);
        return flag == 1 ? 0 : flag == 0 ? 2 : -1;
    }

    /**
     * The lock screen comes up while the device is locked or its state is not known yet.
     */
    public static boolean shouldStart(Context context) {
        int state = getState(context);
        // An unknown state (-1) counts as locked, so a device with nothing stored shows the lock
        // screen.
        return state == 0 || state == -1;
    }

    /**
     * @param state 1 locked, 0 unlocked
     */
    public static void setState(Context context, int state) {
        Logger.info(TAG, "setState " + state);
        // Only the flag is written here. getState uses it just while JIO_LOCKED_STATE is -1.
        prefs(context).edit().putInt(KEY_STATE, state).apply();
    }

    public static void reset(Context context) {
        // After a reset, with the setting unset, getState gives -1 and the lock screen shows.
        prefs(context).edit().remove(KEY_STATE).apply();
    }

    /**
     * Stores the state the lock flag gives; with none known, the lock screen waits for the lock
     * app's broadcast.
     */
    public static void startConfiguration(Context context) {
        // Writing -1 keeps the flag as the fallback. Any other value fixes the state until the
        // setting is written again.
        SettingsHelper.putInt(context.getContentResolver(), KEY_LOCKED_STATE, getState(context));
    }

    /**
     * In a call the in-call screen comes back, else the emergency dialer opens.
     */
    @SuppressLint("MissingPermission")
    public static void startEmergencyCall(Context context, boolean inCall) {
        if (inCall) {
            // false opens the in-call screen without the dialpad.
            context.getSystemService(TelecomManager.class).showInCallScreen(false);
            return;
        }
        Intent intent = new Intent("com.android.phone.EmergencyDialer.DIAL");
        // Only an activity in the phone package can take this action.
        intent.setPackage("com.android.phone");
        intent.putExtra("caller_key", context.getPackageName());
        ActivityUtils.startActivitySafely(context, intent);
    }

    /**
     * @return the number of slots that hold a SIM card
     */
    public static int getSimCount(Context context) {
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        int count = 0;
        // Slots with no card or an unknown state are not counted, while locked SIMs are. E.g. two
        // slots with one empty gives 1.
        for (int slot = 0; slot < tm.getActiveModemCount(); slot++) {
            int simState = tm.getSimState(slot);
            if (simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN) {
                count++;
            }
        }
        return count;
    }

    /**
     * Mobile data restricted by policy (the lock's), which the user's data switch cannot override.
     */
    @SuppressLint("MissingPermission")
    public static void setDataRestricted(Context context, boolean restricted) {
        context.getSystemService(TelephonyManager.class)
                .setDataEnabledForReason(TelephonyManager.DATA_ENABLED_REASON_POLICY, !restricted);
    }

    private static SharedPreferences prefs(Context context) {
        // This is the shared lock-preferences file, so KEY_STATE sits beside the other keys kept
        // there.
        return context.getSharedPreferences(LockPreferences.PREFS_NAME, Context.MODE_PRIVATE);
    }
}

package util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.oplus.wrapper.os.SystemProperties;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import c3.LockPreferences;
import k2.AppInfo;

/**
 * Device, SIM and app helpers, and the retry counters of the polling and push workers.
 */
public final class DeviceUtils {
    private static final String TAG = "SIM_LOCK_DeviceUtils";
    private static final String RETRY_PREFS = "retry_times";
    private static final String REGION_PROPERTY = "persist.sys.oplus.region";

    /**
     * State of the lock-status command as the help screen shows it: 0 start, 1 init, 2 success
     * failed, 3 success retry, 4 success success, 5 success waiting, 6 stop, 7 failed.
     */
    private static volatile int commendState = 0;

    private DeviceUtils() {
    }

    /**
     * The lock state below lives in the shared LockPreferences file. The retry counters use a file
     * of their own.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(LockPreferences.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setup(Context context) {
        Log.d(TAG, "setup");
    }

    public static void beginMonitor(Context context) {
        Log.d(TAG, "beginMonitor");
    }

    public static void endMonitor(Context context) {
        Log.d(TAG, "endMonitor");
    }

    /**
     * A boot starts the command state again.
     */
    public static void initBootState(Context context) {
        // The field is volatile, so this write is seen by readers on other threads without
        // locking.
        commendState = 0;
        Log.d(TAG, "initBootState");
    }

    /**
     * Polling has been scheduled: the command state becomes init.
     */
    public static void initPollingState(Context context) {
        commendState = 1;
        Log.d(TAG, "initPollingState");
    }

    public static int getCommendState() {
        return commendState;
    }

    /**
     * @return the global setting's value, 0 when unset
     */
    public static int getSetting(Context context, String key) {
        // The default 0 also comes back when the stored text is not an integer.
        return Settings.Global.getInt(context.getContentResolver(), key, 0);
    }

    /**
     * Opens the lock-info help screen.
     */
    public static void openHelp(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.coloros.lockassistant.ui.activity.LockInfoHelpActivity");
        // NEW_TASK is needed because the context may be an application or service context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing help activity is only logged, never thrown to the caller.
            Log.w(TAG, "openHelp: " + e.getMessage());
        }
    }

    /**
     * @return whether the active network is connected, so data can be sent
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // A missing ConnectivityManager counts the same as having no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return the SIM's operator (MCC and MNC), or null without telephony
     */
    public static String getSimOperator(Context context) {
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        return tm == null ? null : tm.getSimOperator();
    }

    public static boolean isSingleSim(Context context) {
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        // Without telephony the device counts as single SIM. Otherwise the modem count decides: 2
        // modems means dual SIM.
        return tm == null || tm.getActiveModemCount() <= 1;
    }

    /**
     * @return the stored SIM state, 0 until a hotswap stores one or after a reset
     */
    public static int getSimState(Context context) {
        return prefs(context).getInt("simState", 0);
    }

    public static void setSimHotswapState(Context context, int state) {
        prefs(context).edit().putInt("simState", state).apply();
    }

    /**
     * Clears the stored SIM state and takes the current region as the one SIM state is kept for.
     */
    public static void resetSimState(Context context) {
        Log.d(TAG, "resetSimState");
        // Both changes go in one edit, so the cleared state and the saved region are written
        // together. Afterwards isRegionChanged is false until the region property changes.
        prefs(context).edit().remove("simState")
                .putString("region", SystemProperties.get(REGION_PROPERTY, "")).apply();
    }

    /**
     * @return whether the device region differs from the one of the last SIM-state reset
     */
    public static boolean isRegionChanged(Context context) {
        // Compares against the region saved at the last reset. Before any reset, a set region
        // counts as changed.
        String region = SystemProperties.get(REGION_PROPERTY, "");
        return !region.equals(prefs(context).getString("region", ""));
    }

    /**
     * SIM state changes are followed only on devices with telephony.
     */
    public static boolean isSimMonitorEnabled(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * @param ss the "ss" extra of SIM_STATE_CHANGED
     * @return whether this state changes what the lock screens show
     */
    public static boolean isSimStateRelevant(String ss, Context context) {
        // Constants come first, so a null ss is simply irrelevant. Without telephony every state
        // is irrelevant.
        return isSimMonitorEnabled(context)
                && ("ABSENT".equals(ss) || "LOCKED".equals(ss) || "READY".equals(ss) || "LOADED".equals(ss));
    }

    public static void setLockState(Context context, int state) {
        prefs(context).edit().putInt("lockState", state).apply();
    }

    public static void setTermsAcceptState(Context context, int state) {
        prefs(context).edit().putInt("termsAcceptState", state).apply();
    }

    /**
     * @return the stored white list of apps that stay usable while the SIM is locked
     */
    public static String[] getSimPackages(Context context) {
        // Entries are separated by ';'. Blank entries from ";;" or a trailing ';' are dropped by
        // normalizeApps.
        return normalizeApps(LockPreferences.getInstance(context).getString("apkWhiteList").split(";"));
    }

    /**
     * @return the package names trimmed, without empty names and repeats, in their order
     */
    public static String[] normalizeApps(String[] packages) {
        return convertPackages(packages).toArray(new String[0]);
    }

    /**
     * @return the apps among these packages that are installed, in their order
     */
    public static List<AppInfo> getAppInfos(Context context, String[] packages) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        for (String name : normalizeApps(packages)) {
            try {
                // Flags 0 because only the label and icon are needed. A package that isn't
                // installed is skipped, not listed.
                ApplicationInfo info = pm.getApplicationInfo(name, 0);
                apps.add(new AppInfo(name, pm.getApplicationLabel(info), pm.getApplicationIcon(info)));
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(TAG, "not installed: " + name);
            }
        }
        return apps;
    }

    public static Collection<String> convertPackages(String[] packages) {
        // The LinkedHashSet drops repeats after trimming and keeps first-seen order. Example: ["
        // a", "a", "", "b"] gives [a, b]. A null array gives an empty result.
        LinkedHashSet<String> result = new LinkedHashSet<>();
        if (packages != null) {
            for (String name : packages) {
                if (name != null && !name.trim().isEmpty()) {
                    result.add(name.trim());
                }
            }
        }
        return result;
    }

    /**
     * @param seconds epoch seconds as text
     * @param zoneHours offset of the time zone from GMT, in hours
     * @return "yyyy-MM-dd HH:mm:ss" in that zone, "" when the text is no positive number
     */
    public static String formatTime(String seconds, int zoneHours) {
        long value;
        try {
            // Null or non-numeric text throws NumberFormatException here and ends in "".
            value = Long.parseLong(seconds);
        } catch (NumberFormatException e) {
            return "";
        }
        // Zero and negative times count as no time at all.
        if (value <= 0) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // %+d always writes the sign: zoneHours 5 gives "GMT+5", -3 gives "GMT-3", 0 gives
        // "GMT+0".
        format.setTimeZone(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", zoneHours)));
        // Seconds become ms. Example: "86400" with zone 0 gives "1970-01-02 00:00:00".
        return format.format(new Date(value * 1000));
    }

    /**
     * @return the radio's feature flags as a digit string, null when there are none
     */
    public static String getFeatureString(Object feature) {
        return feature == null ? null : String.valueOf(feature);
    }

    /**
     * Retry counters are kept apart from the lock preferences, one key per worker. The count is 0
     * when none is stored.
     */
    public static int getRetryTimes(Context context, String key) {
        return context.getSharedPreferences(RETRY_PREFS, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void setRetryTimes(Context context, String key, int times) {
        context.getSharedPreferences(RETRY_PREFS, Context.MODE_PRIVATE).edit().putInt(key, times).apply();
    }

    public static void removeRetryTimes(Context context, String key) {
        // The key is removed rather than set to 0, and a later read still gives 0.
        context.getSharedPreferences(RETRY_PREFS, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * The Count methods are aliases of the Times methods and share the same keys and file.
     */
    public static int getRetryCount(Context context, String key) {
        return getRetryTimes(context, key);
    }

    public static void setRetryCount(Context context, String key, int count) {
        setRetryTimes(context, key, count);
    }

    public static void clearRetryCount(Context context, String key) {
        removeRetryTimes(context, key);
    }

    /**
     * Same effect as clearRetryCount.
     */
    public static void clearRetryTimes(Context context, String key) {
        removeRetryTimes(context, key);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = context.getSystemService(InputMethodManager.class);
        // A null view has no window token, so nothing is hidden.
        if (imm != null && view != null) {
            // Flags 0 puts no condition on hiding, so the keyboard hides however it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    /**
     * @return whether this user may not place calls
     */
    public static boolean isCallRestricted(Context context) {
        UserManager um = context.getSystemService(UserManager.class);
        // A missing UserManager counts as unrestricted.
        return um != null && um.hasUserRestriction(UserManager.DISALLOW_OUTGOING_CALLS);
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // -1 means the package info could not be read. The long code includes the major version
        // part.
        return info == null ? -1 : info.getLongVersionCode();
    }

    public static String getOgVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Never null: a missing name gives "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static boolean isDebug(Context context) {
        // True only when this app's own build is debuggable.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 because only the version fields are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getPackageInfo: " + e.getMessage());
            return null;
        }
    }
}

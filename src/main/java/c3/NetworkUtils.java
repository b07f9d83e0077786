package c3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import util.DeviceUtils;

/**
 * Network state, the network-lock flags and the stored enrollment and terms values.
 */
public final class NetworkUtils {
    private static final String TAG = "SIM_LOCK_NetworkUtils";

    /**
     * Kept in memory only until setupForDevice stores them; lost if the process dies first.
     */
    private static volatile String enrollmentToken;
    private static volatile String enrollmentId;
    /**
     * Start as "" so readers get text, never null.
     */
    private static volatile String termsTitle = "";
    private static volatile String termsContent = "";

    private NetworkUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(LockPreferences.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveEnrollmentToken(String token) {
        enrollmentToken = token;
    }

    public static void saveEnrollmentId(String id) {
        enrollmentId = id;
    }

    /**
     * Stores the enrollment token and id last saved, so they outlast the process.
     */
    public static void setupForDevice(Context context) {
        Log.d(TAG, "setupForDevice");
        SharedPreferences.Editor editor = prefs(context).edit();
        // A value not saved yet leaves the stored one in place instead of clearing it.
        if (enrollmentToken != null) {
            editor.putString("enrollmentToken", enrollmentToken);
        }
        if (enrollmentId != null) {
            editor.putString("enrollmentId", enrollmentId);
        }
        // Written in the background; reads through the same preferences see it at once.
        editor.apply();
    }

    /**
     * An enrolled device is locked through its enrollment, not by the special-device check.
     */
    public static boolean shouldSkipLockCheck(Context context) {
        // A missing id reads as "", so a device never enrolled is still checked.
        return !prefs(context).getString("enrollmentId", "").isEmpty();
    }

    /**
     * @return the stored upgrade-plan text, "" when none is stored
     */
    public static String getUpgradePlanInfo(Context context) {
        return LockPreferences.getInstance(context).getString("upgradePlanInfo");
    }

    public static void handleSimStateChange(Context context, Intent intent) {
        // Only logs the state extra; nothing is stored or changed.
        Log.d(TAG, "handleSimStateChange ss=" + intent.getStringExtra("ss"));
    }

    public static boolean isNetworkLockRequired(Context context) {
        return prefs(context).getBoolean("networkLock", false);
    }

    /**
     * @return whether the lock screen is up (key lockScreenShown)
     */
    public static boolean isNetworkLockActive(Context context) {
        // The same key that SimLockUtils.setLockScreenShown writes.
        return prefs(context).getBoolean("lockScreenShown", false);
    }

    public static void setNetworkLock(Context context, boolean required) {
        prefs(context).edit().putBoolean("networkLock", required).apply();
    }

    public static String getTermsTitle() {
        return termsTitle;
    }

    public static String getTermsContent() {
        return termsContent;
    }

    public static void setAcceptStatus(Context context, int status) {
        prefs(context).edit().putInt("acceptStatus", status).apply();
    }

    public static void setAcceptVersion(Context context, int version) {
        prefs(context).edit().putInt("acceptVersion", version).apply();
    }

    /**
     * @return whether there is an active network
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // True for any active network, even one without internet access.
        return cm != null && cm.getActiveNetwork() != null;
    }

    public static boolean isNetworkAvailable(Context context) {
        return DeviceUtils.isNetworkAvailable(context);
    }

    public static boolean isWlanConnected(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // A missing service or no active network reads as not connected. Only a connected Wi-Fi
        // network counts.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}

package c3;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The lock assistant's stored values, one SharedPreferences file. Values that come from the lock
 * server are kept under the server's field names (approvalId, approvalPackage, title, content,
 * operatorCsNumber, operatorCsName, oppoCsNumber, oppoCsName, apkWhiteList).
 */
public class LockPreferences {
    public static final String PREFS_NAME = "lock_assistant_prefs";

    /**
     * Remaining offline unlock attempts until one is stored; a successful offline unlock stores
     * this value again.
     */
    public static final int DEFAULT_UNLOCK_COUNT = 5;

    /**
     * volatile lets the double-checked creation below publish a fully built instance.
     */
    private static volatile LockPreferences instance;

    private final SharedPreferences prefs;

    private LockPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static LockPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (LockPreferences.class) {
                if (instance == null) {
                    // The application context is kept, so an activity passed here is not held.
                    instance = new LockPreferences(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * @return the stored text, "" when none is stored
     */
    public String getString(String key) {
        // A missing key gives "", never null, so callers can test isEmpty directly.
        return prefs.getString(key, "");
    }

    /**
     * A missing key reads as 0.
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    /**
     * The server's lock text: its title, or (false) the content that the lock screen shows under
     * a title of the caller's.
     */
    public String getLockInfo(boolean title) {
        return title ? getTitle() : getContent();
    }

    /**
     * Stores a value of the lock server's answer under the server's field name.
     */
    public void putString(String key, String value) {
        // apply writes in the background; reads through these preferences see the new value at
        // once.
        prefs.edit().putString(key, value).apply();
    }

    /**
     * @param secondSlot false for SIM 1, true for SIM 2
     */
    public String getIccId(boolean secondSlot) {
        return getString(secondSlot ? "iccId2" : "iccId1");
    }

    public String getSimId1() {
        return getIccId(false);
    }

    public String getSimId2() {
        return getIccId(true);
    }

    public String getTitle() {
        return getString("title");
    }

    public String getContent() {
        return getString("content");
    }

    public String getContractCode() {
        return getString("contractCode");
    }

    public String getContractNumber() {
        return getString("contractNumber");
    }

    public String getServiceNumber() {
        return getString("operatorCsNumber");
    }

    public void setLockStatus(int status) {
        prefs.edit().putInt("lockStatus", status).apply();
    }

    /**
     * 0 when unset, so a device counts as no contract device until state 1 is stored.
     */
    public int getContractState() {
        return prefs.getInt("contractState", 0);
    }

    public void setContractState(int state) {
        prefs.edit().putInt("contractState", state).apply();
    }

    /**
     * The lock state is kept for contract devices only.
     */
    public boolean isEnabled() {
        return getContractState() == 1;
    }

    public int getRemainingUnlockCount() {
        // Unset reads as DEFAULT_UNLOCK_COUNT (5), not 0, so a fresh install has attempts left.
        return prefs.getInt("remainingUnlockCount", DEFAULT_UNLOCK_COUNT);
    }

    public void setRemainingUnlockCount(int count) {
        prefs.edit().putInt("remainingUnlockCount", count).apply();
    }

    public int getUnlockCount() {
        return getRemainingUnlockCount();
    }

    public void saveUnlockCount(int count) {
        setRemainingUnlockCount(count);
    }
}

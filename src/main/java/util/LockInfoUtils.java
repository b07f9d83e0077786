package util;

import android.content.Context;

import com.coloros.lockassistant.telephony.TelephonyHelper;

/**
 * The lock-info pages' texts of the SIM lock: its type and the date it was activated.
 */
public final class LockInfoUtils {
    private LockInfoUtils() {
    }

    /**
     * @return the modem's lock type (2 a network lock, 11 the FK lock, -1 none)
     */
    public static CharSequence getLockType(Context context) {
        // The modem's number is shown as text, with no label looked up.
        return String.valueOf(TelephonyHelper.getInstance(context).getLockType());
    }

    /**
     * @return the time the lock was activated, as the modem keeps it; "" when it keeps none
     */
    public static CharSequence getLockDate(Context context) {
        String time = TelephonyHelper.getInstance(context).getActivatedTime();
        // A null time becomes empty text, so the page never shows "null".
        return time == null ? "" : time;
    }
}

package c3;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The phone's IMEIs and its own number, read from TelephonyManager (a privileged read).
 */
public final class ImeiUtils {
    private ImeiUtils() {
    }

    /**
     * The slot is zero-based. The read needs the privileged phone-state permission and throws
     * SecurityException without it.
     */
    public static String getImei(Context context, int slot) {
        return context.getSystemService(TelephonyManager.class).getImei(slot);
    }

    public static String getImei(Context context) {
        return getImei(context, 0);
    }

    /**
     * May be null or empty when the SIM does not hold its number.
     */
    public static String getPhoneNumber(Context context) {
        return context.getSystemService(TelephonyManager.class).getLine1Number();
    }
}

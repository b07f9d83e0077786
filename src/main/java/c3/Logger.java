package c3;

import android.util.Log;

import com.oplus.regionassistant.utils.RegionLog;

/**
 * The lock assistant's logger: each call hands its tag and message to android.util.Log. The mask
 * helpers hide numbers, tokens and other personal data before they reach a log or a report.
 */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * debug, log and logD are other names for d, at the same level; info matches i and error
     * matches e.
     */
    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void logD(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    /**
     * Only the message is logged; no throwable is passed.
     */
    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    /**
     * Keeps only the ends of the text, as the region logger does ("123456789" gives
     * "123****6789"); null stays null.
     */
    public static String mask(String s) {
        // Use on IMEIs, ICCIDs and phone numbers before they go into any message.
        return RegionLog.INSTANCE.maskSensitive(s);
    }
}

package util;

import android.app.KeyguardManager;
import android.content.Context;

import com.coloros.lockassistant.pollingworker.SchedulePollingWorker;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import c3.LockPreferences;

/**
 * The lock polling's times: when a held notice is tried again, the polling time, the last sync
 * with the lock server (LockCardStatusHandler keeps the server's time of each applied answer).
 */
public final class PollingUtils {
    public static final String KEY_LAST_SYNC_TIME = "lastSyncTime";
    /**
     * 30 minutes: 30 * 60 * 1000 = 1,800,000 ms.
     */
    private static final long NOTIFY_DELAY_TIME = 30 * 60 * 1000L;

    private PollingUtils() {
    }

    /**
     * A notice waits while the keyguard is locked: nobody would see it.
     */
    public static boolean shouldPostponeNotify(Context context) {
        KeyguardManager keyguard = context.getSystemService(KeyguardManager.class);
        // Without a KeyguardManager the notice is not postponed.
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    public static long getNotifyDelayTime() {
        return NOTIFY_DELAY_TIME;
    }

    /**
     * Today's start (local midnight), epoch ms.
     */
    public static long getAdjustBaseTime() {
        // Uses the default time zone. Example: at 15:42 this gives the same day's 00:00:00.000
        // local time.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    /**
     * The date and time now, as the lock screen shows it.
     */
    public static String getTimeText() {
        // Short date and time in the default locale, so the text differs by locale.
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date());
    }

    /**
     * @return the time until the next polling run, ms
     */
    public static long getPollingTime(Context context) {
        return SchedulePollingWorker.Companion.getPollingTime(context);
    }

    /**
     * @return the server's time of the last answer applied, epoch ms; 0 before any
     */
    public static long getLastSyncTime(Context context) {
        // Read from the lock preferences file. 0 means no server answer has been applied yet.
        return context.getSharedPreferences(LockPreferences.PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_LAST_SYNC_TIME, 0);
    }
}

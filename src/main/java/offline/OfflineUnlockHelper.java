package offline;

import android.content.Context;

import com.coloros.lockassistant.telephony.LockInfoDispatcher;

import c3.Logger;

/**
 * What follows an offline (modem) unlock: the SIM states are read again, so a network lock that
 * is released lets its screen go.
 */
public final class OfflineUnlockHelper {
    private static final String TAG = "SIM_LOCK_OfflineUnlockHelper";

    private final Context context;

    private OfflineUnlockHelper(Context context) {
        // Only the application context is kept, so a passed activity is not held beyond its life.
        this.context = context.getApplicationContext();
    }

    public static OfflineUnlockHelper getInstance(Context context) {
        // Each call builds a new, stateless helper.
        return new OfflineUnlockHelper(context);
    }

    public void onOfflineUnlockSuccess() {
        Logger.info(TAG, "onOfflineUnlockSuccess");
        LockInfoDispatcher.getInstance(context).refresh();
    }
}

package online;

import android.content.Context;

import com.coloros.lockassistant.telephony.LockInfoDispatcher;

import c3.Logger;

/**
 * What follows an online unlock (the lock server's code taken by the modem): the SIM states are
 * read again, so a network lock that is released lets its screen go.
 */
public final class OnlineUnlockHelper {
    private static final String TAG = "SIM_LOCK_OnlineUnlockHelper";

    private final Context context;

    private OnlineUnlockHelper(Context context) {
        // Only the application context is kept, so a passed activity is not held beyond its life.
        this.context = context.getApplicationContext();
    }

    public static OnlineUnlockHelper getInstance(Context context) {
        // Each call builds a new, stateless helper.
        return new OnlineUnlockHelper(context);
    }

    public void onOnlineUnlockSuccess() {
        Logger.info(TAG, "onOnlineUnlockSuccess");
        LockInfoDispatcher.getInstance(context).refresh();
    }
}

package q2;

import android.content.Context;
import android.content.Intent;

import com.coloros.lockassistant.telephony.TelephonyHelper;

import app.AppContextHolder;
import c3.Logger;

/**
 * Follows the SIM states for the network lock screen: once no SIM is locked any more, the
 * network-lock mode is released and the screen's listener is told.
 */
public final class SimStateMonitor {
    private static final String TAG = "SIM_LOCK_SimStateMonitor";
    private static final SimStateMonitor INSTANCE = new SimStateMonitor();

    public interface SimStateListener {
        void onNetworkModeRelease();
    }

    /**
     * The field is volatile so that refresh sees a listener set or cleared on another thread.
     */
    private volatile SimStateListener listener;

    private SimStateMonitor() {
    }

    public static SimStateMonitor getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.register(context);
    }

    /**
     * The SIM states are read now, as the app starts.
     */
    public void register(Context context) {
        // The only effect is reading and logging the locked slot.
        Logger.info(TAG, "register, locked SIM " + TelephonyHelper.getInstance(context).getSimLockSlot());
    }

    public void register(SimStateListener simStateListener) {
        // Only one listener is held. A second register replaces the first.
        listener = simStateListener;
    }

    public void unregister() {
        listener = null;
    }

    public void onSimStateChanged(Intent intent) {
        Logger.info(TAG, "onSimStateChanged " + intent.getStringExtra("ss"));
        refresh();
    }

    public void refresh() {
        // The listener is read once, so an unregister between the check and the call cannot lead
        // to a null call.
        SimStateListener current = listener;
        // With no listener, the SIM state is not read at all.
        if (current != null && TelephonyHelper.getInstance(AppContextHolder.getContext()).isUnlocked()) {
            Logger.info(TAG, "network lock mode released");
            current.onNetworkModeRelease();
        }
    }
}

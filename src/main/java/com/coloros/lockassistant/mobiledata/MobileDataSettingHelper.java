package com.coloros.lockassistant.mobiledata;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import c3.Logger;

/**
 * Helper class for mobile data setting.
 */
public class MobileDataSettingHelper {
    private static final String TAG = "SIM_LOCK_MobileDataSettingHelper";

    /**
     * Raw action string; the receiver only forwards intents whose action equals it.
     */
    private static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";

    public Context context;

    public TelephonyManager telephonyManager;

    public IntentFilter simStateFilter;

    public MobileDataSettingListener listener;

    public CallStateCallback callStateCallback;

    public MobileDataSettingHelper(Context context) {
        this.context = context;
        // Resolved once here; isSimReady and the callback methods use this field without a null
        // check.
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        simStateFilter = new IntentFilter(ACTION_SIM_STATE_CHANGED);
    }

    /**
     * Created with the helper, so it is never null; unregistering it without a prior register call
     * makes unregisterReceiver throw.
     */
    public BroadcastReceiver simStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.log(TAG, "onReceive action:" + action);
            // The filter admits only this action, but the check keeps other intents from reaching
            // the listener.
            if (ACTION_SIM_STATE_CHANGED.equals(action)) {
                // The listener may be cleared at any time, so each callback reads it and checks
                // for null.
                if (listener != null) {
                    listener.onSimStateChanged();
                }
            }
        }
    };

    /**
     * Checks if data is enabled.
     *
     * @return true if data is enabled, false otherwise.
     */
    @SuppressLint("MissingPermission")
    public boolean isDataEnabled() {
        boolean result = false;
        if (telephonyManager != null) {
            // Read before the SIM check, but reported only when a SIM is usable; with no SIM the
            // result is false whatever the setting.
            boolean dataEnabled = telephonyManager.isDataEnabled();
            if (isSimReady()) {
                result = dataEnabled;
            }
        }
        Logger.log(TAG, "dataEnabled:" + result);
        return result;
    }

    /**
     * Checks if the SIM card is ready.
     *
     * @return true if the SIM card is ready, false otherwise.
     */
    public boolean isSimReady() {
        boolean result;
        int simState = telephonyManager.getSimState();
        // Every state other than absent or unknown counts as ready, including locked states such
        // as PIN required.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
            default:
                result = true;
                break;
        }
        Logger.log(TAG, "result:" + result);
        return result;
    }

    /**
     * Registers the SIM state receiver.
     */
    public void registerSimStateReceiver() {
        // Exported so that system broadcasts for SIM state changes reach this receiver.
        context.registerReceiver(simStateReceiver, simStateFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Sets the listener for mobile data setting changes.
     *
     * @param listener the listener for mobile data setting changes.
     */
    public void setListener(MobileDataSettingListener listener) {
        this.listener = listener;
    }

    /**
     * Registers the CallStateCallback for monitoring call state changes.
     *
     * @param context the context whose main executor receives the callbacks.
     */
    public void registerCallStateCallback(Context context) {
        callStateCallback = new CallStateCallback();
        // Callbacks run on the main thread of the given context, where the listener is also set
        // and cleared.
        telephonyManager.registerTelephonyCallback(context.getMainExecutor(), callStateCallback);
    }


    /**
     * Sets the data enabled state.
     *
     * @param dataEnabled the data enabled state.
     */
    public void setMobileDataEnabled(boolean dataEnabled) {
        Logger.log(TAG, "setDataEnabled:" + dataEnabled);
        // Looks the service up again rather than using the field; a null service skips both the
        // change and the listener call.
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return;
        }
        telephonyManager.setDataEnabled(dataEnabled);
        if (listener != null) {
            // The listener is told after the request is made, not from an observed state change.
            listener.onDataEnabledChanged(dataEnabled);
        }
    }

    /**
     * Unregisters the SIM state receiver.
     */
    public void unregisterSimStateReceiver() {
        if (simStateReceiver != null) {
            context.unregisterReceiver(simStateReceiver);
        }
    }

    /**
     * Clears the listener for mobile data setting changes.
     */
    public void clearListener() {
        listener = null;
    }

    /**
     * Unregisters the CallStateCallback.
     */
    public void unregisterCallStateCallback() {
        // Null until registerCallStateCallback has run, so unregistering before registering does
        // nothing.
        if (callStateCallback != null) {
            telephonyManager.unregisterTelephonyCallback(callStateCallback);
        }
    }

    public void register() {
        registerSimStateReceiver();
    }

    public void unregister() {
        unregisterSimStateReceiver();
    }

    public void removeListener() {
        clearListener();
    }

    public boolean hasSimCard() {
        return isSimReady();
    }

    public void setDataEnabled(boolean dataEnabled) {
        setMobileDataEnabled(dataEnabled);
    }

    /**
     * The Jio lock screen's listener, told of data and SIM changes under its own names.
     */
    public void setListener(Listener listener) {
        setListener(new MobileDataSettingListener() {
            @Override
            public void onSimStateChanged() {
                listener.onSimStateChange();
            }

            @Override
            public void onDataEnabledChanged(boolean enabled) {
                listener.onMobileDataStatusChange(enabled);
            }

            @Override
            public void onCallStateChanged() {
            }
        });
    }

    public class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            Logger.log(TAG, "onCallStateChanged  state:" + state);
            if (listener != null) {
                // The call state number is only logged; the listener receives no arguments.
                listener.onCallStateChanged();
            }
        }
    }

    /**
     * Listener interface for mobile data setting changes.
     */
    public interface MobileDataSettingListener {
        /**
         * Called when the SIM state changes.
         */
        void onSimStateChanged();

        /**
         * Called when the data enabled state changes.
         *
         * @param enabled the data enabled state.
         */
        void onDataEnabledChanged(boolean enabled);

        /**
         * Called when the call state changes.
         */
        void onCallStateChanged();
    }

    /**
     * The same data and SIM events under the names of the Jio lock screen.
     */
    public interface Listener {
        void onMobileDataStatusChange(boolean enabled);

        void onSimStateChange();
    }
}

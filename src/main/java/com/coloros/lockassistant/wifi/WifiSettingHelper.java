package com.coloros.lockassistant.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import c3.ActivityUtils;
import c3.Logger;

/**
 * Helper class for the Wi-Fi setting of the lock screens: switches Wi-Fi, opens its settings and
 * tells a listener when Wi-Fi turns on or off, connects or changes its network.
 */
public class WifiSettingHelper {
    private static final String TAG = "SIM_LOCK_WifiSettingHelper";

    private final Context context;
    private final WifiManager wifiManager;
    private WifiSettingListener listener;

    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(TAG, "onReceive action:" + intent.getAction());
            // The listener is read once, so a removeListener between the null check and the two
            // calls cannot leave a null.
            WifiSettingListener current = listener;
            if (current != null) {
                // Both callbacks get the current state, whichever of the two actions arrived.
                current.onWifiStatusChange(isWifiConnected());
                current.onWifiTextChange(getWifiName());
            }
        }
    };

    public WifiSettingHelper(Context context) {
        this.context = context;
        wifiManager = context.getSystemService(WifiManager.class);
    }

    public void registerWifiReceiver() {
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Each register must be matched by one unregister; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        context.registerReceiver(wifiReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    public void register() {
        registerWifiReceiver();
    }

    public void unregisterWifiReceiver() {
        context.unregisterReceiver(wifiReceiver);
    }

    public void unregister() {
        unregisterWifiReceiver();
    }

    public void setListener(WifiSettingListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter replaces any earlier listener, since only one is held.
     */
    public void setListener(Listener listener) {
        setListener(new WifiSettingListener() {
            @Override
            public void onWifiStatusChange(boolean connected) {
                // This receives the connection state, not whether Wi-Fi is enabled.
                listener.onWlanStatusChange(connected);
            }

            @Override
            public void onWifiTextChange(String ssid) {
                listener.onWlanNameChanged(ssid);
            }
        });
    }

    public void removeListener() {
        listener = null;
    }

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public boolean isWifiConnected() {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // No active network or no capabilities counts as not connected; only a Wi-Fi transport
        // counts.
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * @return the connected network's name without quotes, "" when not connected
     */
    public String getWifiName() {
        // Connection info is read only while connected, so a stale name is not reported.
        WifiInfo info = wifiManager == null || !isWifiConnected() ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // A quoted name such as "Home" is returned as Home; the unknown-SSID placeholder becomes
        // "".
        return ssid.replace("\"", "");
    }

    public void setWifiEnabled(Context context, boolean enabled) {
        Logger.log(TAG, "setWifiEnabled:" + enabled);
        // This uses the WifiManager of the given context, not the one held in the field.
        WifiManager manager = context.getSystemService(WifiManager.class);
        if (manager != null) {
            manager.setWifiEnabled(enabled);
        }
    }

    public void setWifiEnabled(boolean enabled) {
        setWifiEnabled(context, enabled);
    }

    public void openWifiSettings() {
        ActivityUtils.startActivitySafely(context, new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public void showWifiSettings() {
        openWifiSettings();
    }

    /**
     * Told when Wi-Fi connects or disconnects and when its network name changes.
     */
    public interface WifiSettingListener {
        void onWifiStatusChange(boolean connected);

        void onWifiTextChange(String ssid);
    }

    /**
     * The same events under the names of the Jio lock screen.
     */
    public interface Listener {
        void onWlanStatusChange(boolean enabled);

        void onWlanNameChanged(String name);
    }
}

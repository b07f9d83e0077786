package t1;

import android.content.Context;

import v2.SettingsManager;

/**
 * At the app's start, the ROM-update settings config that the phone holds is written to the lock
 * settings, as RomupdateReceiver does when a new one arrives.
 */
public final class ConfigSyncer {
    private final Context context;

    public ConfigSyncer(Context context) {
        this.context = context;
    }

    /**
     * Each call writes the config again. Nothing records that it was already synced.
     */
    public void sync() {
        SettingsManager.getInstance(context).updateSettings();
    }
}

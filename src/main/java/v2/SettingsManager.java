package v2;

import android.content.Context;
import android.provider.Settings;

import c3.Logger;
import romupdate.RomUpdateConfig;

/**
 * The lock settings that ROM updates push: the config comm_lockassistant_update_settings_secure
 * holds one setting a line ("name=value"), each written to Settings.Global, where the app reads its
 * settings (popups_restart_type, the polling times).
 */
public final class SettingsManager {
    private static final String TAG = "SIM_LOCK_SettingsManager";
    private static final String CONFIG = "comm_lockassistant_update_settings_secure";

    private final Context context;

    private SettingsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SettingsManager getInstance(Context context) {
        // A new instance on each call. It holds only the application context, so no activity is
        // kept alive.
        return new SettingsManager(context);
    }

    public void updateSettings() {
        String config = RomUpdateConfig.get(context, CONFIG);
        // With no pushed config, the settings stay as they are.
        if (config == null) {
            return;
        }
        for (String line : config.split("\n")) {
            int split = line.indexOf('=');
            // Lines without '=', or starting with it, are skipped. The value keeps any later '='.
            // Example: "a = b=c" writes a as "b=c". trim also drops a trailing '\r'.
            if (split > 0) {
                String name = line.substring(0, split).trim();
                Settings.Global.putString(context.getContentResolver(), name, line.substring(split + 1).trim());
                Logger.info(TAG, "updateSettings " + name);
            }
        }
    }
}

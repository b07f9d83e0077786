package r2;

import android.content.Context;
import android.provider.Settings;

/**
 * The lock assistant's persistent state, kept in Settings.Global (lockassistant_persistent) so it
 * outlasts the app's data: 1 once the app has started with the SIM lock enabled, 0 before.
 */
public final class PersistentSettings {
    private static final String KEY = "lockassistant_persistent";

    private PersistentSettings() {
    }

    /**
     * Called first at the app's start; the state is read from the setting when asked, so nothing
     * is loaded here.
     */
    public static void initPersistent() {
    }

    public static int getPersistentState(Context context) {
        // This gives 0 when the setting was never written.
        return Settings.Global.getInt(context.getContentResolver(), KEY, 0);
    }

    public static void setPersistentState(Context context, int state) {
        // Writing Settings.Global needs WRITE_SECURE_SETTINGS. Without it, putInt throws a
        // SecurityException.
        Settings.Global.putInt(context.getContentResolver(), KEY, state);
    }
}

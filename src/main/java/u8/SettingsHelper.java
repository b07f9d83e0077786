package u8;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;

/**
 * The lock settings (Jio lock state, polling times), all kept in Settings.Global.
 */
public final class SettingsHelper {
    /**
     * The instance exists only for getLong. getUriFor is static.
     */
    public static final Global settings = new Global();

    private SettingsHelper() {
    }

    public static void putInt(ContentResolver resolver, String name, int value) {
        // This needs WRITE_SECURE_SETTINGS. Store.putInt ends up in the same write.
        Settings.Global.putInt(resolver, name, value);
    }

    public static final class Store {
        private Store() {
        }

        public static void putInt(ContentResolver resolver, String name, int value) {
            SettingsHelper.putInt(resolver, name, value);
        }
    }

    public static final class Global {
        private Global() {
        }

        public static Uri getUriFor(String name) {
            return Settings.Global.getUriFor(name);
        }

        public long getLong(ContentResolver resolver, String name, long defaultValue) {
            // defaultValue is returned when the name is unset or its stored text is not a number.
            return Settings.Global.getLong(resolver, name, defaultValue);
        }
    }
}

package util;

import android.content.Intent;

/**
 * Reads intent extras without failing: a null intent, a missing extra or extras that cannot be
 * unparcelled give the default (null for strings).
 */
public final class IntentExtras {
    private IntentExtras() {
    }

    public static String getString(Intent intent, String name) {
        // Unparcelling extras can throw. Any RuntimeException gives the default instead of
        // crashing the receiver.
        try {
            return intent == null ? null : intent.getStringExtra(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static int getInt(Intent intent, String name, int defaultValue) {
        try {
            // The default also covers a null intent and a missing extra.
            return intent == null ? defaultValue : intent.getIntExtra(name, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getBooleanExtra(name, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}

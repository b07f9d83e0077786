/*
 * Stand-in for the OEM wrapper over the phone's system properties (com.oplus.wrapper.os), which no
 * registry serves. It hands each call on to the framework's hidden android.os.SystemProperties.
 */
package com.oplus.wrapper.os;

public final class SystemProperties {
    private SystemProperties() {
    }

    public static String get(String key) {
        return android.os.SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return android.os.SystemProperties.get(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return android.os.SystemProperties.getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        return android.os.SystemProperties.getInt(key, def);
    }
}

/*
 * Stand-in for the phone's ROM-update service (the configs it pushes to apps), which no registry
 * serves: the configs it has received, by name, as their text. Tests put a config (put) before they
 * send the service's ROM_UPDATE_CONFIG_SUCCESS broadcast.
 */
package romupdate;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RomUpdateConfig {
    private static final Map<String, String> CONFIGS = new ConcurrentHashMap<>();

    private RomUpdateConfig() {
    }

    /** @return the config's text, null when the service holds none of that name */
    public static String get(Context context, String name) {
        return CONFIGS.get(name);
    }

    public static void put(String name, String text) {
        CONFIGS.put(name, text);
    }
}

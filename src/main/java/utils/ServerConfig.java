package utils;

import com.oplus.wrapper.os.SystemProperties;

/**
 * The lock server's base URL, from the system property persist.sys.lockassistant.server_url
 * (README, "Settings"); empty when unset, which turns the server requests off.
 */
public final class ServerConfig {
    public static final String SERVER_URL_PROPERTY = "persist.sys.lockassistant.server_url";

    private ServerConfig() {
    }

    public static String getServerUrl() {
        return SystemProperties.get(SERVER_URL_PROPERTY, "");
    }

    /**
     * There is one lock server; its fallback is the same address.
     */
    public static String getFallbackBaseUrl() {
        // Returns the same property, so a fallback request goes to the same server. It is empty
        // when unset, like the main URL.
        return getServerUrl();
    }
}

package c2;

import com.oplus.wrapper.os.SystemProperties;

/**
 * Whether the build keeps the excess time at shutdown (the stored time less the shutdown time):
 * the read-only property ro.lockassistant.excess_time, false when unset.
 */
public final class ExcessTimeCheck {
    public static final String PROPERTY = "ro.lockassistant.excess_time";

    private ExcessTimeCheck() {
    }

    /**
     * Read on each call, not cached; a read-only property does not change after boot.
     */
    public static boolean isEnabled() {
        return SystemProperties.getBoolean(PROPERTY, false);
    }
}

package util;

import com.oplus.regionassistant.utils.RegionConfig;
import com.oplus.wrapper.os.SystemProperties;

/**
 * The build's lock features: the carrier lock (the read-only property ro.lockassistant.lock_feature,
 * false when unset) and the region network lock (the modem's, as the region part reads it).
 */
public final class FeatureUtils {
    public static final String LOCK_FEATURE_PROPERTY = "ro.lockassistant.lock_feature";

    private FeatureUtils() {
    }

    public static boolean isLockFeatureEnabled() {
        // Read on every call, not cached. An unset property means no lock feature.
        return SystemProperties.getBoolean(LOCK_FEATURE_PROPERTY, false);
    }

    public static boolean isNetworkLockFeatureEnabled() {
        // This comes from the region config, not from a system property.
        return RegionConfig.INSTANCE.getREGION_NETLOCK_ENABLED().value();
    }
}

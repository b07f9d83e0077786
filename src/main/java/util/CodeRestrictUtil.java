package util;

import com.oplus.wrapper.os.SystemProperties;

/**
 * Whether this build forbids the secret codes and lock broadcasts: the read-only property
 * ro.lockassistant.code_restrict, false when unset.
 */
public final class CodeRestrictUtil {
    private CodeRestrictUtil() {
    }

    public static boolean isCodeRestricted() {
        return SystemProperties.getBoolean("ro.lockassistant.code_restrict", false);
    }

    /**
     * Same answer as isCodeRestricted: both names read the one property.
     */
    public static boolean isOplusCodeRestrict() {
        return isCodeRestricted();
    }
}

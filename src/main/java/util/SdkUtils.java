package util;

import android.os.Build;

import com.oplus.os.OplusBuild;

/**
 * Whether the phone's OS is new enough for the lock assistant's newer interfaces (version 33 and
 * later, as the region part counts it).
 */
public final class SdkUtils {
    private SdkUtils() {
    }

    public static boolean isSdkSupported() {
        // Compares the OS's own version number with API constant 33 (TIRAMISU), as the region part
        // counts it.
        return OplusBuild.getOplusOSVERSION() >= Build.VERSION_CODES.TIRAMISU;
    }
}

package util;

import android.app.Activity;

import c3.LockScreenUtil;

/**
 * Sets up the Jio lock screen's window before its content: shown over the keyguard, with the
 * screen turned on.
 */
public final class JioLockInit {
    private JioLockInit() {
    }

    public static void init(Activity activity) {
        // Must run before the activity sets its content, so the window flags apply from the first
        // frame.
        LockScreenUtil.setupLockScreen(activity);
    }
}

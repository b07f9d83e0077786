package window;

import android.app.Activity;

import c3.LockScreenUtil;

/**
 * Window of the pages with their own toolbar: drawn under a transparent status bar, the page pads
 * its app bar by the status bar's height.
 */
public final class WindowHelper {
    private WindowHelper() {
    }

    public static void setup(Activity activity) {
        // Only the status bar changes here; each page pads its own app bar.
        LockScreenUtil.setTransparentStatusBar(activity);
    }
}

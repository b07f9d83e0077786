package utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * The status bar's height, from the framework's status_bar_height dimension; 0 without a context.
 */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // Id 0 means the framework defines no such dimension. The size is in pixels.
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }
}

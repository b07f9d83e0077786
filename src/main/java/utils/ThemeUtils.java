package utils;

import android.app.Activity;

import com.garberex.appcompat.theme.COUIThemeOverlay;

/**
 * Theme of the pages with their own toolbar: the UI library's colour overlays over the app theme.
 */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    public static void apply(Activity activity) {
        // Overlays apply to this activity only, so each page with its own toolbar calls this
        // itself.
        COUIThemeOverlay.getInstance().applyThemeOverlays(activity);
    }
}

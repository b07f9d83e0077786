/*
 * Stand-in for the maker's UI library theme overlay (COUI; also called under its shortened name
 * util.u_2, as e() and a()), which no registry serves. The maker's colour overlays are not
 * available, so the context keeps the app's own theme.
 */
package com.garberex.appcompat.theme;

import android.content.Context;

public class COUIThemeOverlay {
    private static final COUIThemeOverlay INSTANCE = new COUIThemeOverlay();

    public static COUIThemeOverlay getInstance() {
        return INSTANCE;
    }

    public static COUIThemeOverlay e() {
        return getInstance();
    }

    public void applyThemeOverlays(Context context) {
    }

    public void a(Context context) {
        applyThemeOverlays(context);
    }
}

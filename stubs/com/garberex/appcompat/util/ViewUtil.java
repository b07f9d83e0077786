/*
 * Stand-in for the maker's UI library view helper (COUI), which no registry serves: it says whether
 * the system may force a dark look on the view.
 */
package com.garberex.appcompat.util;

import android.view.View;

public class ViewUtil {
    public static void setupView(View view, boolean forceDarkAllowed) {
        view.setForceDarkAllowed(forceDarkAllowed);
    }
}

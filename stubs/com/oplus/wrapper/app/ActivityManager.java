/*
 * Stand-in for the OEM wrapper over the activity manager (com.oplus.wrapper.app), which no registry
 * serves. It hands on to the framework's hidden android.app.ActivityManager.getCurrentUser().
 */
package com.oplus.wrapper.app;

public final class ActivityManager {
    private ActivityManager() {
    }

    public static int getCurrentUser() {
        return android.app.ActivityManager.getCurrentUser();
    }
}

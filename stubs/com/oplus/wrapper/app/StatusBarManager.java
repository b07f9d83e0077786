/*
 * Stand-in for the OEM wrapper over the status bar manager (com.oplus.wrapper.app), which no
 * registry serves. It hands on to the framework's hidden android.app.StatusBarManager.disable.
 */
package com.oplus.wrapper.app;

public class StatusBarManager {
    public static final int DISABLE_EXPAND = android.app.StatusBarManager.DISABLE_EXPAND;
    public static final int DISABLE_NONE = android.app.StatusBarManager.DISABLE_NONE;

    private final android.app.StatusBarManager statusBarManager;

    public StatusBarManager(android.app.StatusBarManager statusBarManager) {
        this.statusBarManager = statusBarManager;
    }

    public void disable(int what) {
        statusBarManager.disable(what);
    }
}

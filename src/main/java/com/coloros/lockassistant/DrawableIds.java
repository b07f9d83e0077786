package com.coloros.lockassistant;

/**
 * Drawable resource ids: shortcut-button icons, the notification icon and the toolbar's back icon.
 */
public final class DrawableIds {
    private DrawableIds() {
    }

    /**
     * These are resource ids, not drawables; load them through a context so the current theme
     * applies.
     */
    public static final int customerServiceIcon = R.drawable.ic_customer_service;
    public static final int navigationBack = R.drawable.ic_navigation_back;
    public static final int notification_icon = R.drawable.ic_lockassistant;
    public static final int offlineIcon = R.drawable.ic_offline_remove;
    public static final int whiteListIcon = R.drawable.ic_white_list;
}

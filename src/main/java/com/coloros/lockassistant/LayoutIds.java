package com.coloros.lockassistant;

/**
 * Layout resource ids of the lock screens.
 */
public final class LayoutIds {
    private LayoutIds() {
    }

    /**
     * Each R field follows its layout file's name, so renaming a file needs the matching change
     * here. These ids are for inflating.
     */
    public static final int activityUnlockBase = R.layout.activity_unlock_base;
    public static final int activityWhiteListApp = R.layout.activity_white_list_app;
    public static final int activity_after_sale_unlock = R.layout.activity_after_sale_unlock;
    public static final int activity_declaration = R.layout.activity_declaration;
    public static final int activity_edit_pin = R.layout.activity_edit_pin;
    public static final int activity_network_lock = R.layout.activity_network_lock;
    public static final int activity_oppo_network_lock = R.layout.activity_oppo_network_lock;
    public static final int device_locked_layout = R.layout.device_locked_layout;
}

package com.coloros.lockassistant;

/**
 * View and menu item ids the code looks up.
 */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int closeItem = R.id.action_close;
}

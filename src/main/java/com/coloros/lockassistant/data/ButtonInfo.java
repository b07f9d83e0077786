package com.coloros.lockassistant.data;

import android.graphics.drawable.Drawable;

/**
 * A shortcut button of the lock screen: the screen it opens, its label and its icon.
 */
public class ButtonInfo {
    /**
     * All three fields are final and set once by the constructor, and the class has no setters.
     */
    private final Class<?> target;
    private final String label;
    private final Drawable icon;

    public ButtonInfo(Class<?> target, String label, Drawable icon) {
        this.target = target;
        this.label = label;
        this.icon = icon;
    }

    public Class<?> getTarget() {
        return target;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }
}

package com.coloros.lockassistant;

/**
 * Colour resource ids of the emergency-call button text: in a call (active) and not (normal).
 */
public final class ColorIds {
    private ColorIds() {
    }

    /**
     * These are ids, not colour values; resolve them through the context's resources.
     */
    public static final int textColorActive = R.color.oplus_color;
    public static final int textColorNormal = R.color.emergency_call_button_color;
}

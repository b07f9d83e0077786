/*
 * Stand-in for the maker's UI library switch (COUI), which no registry serves: an AndroidX
 * SwitchCompat with the library's loading state (o() asks for it, x() ends it). A plain switch never
 * enters that state.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class COUISwitch extends SwitchCompat {
    private boolean loading;

    public COUISwitch(Context context) {
        super(context);
    }

    public COUISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the switch is showing its loading state. */
    public boolean o() {
        return loading;
    }

    /** Ends the loading state. */
    public void x() {
        loading = false;
    }
}

package com.coloros.lockassistant.ui;

import androidx.lifecycle.Lifecycle;

import com.garberex.appcompat.widget.COUIButton;

import k3.ButtonWrapper;

/**
 * The wrapper of a screen's single bottom button. The style is 0 for a plain button and 5 for the
 * emergency-call button.
 */
public class SingleButtonWrapExt extends ButtonWrapper {
    public final int style;

    /**
     * The style is fixed at construction, so a button that needs another style needs a new
     * wrapper.
     */
    public SingleButtonWrapExt(Lifecycle lifecycle, COUIButton button, int style) {
        super(lifecycle, button);
        this.style = style;
    }
}

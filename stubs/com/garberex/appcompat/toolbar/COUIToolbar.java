/*
 * Stand-in for the maker's UI library toolbar (COUI), which no registry serves: an AndroidX Toolbar
 * (activities hand it to setSupportActionBar) with the library's title-centring switch.
 */
package com.garberex.appcompat.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

public class COUIToolbar extends Toolbar {
    public COUIToolbar(Context context) {
        super(context);
    }

    public COUIToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Centring the title is the library's look only: the title stays where Toolbar puts it. */
    public void setIsTitleCenterStyle(boolean center) {
    }
}

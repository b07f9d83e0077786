/*
 * Stand-in for the maker's UI library "jump" preference row (COUI; a row that opens something), which
 * no registry serves: a plain AndroidX Preference.
 */
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class COUIJumpPreference extends Preference {
    public COUIJumpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

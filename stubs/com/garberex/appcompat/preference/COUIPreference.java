/*
 * Stand-in for the maker's UI library preference row (COUI), which no registry serves: a plain
 * AndroidX Preference.
 */
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class COUIPreference extends Preference {
    public COUIPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

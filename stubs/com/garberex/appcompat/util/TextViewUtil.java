/*
 * Stand-in for the maker's UI library text helper (COUI), which no registry serves. It sets the
 * library's font weight on a text view; without the maker's fonts the text keeps its own font.
 */
package com.garberex.appcompat.util;

import android.widget.TextView;

public class TextViewUtil {
    public static void setupTextView(TextView textView, int weight) {
    }
}

/*
 * Stand-in for the maker's UI library card-list row (COUI), which no registry serves: a LinearLayout.
 * The library rounds a row's corners by its place in the group; that look is not rebuilt.
 */
package com.garberex.appcompat.cardlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class COUICardListSelectedItemLayout extends LinearLayout {
    public COUICardListSelectedItemLayout(Context context) {
        super(context);
    }

    public COUICardListSelectedItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Place in the group (1 head, 2 middle, 3 tail): only the library's corner look depends on it. */
    public void setPositionInGroup(int position) {
    }
}

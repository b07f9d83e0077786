/*
 * Stand-in for the maker's UI library single-line input card (COUI), which no registry serves: a
 * vertical LinearLayout holding an EditText and, under it, a tip line that Z() shows.
 */
package com.garberex.appcompat.edittext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class COUICardSingleInputView extends LinearLayout {
    private final EditText editText;
    private final TextView tipView;

    public COUICardSingleInputView(Context context) {
        this(context, null);
    }

    public COUICardSingleInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        tipView = new TextView(context);
        tipView.setVisibility(GONE);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    /** Shows the tip (or error) line under the field; an empty text hides it. */
    public void Z(CharSequence tip) {
        tipView.setText(tip);
        tipView.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
    }
}

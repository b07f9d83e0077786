/*
 * Stand-in for the maker's UI library numeric keyboard (COUI), which no registry serves: a GridLayout
 * of keys 1-9, left, 0, right. Digits go to the listener's c(digit), the left key to a(), the right
 * key to b(); setRightStyle(c) makes the right key a delete key.
 */
package com.garberex.appcompat.lockview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.GridLayout;

public class COUINumericKeyboard extends GridLayout {
    public interface OnClickItemListener {
        void a();

        void b();

        void c(int number);
    }

    /** Right-key style: delete. */
    public final int c = 1;
    private final Button rightKey;
    private OnClickItemListener listener;

    public COUINumericKeyboard(Context context) {
        this(context, null);
    }

    public COUINumericKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (int n = 1; n <= 9; n++) {
            addDigit(n);
        }
        addKey("").setOnClickListener(v -> {
            if (listener != null) {
                listener.a();
            }
        });
        addDigit(0);
        rightKey = addKey("");
        rightKey.setOnClickListener(v -> {
            if (listener != null) {
                listener.b();
            }
        });
    }

    private void addDigit(int number) {
        addKey(String.valueOf(number)).setOnClickListener(v -> {
            if (listener != null) {
                listener.c(number);
            }
        });
    }

    private Button addKey(String label) {
        Button key = new Button(getContext());
        key.setText(label);
        LayoutParams params = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f));
        params.width = 0;
        addView(key, params);
        return key;
    }

    public void setRightStyle(int style) {
        rightKey.setText(style == c ? "Delete" : "");
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }
}

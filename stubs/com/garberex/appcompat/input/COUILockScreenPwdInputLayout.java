/*
 * Stand-in for the maker's UI library lock-screen password input (COUI), which no registry serves: a
 * horizontal LinearLayout holding a password EditText and a "next" button that hands the typed text
 * to its listener. K() deletes the last character, B() appends, J() puts the focus in the field.
 */
package com.garberex.appcompat.input;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class COUILockScreenPwdInputLayout extends LinearLayout {
    public interface OnNextIcClickListener {
        void onNextClick(String pin);
    }

    private final EditText editText;
    private OnNextIcClickListener nextListener;

    public COUILockScreenPwdInputLayout(Context context) {
        this(context, null);
    }

    public COUILockScreenPwdInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        Button nextButton = new Button(context);
        nextButton.setText(android.R.string.ok);
        nextButton.setOnClickListener(v -> {
            if (nextListener != null) {
                nextListener.onNextClick(editText.getText().toString());
            }
        });
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(nextButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The input view: this layout itself. */
    public COUILockScreenPwdInputLayout getInputView() {
        return this;
    }

    public EditText getEditText() {
        return editText;
    }

    /** Type 1 is a numeric PIN; any other type a text password. Both are shown as dots. */
    public void setPasswordType(int type) {
        editText.setInputType(type == 1
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setNextIcOnClickListener(OnNextIcClickListener listener) {
        nextListener = listener;
    }

    /** Deletes the last character. */
    public void K() {
        Editable text = editText.getText();
        if (text.length() > 0) {
            text.delete(text.length() - 1, text.length());
        }
    }

    /** Appends the given characters. */
    public void B(String chars) {
        editText.append(chars);
    }

    /** Makes the field ready for input. */
    public void J() {
        editText.requestFocus();
    }
}

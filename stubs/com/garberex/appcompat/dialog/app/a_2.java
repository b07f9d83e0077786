/*
 * Stand-in for the maker's UI library alert dialog and its builder (COUI, under their shortened
 * names a_2 and a_2.a_3), which no registry serves: an AndroidX AlertDialog, and a builder whose
 * one-letter members are the usual Builder calls (m title, f and C message, v negative button,
 * y positive button, q cancelable, a create).
 */
package com.garberex.appcompat.dialog.app;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class a_2 extends AlertDialog {
    protected a_2(Context context) {
        super(context);
    }

    public static class a_3 {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private int negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private int positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private boolean cancelable = true;

        public a_3(Context context) {
            this.context = context;
        }

        public a_3 m(CharSequence title) {
            this.title = title;
            return this;
        }

        public a_3 f(CharSequence message) {
            this.message = message;
            return this;
        }

        public a_3 C(int messageId) {
            return f(context.getText(messageId));
        }

        public a_3 v(int textId, DialogInterface.OnClickListener listener) {
            negativeText = textId;
            negativeListener = listener;
            return this;
        }

        public a_3 y(int textId, DialogInterface.OnClickListener listener) {
            positiveText = textId;
            positiveListener = listener;
            return this;
        }

        public a_3 q(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public a_2 a() {
            a_2 dialog = new a_2(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            if (negativeText != 0) {
                dialog.setButton(BUTTON_NEGATIVE, context.getText(negativeText), negativeListener);
            }
            if (positiveText != 0) {
                dialog.setButton(BUTTON_POSITIVE, context.getText(positiveText), positiveListener);
            }
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}

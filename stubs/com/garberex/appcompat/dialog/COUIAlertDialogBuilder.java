/*
 * Stand-in for the maker's UI library alert-dialog builder (COUI), which no registry serves: a plain
 * AndroidX AlertDialog.Builder.
 */
package com.garberex.appcompat.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class COUIAlertDialogBuilder extends AlertDialog.Builder {
    public COUIAlertDialogBuilder(Context context) {
        super(context);
    }

    public COUIAlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }
}

/*
 * Shows one non-cancelable dialog with the device bind message, whose OK button finishes the
 * activity. onCreate adds the activity to ActivityStack and shows the dialog, which is built on
 * the first show.
 */
package com.coloros.lockassistant.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import c3.ActivityUtils;
import c3.LockScreenUtil;
import c3.Logger;

import com.coloros.lockassistant.StringIds;

import d5.ActivityStack;
import s3.AlertDialogBuilder;

/**
 * This class provide to display device bind notify dialog.
 */
public class DeviceBindNotifyAlertDialog extends Activity {

    private static final String TAG = "SIM_LOCK_DeviceBindNotifyAlertDialog";

    public AlertDialog dialog;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtils.setupDialogActivity(this);

        context = DeviceBindNotifyAlertDialog.this;
        ActivityStack.getInstance().add(context);

        showAgreementDialog();
    }

    public final void showAgreementDialog() {
        // Returns while the dialog is showing; otherwise it creates the dialog once and reuses it
        // on later calls.
        if (dialog != null && dialog.isShowing()) {
            Logger.debug(TAG, "Agreement dialog is showing");
            return;
        }

        if (dialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            builder.setMessageRes(StringIds.device_bind_message);

            builder.setPositiveButton(StringIds.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Logger.debug(TAG, "onClick");
                    finish();
                }
            });

            // Marks the dialog non-cancelable, which leaves OK, and the finish it triggers, as the
            // way to close it.
            builder.setCancelable(false /* cancelable */);

            dialog = builder.create();
            LockScreenUtil.setupWindow(dialog.getWindow());
        }

        dialog.show();
    }
}

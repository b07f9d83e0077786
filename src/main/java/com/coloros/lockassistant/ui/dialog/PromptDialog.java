/*
 * Shows a fixed title and message as a non-cancelable dialog, and OK finishes the activity.
 * onCreate and onNewIntent both call showPromptDialog. That method does nothing while the dialog
 * is showing; otherwise it shows the single dialog it built on first use. LockScreenUtil flags are
 * set while the activity is visible.
 */
package com.coloros.lockassistant.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import c3.ActivityUtils;
import c3.LockScreenUtil;
import c3.Logger;

import com.coloros.lockassistant.StringIds;

import s3.AlertDialogBuilder;

/**
 * This class provide to display alert dialog.
 */
public class PromptDialog extends Activity {
    public AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtils.setupDialogActivity(this);

        showPromptDialog();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showPromptDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("SIM_LOCK_PromptDialog", "onStart");
        // Paired with resetting the value to 0 in onStop, so the flag holds only between start and
        // stop.
        LockScreenUtil.setFlags(this, 65536);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("SIM_LOCK_PromptDialog", "OnStop");
        LockScreenUtil.setFlags(this, 0);
    }

    public final void showPromptDialog() {
        // A relaunch while the dialog is visible leaves it untouched; because the text never
        // changes, reusing the built dialog loses nothing.
        if (dialog != null && dialog.isShowing()) {
            Logger.debug("SIM_LOCK_PromptDialog", "notify dialog is showing.");
            return;
        }

        if (dialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(getString(StringIds.prompt_title))
                    .setMessage(getString(StringIds.prompt_message))
                    .setPositiveButton(StringIds.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setCancelable(false);
            dialog = builder.create();
            LockScreenUtil.setupWindow(dialog.getWindow());
        }

        dialog.show();
    }
}

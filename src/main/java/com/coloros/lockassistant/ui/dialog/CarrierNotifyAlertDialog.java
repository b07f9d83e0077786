/*
 * Hosts one non-cancelable alert dialog for a carrier notice, built from the notify_type,
 * notify_title and notify_content extras of the launching intent. A non-empty title or content is
 * used as given; otherwise a default string is chosen by type. onNewIntent rereads the extras,
 * dismisses the old dialog and builds a new one, so the latest intent decides the text. OK
 * finishes the activity and onDestroy dismisses the dialog. The activity also adds itself to
 * ActivityStack and sets LockScreenUtil flags while visible.
 */
package com.coloros.lockassistant.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import c3.ActivityUtils;
import c3.LockScreenUtil;
import c3.Logger;

import com.coloros.lockassistant.StringIds;
import com.coloros.lockassistant.telephony.TelephonyHelper;

import d5.ActivityStack;
import s3.AlertDialogBuilder;

/**
 * This class provide to display alert dialog.
 */
public class CarrierNotifyAlertDialog extends Activity {

    private static final String TAG = "SIM_LOCK_CarrierNotifyAlertDialog";

    private static final String EXTRA_NOTIFY_TYPE = "notify_type";
    private static final String EXTRA_NOTIFY_TITLE = "notify_title";
    private static final String EXTRA_NOTIFY_CONTENT = "notify_content";

    /**
     * Set to this activity in onCreate and passed to the dialog builder, LockScreenUtil and
     * TelephonyHelper.
     */
    public Context context;
    public int notifyType;
    public String notifyTitle;
    public String notifyContent;
    public AlertDialog dialog;

    /**
     * A missing type becomes -1, which falls through to the default title and message. A missing
     * title or content is null, and the getters treat that as empty.
     */
    public final void readNotifyExtras(Intent intent) {
        notifyType = intent.getIntExtra(EXTRA_NOTIFY_TYPE, -1);
        notifyTitle = intent.getStringExtra(EXTRA_NOTIFY_TITLE);
        notifyContent = intent.getStringExtra(EXTRA_NOTIFY_CONTENT);
        Logger.debug(TAG, "initNotifyContent type:" + notifyType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtils.setupDialogActivity(this);

        // Must be assigned before showNotifyDialog, which hands it to the builder.
        context = CarrierNotifyAlertDialog.this;
        ActivityStack.getInstance().add(context);

        readNotifyExtras(getIntent());
        showNotifyDialog();
        Logger.debug(TAG, "onCreate");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.debug(TAG, "onNewIntent");
        super.onNewIntent(intent);

        // setIntent makes getIntent return this newest intent. The dismiss is needed because
        // showNotifyDialog reuses an existing dialog and would otherwise show the old text.
        setIntent(intent);
        readNotifyExtras(intent);
        dismissNotifyDialog();
        showNotifyDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(TAG, "onStart");
        // Set here and reset to 0 in onStop, so the value holds only while the activity is
        // visible.
        LockScreenUtil.setFlags(context, 65536);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug(TAG, "onStop");
        LockScreenUtil.setFlags(context, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissNotifyDialog();
    }

    /**
     * Clearing the field after dismiss makes the next showNotifyDialog build a fresh dialog;
     * calling this again with no dialog does nothing.
     */
    public final void dismissNotifyDialog() {
        Logger.debug(TAG, "cancelNotifyDailog");
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showNotifyDialog() {
        Logger.debug(TAG, "showNotifyDialog");
        // Returns if the dialog is already on screen; a built but hidden dialog is shown again
        // with its existing text.
        if (dialog != null && dialog.isShowing()) {
            Logger.debug(TAG, "notify dialog is showing.");
            return;
        }

        if (dialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            builder.setTitle(getNotifyTitle(notifyType, notifyTitle));
            builder.setMessage(getNotifyMessage(notifyType, notifyContent));
            builder.setPositiveButton(StringIds.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Logger.debug(TAG, "onClick");
                    finish();
                }
            });

            // With cancelling and outside touch both off, OK is the way to close the dialog, and
            // OK finishes the activity.
            builder.setCancelable(false /* cancelable */);

            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            LockScreenUtil.setupWindow(dialog.getWindow());
        }

        dialog.show();
    }

    public String getNotifyTitle(int type, String title) {
        Logger.debug(TAG, "type:" + type + "," + "title:" + title);
        // A non-empty title from the intent always wins; the type matters only when the title is
        // null or empty.
        if (!TextUtils.isEmpty(title)) {
            return title;
        }

        int defaultTitle = StringIds.notify_default_title;
        // Type 2, types 8, 9 and 0, and type 5 each pick their own title; any other type,
        // including the missing value -1, keeps the default title.
        switch (type) {
            case 2:
                defaultTitle = StringIds.back_to_sim_lock_title;
                break;
            case 8:
            case 9:
            case 0:
                defaultTitle = StringIds.lock_notify_title;
                break;
            case 5:
                defaultTitle = StringIds.missing_sim_warning_title;
                break;
            default:
                break;
        }

        return getString(defaultTitle);
    }

    public String getNotifyMessage(int type, String message) {
        Logger.debug(TAG, "type:" + type + "," + "message:" + message);
        if (!TextUtils.isEmpty(message)) {
            return message;
        }

        int defaultMessage = StringIds.notify_default_message;
        // Types 3, 5, 0, 9 and 8 each pick a message, and others keep the default. For type 0 the
        // text depends on the current lock type: 11 gives one message and any other value gives
        // the device bind message.
        switch (type) {
            case 3:
                defaultMessage = StringIds.missing_sim_message;
                break;
            case 5:
                defaultMessage = StringIds.missing_sim_warning_message;
                break;
            case 0:
                if (TelephonyHelper.getInstance(context).getLockType()
                        == 11) {
                    defaultMessage = StringIds.fk_locked_message;
                } else {
                    defaultMessage = StringIds.device_bind_message;
                }
                break;
            case 9:
                defaultMessage = StringIds.sim_locked_message;
                break;
            case 8:
                defaultMessage = StringIds.check_sim_card_message;
                break;
            default:
                break;
        }

        return getString(defaultMessage);
    }
}

package com.coloros.lockassistant.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import c3.ActivityUtils;
import c3.LockScreenUtil;
import c3.Logger;

import com.coloros.lockassistant.StringIds;
import com.coloros.lockassistant.data.DataStore;
import com.coloros.lockassistant.data.LockDataSource;

import d5.ActivityStack;
import s3.AlertDialogBuilder;

/**
 * Shows a notice of the lock server that the polling worker has held until it may be shown: a
 * prepaid card's reminder some days before the device locks, or a notice with its own title and
 * content. OK closes it.
 */
public class DynamicSwitchNotifyActivity extends Activity {
    private static final String TAG = "SIM_LOCK_DynamicSwitchNotifyActivity";

    private static final String EXTRA_NOTIFY_TYPE = "notify_type";
    private static final String EXTRA_NOTIFY_TITLE = "notify_title";
    private static final String EXTRA_NOTIFY_CONTENT = "notify_content";

    public AlertDialog dialog;

    /**
     * The prepaid reminder for the days left (1, 3 or 7; other counts get the set-up reminder),
     * with the texts of the configuration the lock server last gave.
     */
    public static void startPrePaidDeviceLockedNotify(Context context, int daysLeft, int notifyType, int displayType) {
        // With no data store both texts stay null, and the dialog then shows the default title and
        // message.
        LockDataSource data = DataStore.get();
        String title = null;
        String content = null;
        if (data != null) {
            switch (daysLeft) {
                case 1:
                    title = data.getPrePaidOneDayTitle();
                    content = data.getPrePaidOneDayContent();
                    break;
                case 3:
                    title = data.getPrePaidThreeDayTitle();
                    content = data.getPrePaidThreeDayContent();
                    break;
                case 7:
                    title = data.getPrePaidSevenDayTitle();
                    content = data.getPrePaidSevenDayContent();
                    break;
                default:
                    title = data.getPrePaidRemindTitle();
                    content = data.getPrePaidRemindContent();
                    break;
            }
        }
        startCommonNotify(context, notifyType, displayType, title, content);
    }

    public static void startCommonNotify(Context context, int notifyType, int displayType, String title,
            String content) {
        Logger.debug(TAG, "notify type " + notifyType + " display " + displayType);
        // Only the type and the two texts travel in the intent; displayType is logged.
        Intent intent = new Intent(context, DynamicSwitchNotifyActivity.class)
                .putExtra(EXTRA_NOTIFY_TYPE, notifyType)
                .putExtra(EXTRA_NOTIFY_TITLE, title)
                .putExtra(EXTRA_NOTIFY_CONTENT, content);
        ActivityUtils.startActivitySafely(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setupDialogActivity(this);
        ActivityStack.getInstance().add(this);
        showNotifyDialog();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent must be set first, since showNotifyDialog reads its texts from
        // getIntent().
        setIntent(intent);
        // The old dialog is dismissed so that only one notice is on screen at a time.
        if (dialog != null) {
            dialog.dismiss();
        }
        showNotifyDialog();
    }

    /**
     * Empty texts from the server get the default notice.
     */
    public final void showNotifyDialog() {
        String title = getIntent().getStringExtra(EXTRA_NOTIFY_TITLE);
        String content = getIntent().getStringExtra(EXTRA_NOTIFY_CONTENT);
        // The dialog cannot be cancelled, so OK is the only way it finishes the activity.
        dialog = new AlertDialogBuilder(this)
                .setTitle(TextUtils.isEmpty(title) ? getString(StringIds.notify_default_title) : title)
                .setMessage(TextUtils.isEmpty(content) ? getString(StringIds.notify_default_message) : content)
                .setPositiveButton(StringIds.dialog_ok, (d, which) -> finish())
                .setCancelable(false)
                .create();
        // The window is set up before show() so the dialog appears with those settings already
        // applied.
        LockScreenUtil.setupWindow(dialog.getWindow());
        dialog.show();
    }
}

/*
 * Shows an upgrade-plan prompt whose message includes NetworkUtils.getUpgradePlanInfo. The
 * from_boot extra, read in onCreate and again in onNewIntent, decides what OK does. When it is
 * true OK only finishes. Otherwise OK also posts an ongoing notification with the same title and
 * text and enqueues FKUpgradePlanNotifyWorker before finishing. The dialog is built once, reused,
 * and dismissed in onDestroy.
 */
package com.coloros.lockassistant.ui.dialog;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import util.IntentExtras;
import c3.LockScreenUtil;
import c3.Logger;
import c3.NetworkUtils;

import com.coloros.lockassistant.DrawableIds;
import com.coloros.lockassistant.StringIds;
import com.coloros.lockassistant.pollingworker.FKUpgradePlanNotifyWorker;

import app.AppContextHolder;

import s3.AlertDialogBuilder;

/**
 * This class provide to display alert dialog.
 */
public class FkUpgradePlanDialog extends Activity {
    private static final String TAG = "SIM_LOCK_FkUpgradePlanDialog";
    public AlertDialog dialog;
    public Context context;

    /**
     * False when the extra is absent; read by onConfirmClick when OK is pressed.
     */
    public boolean isFromBoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = FkUpgradePlanDialog.this;

        isFromBoot = IntentExtras.getBooleanExtra(getIntent(), "from_boot", false);
        Logger.info(TAG, "onCreate mIsFromBoot " + isFromBoot);

        showPrompt();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rereads from_boot, so the flag follows the latest launch.
        isFromBoot = IntentExtras.getBooleanExtra(intent, "from_boot", false);
        // If the dialog is still showing, showPrompt returns unchanged, so only the flag is
        // updated.
        showPrompt();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(TAG, "onStart");
        LockScreenUtil.setFlags(this, 65536);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug(TAG, "onStop");
        LockScreenUtil.setFlags(this, 0);
    }

    public final void showPrompt() {
        Logger.debug(TAG, "showPrompt mIsFromBoot " + isFromBoot);
        if (dialog != null && dialog.isShowing()) {
            Logger.info(TAG, "notify dialog is showing.");
            return;
        }

        // The message, including the upgrade plan info, is computed only when the dialog is first
        // built; later calls reuse that text.
        if (dialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(getString(StringIds.fk_upgrade_plan_title))
                    .setMessage(getString(StringIds.fk_upgrade_plan_message, NetworkUtils.getUpgradePlanInfo(this)))
                    .setPositiveButton(StringIds.dialog_ok, this::onConfirmClick)
                    .setCancelable(false);
            dialog = builder.create();
            LockScreenUtil.setupWindow(dialog.getWindow());
        }

        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public final void onConfirmClick(DialogInterface dialog, int which) {
        // Reads isFromBoot at click time, so the value from a newer intent applies even though the
        // dialog was built earlier.
        if (isFromBoot) {
            Logger.info(TAG, "is reboot show, do return");
            finish();
        } else {
            // Uses the application context from AppContextHolder; if it is null,
            // showUpgradeNotification returns without posting.
            showUpgradeNotification(AppContextHolder.appContext);
            FKUpgradePlanNotifyWorker.enqueue(AppContextHolder.appContext);
            finish();
        }
    }

    public final void showUpgradeNotification(Context context) {
        // Returns without posting when the context or the NotificationManager is missing.
        if (context == null) {
            return;
        }

        final NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }

        String fkChannelId = "fk channelId";
        String fkChannelName = "fk channel";
        // Creating a channel again with the same id and values does nothing, so this can run on
        // every confirm.
        NotificationChannel notificationChannel = new NotificationChannel(
                fkChannelId, fkChannelName, NotificationManager.IMPORTANCE_DEFAULT);
        nm.createNotificationChannel(notificationChannel);
        // Ongoing, so the notification stays until it is cancelled in code, and its chronometer
        // counts from the time the builder was created.
        Notification notification = new Notification.Builder(this, fkChannelId)
                .setSmallIcon(DrawableIds.notification_icon)
                .setContentTitle(getString(StringIds.fk_upgrade_plan_title))
                .setContentText(getString(StringIds.fk_upgrade_plan_message, NetworkUtils.getUpgradePlanInfo(this)))
                .setUsesChronometer(true)
                .setColorized(true)
                .setOngoing(true)
                .build();
        // The id is fixed, so each confirm replaces the earlier notification rather than adding
        // another.
        nm.notify(10201020, notification);
    }
}

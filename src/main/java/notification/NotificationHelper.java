package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import c3.ActivityUtils;
import c3.Logger;

/**
 * Opens the lock assistant's popups and notices: the popup of a type, the contract notice, the
 * carrier notice of a SIM, and the lock notification.
 */
public final class NotificationHelper {
    private static final String TAG = "SIM_LOCK_NotificationHelper";
    /**
     * Dialog class names are joined onto this prefix as plain strings, so a renamed dialog class
     * is not caught at compile time.
     */
    private static final String DIALOGS = "com.coloros.lockassistant.ui.dialog.";
    private static final String CHANNEL = "lock_assistant";
    /**
     * One fixed id, so each lock notification replaces the one before instead of stacking.
     */
    private static final int LOCK_NOTIFICATION_ID = 1001;

    private NotificationHelper() {
    }

    /**
     * The popup of a type: 2 the lock progress (RotationDialog), 3 the IMEI notice, 4 the
     * permanent-lock prompt, 5 the WLAN prompt; other types open nothing.
     */
    public static void showNotification(Context context, int type) {
        Logger.info(TAG, "showNotification type " + type);
        Intent intent = new Intent();
        // Only type 2 carries the dialog_type extra. The other dialogs start with no extras.
        switch (type) {
            case 2:
                intent.setClassName(context, DIALOGS + "RotationDialog").putExtra("dialog_type", 2);
                break;
            case 3:
                intent.setClassName(context, DIALOGS + "ImeiAlertDialog");
                break;
            case 4:
                intent.setClassName(context, DIALOGS + "PromptDialog");
                break;
            case 5:
                intent.setClassName(context, DIALOGS + "ConnectWLANDialog");
                break;
            default:
                // Unknown types return before any activity is started.
                return;
        }
        ActivityUtils.startActivitySafely(context, intent);
    }

    /**
     * The lock notification with the lock's title and content; it opens the lock screen, and stays
     * while lockNotifyFlag is 1.
     */
    public static void showNotification(Context context, String title, String content, int notifyType,
            int displayType, int lockNotifyFlag) {
        Intent lockScreen = new Intent().setClassName(context, "com.coloros.lockassistant.ui.activity.DeviceLockedActivity")
                .putExtra("notify_title", title).putExtra("notify_content", content)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Creating the channel again on each call only updates its name. An importance the user
        // has changed stays as it is.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getPackageName(),
                NotificationManager.IMPORTANCE_HIGH));
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle(title)
                .setContentText(content)
                .setOngoing(lockNotifyFlag == 1)
                .setContentIntent(PendingIntent.getActivity(context, 0, lockScreen,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        manager.notify(LOCK_NOTIFICATION_ID, notification);
    }

    /**
     * The notice that this device is bound to its contract.
     */
    public static void showContractNotification(Context context, String contractCode, String contractNumber,
            int notifyType, int restartType, int planId) {
        Logger.info(TAG, "showContractNotification restart " + restartType + " plan " + planId);
        ActivityUtils.startActivitySafely(context,
                new Intent().setClassName(context, DIALOGS + "DeviceBindNotifyAlertDialog"));
    }

    /**
     * The carrier notice of a SIM (1 or 2) with its type, title and content (empty texts: the
     * type's own).
     */
    public static void showCarrierNotifyDialog(Context context, int slot, String title, String content,
            int notifyType, int displayType) {
        Logger.info(TAG, "showCarrierNotifyDialog slot " + slot + " type " + notifyType);
        // Null title and content are stored as null extras. SimAbsentHandler passes both as null.
        // The slot reaches only the log.
        Intent intent = new Intent().setClassName(context, DIALOGS + "CarrierNotifyAlertDialog")
                .putExtra("notify_type", notifyType)
                .putExtra("notify_title", title)
                .putExtra("notify_content", content);
        ActivityUtils.startActivitySafely(context, intent);
    }
}

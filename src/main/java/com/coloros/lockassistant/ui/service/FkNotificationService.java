/*
 * Runs as a foreground service that posts an ongoing notification naming the operator, then sets
 * an exact wakeup alarm one day ahead. The alarm's ACTION_DISMISS broadcast reaches the receiver
 * registered in onCreate, which cancels the notification and stops the service. onDestroy
 * unregisters that receiver.
 */
package com.coloros.lockassistant.ui.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;

import com.coloros.lockassistant.R;

import c3.Logger;
import com.coloros.lockassistant.telephony.TelephonyHelper;

public class FkNotificationService extends Service {

    private static final String TAG = "SIM_LOCK_FkNotificationService";

    /**
     * The same intent is used for every alarm, so each scheduling call builds a PendingIntent that
     * matches the earlier one.
     */
    private Intent dismissIntent = new Intent("intent.action.ACTION_DISMISS");
    private NotificationManager notificationManager;

    private BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug(TAG, "onReceive: mAlarmReceiver: " + action);
            if ("intent.action.ACTION_DISMISS".equals(action)) {
                Logger.debug(TAG, "cancel dialog");
                // The manager is set only in onStartCommand, so a dismiss that arrives before it
                // skips the cancel but still stops the service.
                if (notificationManager != null) {
                    // This is the id passed to startForeground, so the cancel removes the
                    // notification posted there.
                    notificationManager.cancel(10201020);
                }
                FkNotificationService.this.stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerDismissReceiver();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
        // Pairs with the registration in onCreate, so the receiver is registered once and
        // unregistered once for each creation of the service.
        unregisterReceiver(dismissReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand");
        NotificationChannel notificationChannel = new NotificationChannel(
                "fk channelId", "fk channel",
                NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Re-creating a channel whose id already exists does not add a second channel, so
            // doing this on every start leaves one channel.
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification.Builder builder = new Notification.Builder(this,"fk channelId")
                .setSmallIcon(R.drawable.ic_lockassistant)
                .setContentTitle(getString(R.string.fk_title))
                .setContentText(getString(R.string.fk_upgrade_prompt_multi,
                        TelephonyHelper.getInstance(this).getOperatorName(this)))
                .setUsesChronometer(true)
                .setColorized(true)
                .setOngoing(true);
        Notification notification = builder.build();
        startForeground(10201020, notification);
        // Called on every start command, so each start moves the dismissal to one full day after
        // that start.
        scheduleDismissAlarm();
        return super.onStartCommand(intent, flags, startId);
    }

    private void registerDismissReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent.action.ACTION_DISMISS");
        // Only broadcasts from senders holding the named permission are delivered. The receiver is
        // exported so the alarm's broadcast can reach it.
        registerReceiver(dismissReceiver, filter, "oppo.permission.OPPO_COMPONENT_SAFE",
                null, RECEIVER_EXPORTED);
    }

    @SuppressLint("MissingPermission")
    private void scheduleDismissAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long triggerTime = getAlarmTriggerTime();
        Logger.info(TAG, "triggerTime:" + triggerTime);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 0, dismissIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (alarmManager != null) {
            // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the
            // device, so wall-clock changes do not shift the one-day delay.
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, alarmIntent);
        }
    }

    /**
     * One day from now, on the elapsed realtime clock
     * @return trigger time
     */
    private static long getAlarmTriggerTime() {
        return SystemClock.elapsedRealtime() + 86400000L;
    }
}

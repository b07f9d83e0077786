/*
 * Reports the lock status through NetworkLockController when the network is up, and re-checks with
 * a wakeup alarm one day later. One shared instance registers a receiver for ACTION_CHECK_TIME in
 * its constructor. start and startLockService both run handleStartCommand, which reports with flag
 * 0 if online and then always arms the alarm. When the alarm broadcast arrives, the receiver
 * reports with flag 1 if online, or arms another day-later alarm if not; after a report from the
 * receiver, no new alarm is set there.
 */
package com.coloros.lockassistant.ui.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import c3.LockPreferences;
import c3.Logger;
import c3.NetworkUtils;

import com.coloros.lockassistant.StringIds;

import n2.NetworkLockController;

/**
 * Checks the network once a day and reports the lock status when it is available.
 */
public class FkOfflineLockDeviceService {

    private static final String TAG = "SIM_LOCK_FkOfflineLockDeviceService";

    private static final String ACTION_CHECK_TIME = "intent.action.ACTION_CHECK_TIME";

    /**
     * volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    public static volatile FkOfflineLockDeviceService instance;

    public Context context;

    /**
     * One intent for every alarm: with request code 0 and FLAG_UPDATE_CURRENT each setAlarm gets
     * the same PendingIntent, so AlarmManager replaces the earlier alarm rather than adding
     * another.
     */
    public Intent checkTimeIntent = new Intent(ACTION_CHECK_TIME);

    public BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.info(TAG, "onReceive: mAlarmReceiver: " + action);
            if (ACTION_CHECK_TIME.equals(action)) {
                // Both checks must pass; if either fails, the check is deferred by another full
                // day rather than retried sooner.
                if (NetworkUtils.isNetworkConnected(context) && NetworkUtils.isNetworkAvailable(context)) {
                    String iccId = LockPreferences
                            .getInstance(context).getIccId(false);
                    NetworkLockController.getInstance(context).reportStatus(context
                            .getString(StringIds.OFFLINE_CHECK_MESSAGE),
                            iccId,
                            1);
                } else {
                    setAlarm();
                }
            }
        }
    };

    /**
     * Registering here means the receiver is in place as soon as the singleton is built, before
     * any alarm can fire.
     */
    public FkOfflineLockDeviceService(Context context) {
        this.context = context;
        registerAlarmReceiver();
    }

    /**
     * The context from the first call is kept; contexts passed by later callers are ignored.
     */
    public static FkOfflineLockDeviceService getInstance(Context context) {
        if (instance == null) {
            synchronized (FkOfflineLockDeviceService.class) {
                if (instance == null) {
                    instance = new FkOfflineLockDeviceService(context);
                }
            }
        }
        return instance;
    }

    /**
     * @return elapsed-realtime trigger time one day from now
     */
    public static long getTriggerTime() {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, well within int range, added to the time since
        // boot; elapsed realtime keeps counting during sleep and ignores wall-clock changes.
        return SystemClock.elapsedRealtime() + 24 * 60 * 60 * 1000;
    }

    public final void registerAlarmReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CHECK_TIME);
        // Although exported, the receiver only accepts broadcasts from senders holding the named
        // permission.
        context.registerReceiver(alarmReceiver, intentFilter, "oppo.permission.OPPO_COMPONENT_SAFE", null,
                Context.RECEIVER_EXPORTED);
    }

    @SuppressLint("MissingPermission")
    public final void setAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long triggerTime = getTriggerTime();
        Logger.debug(TAG, "triggerTime:" + triggerTime);
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(context.getApplicationContext(), 0,
                        checkTimeIntent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // If the alarm service is unavailable, no alarm is set and no later check happens.
        if (alarmManager != null) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime,
                    pendingIntent);
        }
    }

    public void handleStartCommand() {
        Logger.debug(TAG, "onStartCommand");
        // A report from a start uses flag 0, while the alarm receiver uses flag 1.
        if (NetworkUtils.isNetworkConnected(context) && NetworkUtils.isNetworkAvailable(context)) {
            String iccId = LockPreferences
                    .getInstance(context).getIccId(false);
            NetworkLockController.getInstance(context).reportStatus(context.getString(StringIds.OFFLINE_CHECK_MESSAGE),
                    iccId,
                    0);
        }
        // Armed even after a successful report, so each start leads to one more check a day later.
        setAlarm();
    }

    /**
     * The start as the application (start()) and the FK lock screen (startLockService()) call it.
     */
    public void start() {
        handleStartCommand();
    }

    public void startLockService() {
        handleStartCommand();
    }
}

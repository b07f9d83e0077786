/*
 * Schedules and runs three JobScheduler jobs told apart by fixed ids: 2010329001 is a polling run
 * that carries an OperationFlow in its extras, 2010329002 shows a carrier notify dialog after a
 * delay, and 2010329003 resets statistics once a day. The static helpers do the scheduling and
 * return early on a null context; the polling and notification helpers also return early when SIM
 * lock is disabled. onStartJob dispatches on the job id. The polling job runs PollingWorkerManager
 * on a pool thread and then schedules itself again at the stored interval, so polling goes on as a
 * chain of single jobs. Because the ids are fixed, scheduling a job again replaces the pending one
 * with the same id.
 */
package com.coloros.lockassistant.polling;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PersistableBundle;
import android.util.Log;

import notification.NotificationHelper;

import java.util.Random;

import statistics.OperationFlow;
import com.coloros.lockassistant.statistics.StatisticsReporter;

import com.coloros.lockassistant.telephony.TelephonyHelper;

import util.DeviceUtils;
import c3.Logger;
import util.PollingUtils;
import c3.LockPreferences;
import c3.SimLockUtils;

import com.coloros.lockassistant.pollingworker.PollingWorkerManager;

import u8.SettingsHelper;

public class PollingJobService extends JobService
{
    /**
     * Refers only to the latest polling task; each new polling run overwrites it.
     */
    public PollingTask pollingTask;

    public static void schedulerPolling(Context context, long timeInMillis, OperationFlow pollingParams)
    {
        if (context == null) {
            Logger.logD("SIM_LOCK_PollingJobService", "schedulerPolling context is null");
            return;
        }
        Logger.logD("SIM_LOCK_PollingJobService", "schedulerPolling");
        if (!SimLockUtils.isSimLockEnabled(context)) {
            Log.i("SIM_LOCK_PollingJobService", "Sim lock is not enable");
            return;
        }
        // The absolute time is computed only for the log; the job itself is given the relative
        // delay.
        long pollingTime = System.currentTimeMillis() + timeInMillis;
        Logger.logD("SIM_LOCK_PollingJobService", "pollingTime:" + pollingTime);
        PersistableBundle paramsBundle = StatisticsReporter.INSTANCE.toBundle(pollingParams);
        ComponentName componentName = new ComponentName(context, PollingJobService.class);
        // The fixed id means a second call replaces the pending polling job rather than adding
        // another.
        JobInfo.Builder builder = new JobInfo.Builder(2010329001, componentName);
        // Equal minimum latency and override deadline pin the run to that delay; for example
        // 3600000 runs it about an hour from now. The extras carry the flow so onStartJob can
        // restore it.
        builder.setOverrideDeadline(timeInMillis).setMinimumLatency(timeInMillis)
                .setExtras(paramsBundle);
        JobInfo jobInfo = builder.build();
        // The literal is the system service name also held by Context.JOB_SCHEDULER_SERVICE.
        JobScheduler jobScheduler = (JobScheduler)context.getSystemService("jobscheduler");
        if (jobScheduler != null) {
            jobScheduler.schedule(jobInfo);
        }
    }

    public static void schedulerPollingForNotification(Context context)
    {
        if (context == null) {
            Logger.logD("SIM_LOCK_PollingJobService", "schedulerPollingForNotification context is null");
            return;
        }
        // The delay comes from PollingUtils, and this job carries no extras, unlike the polling
        // job.
        long timeInMillis = PollingUtils.getNotifyDelayTime();
        if (!SimLockUtils.isSimLockEnabled(context)) {
            Log.i("SIM_LOCK_PollingJobService", "Sim lock is not enable");
            return;
        }
        long pollingTime = System.currentTimeMillis() + timeInMillis;
        Logger.logD("SIM_LOCK_PollingJobService", "schedulerPollingForNotification:" + pollingTime);
        ComponentName componentName = new ComponentName(context, PollingJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(2010329002, componentName);
        builder.setOverrideDeadline(timeInMillis).setMinimumLatency(timeInMillis);
        JobInfo jobInfo = builder.build();
        JobScheduler jobScheduler = (JobScheduler)context.getSystemService("jobscheduler");
        if (jobScheduler != null) {
            jobScheduler.schedule(jobInfo);
        }
    }

    public static void startRandomSchedulerPolling(Context context)
    {
        if (context == null) {
            Logger.logD("SIM_LOCK_PollingJobService", "startRandomSchedulerPolling context is null");
            return;
        }
        OperationFlow pollingParams = StatisticsReporter.INSTANCE.createParams();
        // Marks the new flow with step 302; onStartJob marks the same flow with 301 when the job
        // runs.
        StatisticsReporter.INSTANCE.record(pollingParams, 302);
        // Spread the first poll randomly over up to eight hours.
        Random random = new Random();
        int max = 28800000;
        // nextInt(max) gives 0 to 28799999, so adding one gives a delay from 1 ms up to exactly
        // eight hours and never zero.
        int timeInMillis = random.nextInt(max) + 1;
        Logger.logD("SIM_LOCK_PollingJobService", "startRandomSchedulerPolling:" + timeInMillis);
        schedulerPolling(context, timeInMillis, pollingParams);
        DeviceUtils.initPollingState(context);
    }

    public static void schedulerDefaultPolling(Context context, OperationFlow pollingParams)
    {
        // 86400000 ms is 24 hours.
        long timeInMillis = 86400000L;
        schedulerPolling(context, timeInMillis, pollingParams);
    }

    public static void schedulerPollingAtStoredInterval(Context context, OperationFlow pollingParams)
    {
        // Uses the per-state interval from getPollingTime, which is one day or seven days when no
        // setting is stored.
        long timeInMillis = getPollingTime(context);
        schedulerPolling(context, timeInMillis, pollingParams);
    }

    public static void schedulerDailyStatistics(Context context)
    {
        if (context == null) {
            Logger.logD("SIM_LOCK_PollingJobService", "schedulerDailyStatistics context is null");
            return;
        }
        JobScheduler jobScheduler = (JobScheduler)context.getSystemService("jobscheduler");
        if (jobScheduler == null) {
            return;
        }
        // A job that is already pending is left alone, so repeated calls keep the original due
        // time instead of pushing it a day further out.
        if (jobScheduler.getPendingJob(2010329003) != null) {
            return;
        }
        long timeInMillis = 86400000L;
        long pollingTime = System.currentTimeMillis() + timeInMillis;
        Logger.logD("SIM_LOCK_PollingJobService", "schedulerDailyStatistics:" + pollingTime);
        ComponentName componentName = new ComponentName(context, PollingJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(2010329003, componentName);
        builder.setOverrideDeadline(timeInMillis).setMinimumLatency(timeInMillis);
        JobInfo jobInfo = builder.build();
        jobScheduler.schedule(jobInfo);
    }

    public static void adjustSchedulerPolling(Context context, int serverTime, OperationFlow pollingParams)
    {
        if (context == null) {
            Logger.logD("SIM_LOCK_PollingJobService", "adjustSchedulerPolling context is null");
            return;
        }
        long timeInMillis = 86400000L;
        // Turns an absolute target (adjust base time plus one day plus serverTime seconds) into a
        // delay from now; the 1000L literal makes the multiply long, so a large serverTime cannot
        // overflow int. Example: base one hour ago and serverTime 60 give 86400000 - 3600000 +
        // 60000 = 82860000 ms.
        timeInMillis = PollingUtils.getAdjustBaseTime() + timeInMillis + serverTime * 1000L - System.currentTimeMillis();
        Logger.info("SIM_LOCK_PollingJobService", "adjustSchedulerPolling:" + timeInMillis);
        schedulerPolling(context, timeInMillis, pollingParams);
    }

    public static void unschedulerPolling(Context context, int jobId)
    {
        if (context == null) {
            Logger.logD("SIM_LOCK_PollingJobService", "unschedulerPolling context is null");
            return;
        }
        Logger.logD("SIM_LOCK_PollingJobService", "unschedulerPolling");
        JobScheduler jobScheduler = (JobScheduler)context.getSystemService("jobscheduler");
        if (jobScheduler != null) {
            // Cancelling an id that has no job does nothing.
            jobScheduler.cancel(jobId);
        }
    }

    public final void startCarrierNotifyAlertDialog(Context context, String notify)
    {
        if (context == null) {
            Logger.logD("SIM_LOCK_PollingJobService", "startCarrierNotifyAlertDialog context is null");
            return;
        }
        Logger.logD("SIM_LOCK_PollingJobService", "startCarrierNotifyAlertDialog");
        // When the notify is to be postponed, no dialog is shown and nothing is rescheduled here.
        if (PollingUtils.shouldPostponeNotify(context)) {
            return;
        }
        int lockStatus = -1;
        try {
            // A null or non-numeric value throws NumberFormatException, leaving lockStatus at -1,
            // so no dialog is shown.
            lockStatus = Integer.parseInt(notify);
        } catch (NumberFormatException e) {
            Log.e("SIM_LOCK_PollingJobService", "NumberFormatException" + e.getMessage());
        }
        // Only statuses 1 and 2 open the dialog.
        if ((1 == lockStatus) || (2 == lockStatus)) {
            NotificationHelper.showCarrierNotifyDialog(this, lockStatus, LockPreferences.getInstance(this)
                    .getContractCode(), LockPreferences.getInstance(this).
                    getContractNumber(), 0, 0);
        }
    }

    public static long getPollingTime(Context context)
    {
        if (context == null) {
            Logger.logD("SIM_LOCK_PollingJobService", "getPollingTime context is null");
            return 86400000L;
        }
        // The unbound state selects both the settings key and the default used when that key is
        // absent.
        boolean isUnbound = TelephonyHelper.getInstance(context).isUnbound();
        if (isUnbound) {
            long pollingTime = SettingsHelper.settings.getLong(context.getContentResolver(),
                    "unbind_access_polling_time", -1L);
            // -1 marks a missing setting and falls back to 604800000 ms, seven days; a stored -1
            // is treated the same way.
            return pollingTime == -1L ? 604800000L : pollingTime;
        }
        long pollingTime = SettingsHelper.settings.getLong(context.getContentResolver(),
                "normal_access_polling_time", -1L);
        // For the bound state, a missing setting falls back to 86400000 ms, one day.
        return pollingTime == -1L ? 86400000L : pollingTime;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters)
    {
        int jobId = jobParameters.getJobId();
        Log.d("SIM_LOCK_PollingJobService", "onStartJob() jobId:" + jobId);
        if (jobId == 2010329002) {
            startCarrierNotifyAlertDialog(this, TelephonyHelper.getInstance(this).getNotifyValue());
            // Passing false asks the system not to reschedule this run.
            jobFinished(jobParameters, false);
        } else if (jobId == 2010329001) {
            PersistableBundle extras = jobParameters.getExtras();
            OperationFlow pollingParams = StatisticsReporter.INSTANCE.fromBundle(extras);
            StatisticsReporter.INSTANCE.record(pollingParams, 301);
            pollingTask = new PollingTask(this, jobParameters, pollingParams);
            // executeOnExecutor with the thread pool runs the task in parallel instead of queuing
            // it behind other AsyncTasks on the serial executor.
            pollingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else if (jobId == 2010329003) {
            StatisticsReporter.INSTANCE.clearState();
            // The daily job re-arms itself; the running job still counts as pending, so it is
            // cancelled first or the pending check would return early.
            unschedulerPolling(this, 2010329003);
            schedulerDailyStatistics(this);
            jobFinished(jobParameters, false);
        }
        // True tells the system the work may still be running; the polling job reports completion
        // later from PollingTask.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters)
    {
        // Returning false means a job stopped by the system is not retried; the next poll depends
        // on the chain re-arming.
        return false;
    }

    public final class PollingTask extends AsyncTask<Void, Void, Void>
    {
        public Context context;

        public OperationFlow pollingParams;

        public final JobParameters jobParameters;

        public PollingTask(Context context, JobParameters jobParameters, OperationFlow pollingParams)
        {
            this.jobParameters = jobParameters;
            this.context = context;
            this.pollingParams = pollingParams;
        }

        @Override
        public Void doInBackground(Void... params)
        {
            Logger.logD("SIM_LOCK_PollingJobService", "doInBackground");
            PollingWorkerManager.getInstance().startPolling(context, pollingParams);
            // Scheduling the next poll after startPolling returns keeps the chain going; it is the
            // only place the polling job re-arms itself.
            PollingJobService.schedulerPollingAtStoredInterval(context, pollingParams);
            jobFinished(jobParameters, false);
            return null;
        }
    }
}

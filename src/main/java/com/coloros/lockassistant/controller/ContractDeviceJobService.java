/*
 * Schedules and runs a one-shot job that checks a contract device's lock state about three minutes
 * after scheduling. scheduleContractJob puts an OperationFlow record into the job extras.
 * onStartJob restores it, records code 305, and then applies the lock, defers to
 * ContractDeviceNetworkRequestJobService, or records error 3052.
 */
package com.coloros.lockassistant.controller;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.coloros.lockassistant.R;

import java.util.concurrent.TimeUnit;

import n2.NetworkLockController;
import com.coloros.lockassistant.statistics.StatisticsReporter;
import statistics.OperationFlow;
import c3.LockPreferences;
import c3.Logger;
import com.coloros.lockassistant.telephony.TelephonyHelper;
import contract.ContractUtils;

public class ContractDeviceJobService extends JobService {
    private static final String TAG = "SIM_LOCK_ContractDeviceJobService";

    /**
     * Synchronized and guarded by getPendingJob, so a call made while the job is still pending
     * keeps the existing job and its record; after the job has run, a new call schedules it again.
     */
    public static synchronized void scheduleContractJob(Context context,
            OperationFlow defaultRecord) {
        Logger.info(TAG, "setJobForContractDevice");
        JobScheduler jobScheduler =  (JobScheduler) context.getSystemService(
                Context.JOB_SCHEDULER_SERVICE);
        JobInfo jobInfo = jobScheduler.getPendingJob(2022120802);
        if (null == jobInfo) {
            PersistableBundle persistableBundle = StatisticsReporter.INSTANCE.toBundle(defaultRecord);
            Logger.info(TAG, "setJobForContractDevice set job begin");
            JobInfo.Builder builder = new JobInfo.Builder(2022120802,
                    new ComponentName(context, ContractDeviceJobService.class));
            // Minimum latency and override deadline are both 3 minutes (180000 ms), so the job
            // runs at about that time.
            builder.setMinimumLatency(TimeUnit.MINUTES.toMillis(3));
            builder.setOverrideDeadline(TimeUnit.MINUTES.toMillis(3));
            builder.setExtras(persistableBundle);
            jobScheduler.schedule(builder.build());
            Logger.info(TAG, "setJobForContractDevice set job end");
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.info(TAG, "onStartJob");
        OperationFlow jobRecord = StatisticsReporter.INSTANCE.fromBundle(params.getExtras());
        StatisticsReporter.INSTANCE.record(jobRecord, 305);
        if (ContractUtils.isSimLocked(this)) {
            // A six-month lock device returns here with nothing recorded after 305.
            if (TelephonyHelper.getInstance(this).isSixMonthLockDevice()) {
                Logger.info(TAG, "fk six month don't handle lock device");
                return false;
            }
            // Other locked devices see the lock only when they are not special devices and
            // TelephonyHelper reports support.
            if (!ContractUtils.isSpecialDevice(this) && TelephonyHelper.getInstance(this).isSupported()) {
                String message = LockPreferences.getInstance(this).getLockInfo( false);
                NetworkLockController.getInstance(this).handleLock(getString(R.string.special_device_locked_title),
                        message, 1);
                StatisticsReporter.INSTANCE.record(jobRecord, 3051);
            }
        } else if (ContractUtils.getRequestState(this) == 0) {
            ContractDeviceNetworkRequestJobService.scheduleNetworkRequestJob(this, jobRecord);
        } else {
            StatisticsReporter.INSTANCE.recordError(jobRecord, 3052);
        }
        // Returning false tells JobScheduler the work finished inside onStartJob.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.info(TAG, "onStopJob " + params.getJobId());
        return false;
    }
}

/*
 * Runs UnlockManager.unlock once any network is available. The OperationFlow record travels in the
 * job extras from scheduleNetworkRequestJob to onStartJob.
 */
package com.coloros.lockassistant.controller;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import d2.UnlockManager;

import com.coloros.lockassistant.statistics.StatisticsReporter;
import statistics.OperationFlow;

import c3.Logger;

@SuppressLint("SpecifyJobSchedulerIdRange")
public class ContractDeviceNetworkRequestJobService extends JobService {
    private static final String TAG = "SIM_LOCK_ContractDeviceNetworkRequestJobService";

    /**
     * The bundle is built before the pending check, so it is created even when an existing pending
     * job is kept. A pending job is never replaced.
     */
    public static synchronized void scheduleNetworkRequestJob(Context context,
            OperationFlow defaultRecord) {
        Logger.info(TAG, "setNetworkRequestJobForContractDevice");
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(
                Context.JOB_SCHEDULER_SERVICE);
        PersistableBundle persistableBundle = StatisticsReporter.INSTANCE.toBundle(defaultRecord);
        JobInfo jobInfo = jobScheduler.getPendingJob(2022120803);
        if (null == jobInfo) {
            Logger.info(TAG, "setNetworkRequestJobForContractDevice set job begin");
            JobInfo.Builder builder = new JobInfo.Builder(2022120803,
                    new ComponentName(context, ContractDeviceNetworkRequestJobService.class));
            // The network of any type is the only constraint, with no delay or deadline, so the
            // job waits until a connection exists.
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder.setExtras(persistableBundle);
            jobScheduler.schedule(builder.build());
            Logger.info(TAG, "setNetworkRequestJobForContractDevice set job end");
        }
    }
    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.info(TAG, "onStartJob");
        OperationFlow jobRecord = StatisticsReporter.INSTANCE.fromBundle(params.getExtras());
        UnlockManager.getInstance(this).unlock(jobRecord);
        // unlock is called directly and false is returned, so the job counts as finished as soon
        // as unlock returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.info(TAG, "onStopJob " + params.getJobId());
        return false;
    }
}
